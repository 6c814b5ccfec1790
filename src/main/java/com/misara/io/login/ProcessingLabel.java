/*
 * A panel that shows an animated busy spinner with a tooltip, switched on and off through
 * updateDisplay. Each update is queued on the event dispatch thread, and there setup builds the
 * spinner painter the first time only, from the points, trail length and delay values set at that
 * moment. Later changes to those three values do not reach the existing painter. Base and
 * highlight colours, by contrast, are rebuilt on every update from the panel's background,
 * foreground and opacity settings.
 */
package com.misara.io.login;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.painter.BusyPainter;

public class ProcessingLabel extends JPanel {

	JXBusyLabel label = new JXBusyLabel();

	public ProcessingLabel() {

		initComponents();
		// Queues a first update that builds the spinner hidden and idle, with an empty tooltip.
		updateDisplay(false, "");
	}

	BusyPainter painter = null;

	/**
	 * Read only once, when the painter is first built.
	 */
	int points = 10;

	public void set_PainterPoints(int points) {

		this.points = points;
	}

	public int get_PainterPoints() {

		return points;
	}

	int trailLength = 5;

	int animationDelayMS = 50;

	public int get_AnimationDelayMS() {

		return animationDelayMS;
	}

	public void set_AnimationDelayMS(int animationDelayMS) {

		this.animationDelayMS = animationDelayMS;
	}

	public void set_TrailLength(int trailLength) {

		this.trailLength = trailLength;
	}

	public int get_TrailLength() {

		return trailLength;
	}

	/**
	 * Fraction from 0 to 1, scaled to an alpha from 0 to 255; a value above 1 gives an alpha that
	 * Color rejects.
	 */
	float baseOpacity = .1f;

	public float get_PainterBaseOpacity() {

		return baseOpacity;
	}

	public void set_PainterBaseOpacity(float opacity) {

		this.baseOpacity = opacity;
	}

	float highlightOpacity = .7f;

	public float get_PainterHighlightOpacity() {

		return highlightOpacity;
	}

	public void set_PainterHighlightOpacity(float opacity) {

		this.highlightOpacity = opacity;
	}

	private void setup() {

		if (painter == null) {

			float elipsesize = 15f;
			// Built only once; a later setup call only refreshes the colours below.
			painter = new BusyPainter(new Rectangle2D.Float(0, 0, elipsesize, 1), new Ellipse2D.Float(elipsesize / 2, elipsesize / 2, elipsesize, elipsesize));
			Shape pointShape = new Ellipse2D.Float(0, 0, 5f, 5f);
			// Replaces the point shape given to the constructor, so each point is drawn as a 5x5
			// circle.
			painter.setPointShape(pointShape);

			painter.setPaintCentered(true);
			painter.setTrailLength(get_TrailLength());
			painter.setPoints(get_PainterPoints());

			label.setDelay(get_AnimationDelayMS());
			label.setBusyPainter(painter);
			label.setBusy(false);

			// Uses the panel's preferred width for both sides, so the label is square.
			label.setPreferredSize(new Dimension(this.getPreferredSize().width + 5, this.getPreferredSize().width + 5));
			thisPanel.add(label, BorderLayout.CENTER);
		}

		Color bg = getBackground();
		Color fg = getForeground();

		// With the default 0.1, alpha is (int) 25.5 = 25; the highlight default of 0.7 gives 178.
		painter.setBaseColor(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), (int) (get_PainterBaseOpacity() * 255f)));
		painter.setHighlightColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), (int) (get_PainterHighlightOpacity() * 255f)));

	}

	/**
	 * Callable from any thread; the change is applied later, in call order, on the event dispatch
	 * thread.
	 */
	public void updateDisplay(final boolean flag, final String tip) {

		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {

				_busyDialogShow(flag, tip);
			}
		});
	}

	private void _busyDialogShow(boolean flag, String tip) {

		setup();

		label.setVisible(flag);
		label.setBusy(flag);

		this.setToolTipText(tip);
	}

	/*
	 * This method is called from within the constructor to initialize the form.
	 */

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {

		thisPanel = new javax.swing.JPanel();

		thisPanel.setOpaque(false);
		thisPanel.setLayout(new BorderLayout());

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				org.jdesktop.layout.GroupLayout.TRAILING,
				layout.createSequentialGroup().addContainerGap().add(thisPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(thisPanel,
				org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE));

	}

	// </editor-fold>

	private JPanel thisPanel;
}
