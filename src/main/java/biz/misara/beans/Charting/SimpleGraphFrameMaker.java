/*
 * Plots a live trend of one tag's numeric values. The constructor shows the frame and registers
 * this object with the bridge as a permanent consumer of the tag's hash key. acceptProduct runs on
 * whatever thread delivers responses: it appends an arrival time and a value under this object's
 * lock, then queues a repaint. GraphPanel copies both lists under the same lock before drawing, so
 * the two lists always grow together and stay index-aligned. Once the frame is disposed, every
 * later product is refused.
 */
package biz.misara.beans.Charting;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.util.StringTo;

/**
 * Opens a trend frame for one tag: it subscribes to the tag and plots each numeric value against
 * the time it arrived. Once the frame is closed, later values are refused.
 */
public class SimpleGraphFrameMaker implements Consumer
{
    /**
     * Arrival times in milliseconds, index-aligned with gValues; both lists are only read or
     * changed while holding this object's lock.
     */
    private final List<Long> gTimes = new ArrayList<Long>();
    private final List<Double> gValues = new ArrayList<Double>();
    private final JFrame gFrame;
    private final GraphPanel gPanel = new GraphPanel();

    public SimpleGraphFrameMaker(OPC_IO_Bridge bridge, String serverName, String opcPath)
    {
        gFrame = new JFrame("Trend : " + serverName + " : " + opcPath);
        // DISPOSE_ON_CLOSE makes the frame undisplayable once it is closed, which acceptProduct
        // checks to refuse later values.
        gFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        gFrame.getContentPane().add(gPanel);
        gFrame.pack();
        gFrame.setLocationByPlatform(true);
        gFrame.setVisible(true);
        // With a null bridge the frame still opens but never receives a value.
        if (bridge != null)
        {
            bridge.submitPermanentHashKeyRequest(this, CrossroadsBabelFish.makeRequestHashKey(opcPath));
        }
    }

    public boolean acceptProduct(Object product)
    {
        // Each product is parsed as tag-response text; a product that does not parse gives null
        // and is refused.
        OPCTag tag = CrossroadsBabelFish.processTagResponse(product.toString());
        if (tag == null || !gFrame.isDisplayable())
        {
            return false;
        }
        // A value that does not convert to double comes back as the NaN default and is dropped, so
        // text values never reach the plot.
        double v = StringTo.Double(tag.getOPCValue(), Double.NaN);
        if (Double.isNaN(v))
        {
            return false;
        }
        // Both values are appended under the lock paintComponent takes, so a repaint never sees
        // one list longer than the other.
        synchronized (this)
        {
            gTimes.add(System.currentTimeMillis());
            gValues.add(v);
        }
        // The repaint is queued on the event dispatch thread, and this call returns without
        // waiting for it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                gPanel.repaint();
            }
        });
        return true;
    }

    public Thread getConsumerThreadRef()
    {
        return null;
    }

    private class GraphPanel extends JPanel
    {
        GraphPanel()
        {
            setPreferredSize(new Dimension(500, 250));
            setBackground(Color.BLACK);
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            List<Double> values;
            List<Long> times;
            long t0, t1;
            // Copies the data under the lock, so drawing works on a snapshot while acceptProduct
            // keeps appending.
            synchronized (SimpleGraphFrameMaker.this)
            {
                if (gValues.isEmpty())
                {
                    // Until the first value arrives, only the black background is painted.
                    return;
                }
                values = new ArrayList<Double>(gValues);
                times = new ArrayList<Long>(gTimes);
                t0 = gTimes.get(0);
                t1 = gTimes.get(gTimes.size() - 1);
            }
            double min = Collections.min(values), max = Collections.max(values);
            // Leaves a 10-pixel margin on each side of the plot.
            int w = getWidth() - 20, h = getHeight() - 20;
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(Color.GREEN);
            g2.setStroke(new BasicStroke(2));
            g2.drawString(String.valueOf(max), 2, 12);
            g2.drawString(String.valueOf(min), 2, getHeight() - 4);
            int px = -1, py = -1;
            for (int i = 0; i < values.size(); i++)
            {
                long t = times.get(i);
                // x scales arrival time across the width: with w=480, t0=1000, t1=3000 and t=2000,
                // x=10+240=250. When only one time exists (t1 equals t0), every point sits at
                // mid-width.
                int x = 10 + (t1 == t0 ? w / 2 : (int) ((t - t0) * w / (t1 - t0)));
                // y is inverted so max is at the top: with max=10, min=0, a value of 2.5 and
                // h=230, y=10+172=182. Flat data is drawn at mid-height.
                int y = 10 + (max == min ? h / 2 : (int) ((max - values.get(i)) * h / (max - min)));
                // px is -1 only before the first point, so the first point gets no line leading
                // into it.
                if (px >= 0)
                {
                    g2.drawLine(px, py, x, y);
                }
                g2.fillOval(x - 2, y - 2, 4, 4);
                px = x;
                py = y;
            }
        }
    }
}
