/*
 * Gives a Swing text field a prompt drawn while it is empty, optional e-mail checking and
 * FormChangeListener notification, in the same way as the password form field. Focus, key and
 * document events are handled by the field itself: document changes set the Modified state and
 * call update, and focus loss or an Enter release sends getText to every listener. Validation here
 * is driven by an Apache Commons EmailValidator set through setValidator. The prompt colour, once
 * worked out, is cached in promptFG.
 */
package com.misara.io.login;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.validator.routines.EmailValidator;

@SuppressWarnings("serial")
public final class FormTextField extends JTextField implements FocusListener, DocumentListener, KeyListener, FormInput {

	private String formPrompt = "setFormPrompt";

	String sPattern = null;

	Pattern pattern = null;

	private Color promptFG = null;

	private Color initialBG = null;
	List<FormChangeListener> listeners = new ArrayList<>();

	public FormTextField() {
		if (Beans.isDesignTime())
			return;
		addFocusListener(this);
		addKeyListener(this);
		getDocument().addDocumentListener(this);
		// Non-opaque so that Swing does not fill the background, letting the parent show through
		// behind the text and prompt.
		setOpaque(false);
	}

	/**
	 * 
	 * @param listener
	 */
	@Override
	public void addFormChangeListener(FormChangeListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeFormChangeListener(FormChangeListener listener) {
		this.listeners.remove(listener);
	}

	public void setValidatePattern(String spat) {
		this.sPattern = spat;
		// Pattern.compile throws on bad syntax after sPattern has already been replaced.
		this.pattern = Pattern.compile(spat);
	}

	public String getValidatePattern() {
		return this.sPattern;
	}

	@Override
	public String getFormValue() {
		// The text is read live from the document on each call, never cached.
		return getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.text.JTextComponent#setText(java.lang.String)
	 */
	@Override
	public void setText(String t) {
		// The document events fired by super.setText already mark the field Modified and call
		// update when the listeners are attached; this call runs update once more.
		super.setText(t);
		update();

	};

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Draw the prompt only while the field is empty
		if (getText() != null && getText().length() >= 1)
			return;
		// The derived colour is stored in promptFG on the first empty-field paint, so a later
		// background change does not alter the prompt colour unless setForegroundPrompt-style
		// state is reset.
		if (this.promptFG == null) {
			if (getBackground().brighter().equals(Color.white))
				this.promptFG = getBackground().darker();
			else
				this.promptFG = getBackground().brighter();
		}
		g.setColor(this.promptFG);

		g.setFont(getFont());
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		FontMetrics fm = getFontMetrics(getFont());

		int compH = getHeight() - (getInsets().bottom + getInsets().top);
		int mid = (compH - fm.getHeight()) / 2;
		// Same centring as the password field: height 30, insets 2 and 2, font height 16 give
		// compH 26, mid 5 and baseline y 21.
		g.drawString(getFormPrompt(), getPaddingLeft(), (compH - (mid)));

	}

	void notifyListeners() {
		for (int i = 0; i < this.listeners.size(); i++) {
			FormChangeListener formChangeListener = this.listeners.get(i);

			// getText is called for each listener, so each one sees the text as it is at its own
			// turn.
			formChangeListener.formValueChanged(this, getText());
		}

	}

	private String formName = "NO-NAME";

	/**
	 * @return String
	 * @see com.misara.io.login.FormInput#getFormName()
	 */
	@Override
	public String getFormName() {
		return this.formName;
	}

	/**
	 * @param formName
	 * @see com.misara.io.login.FormInput#setFormName(java.lang.String)
	 */
	@Override
	public void setFormName(String formName) {
		this.formName = formName;
	}

	int formInputState = FormInput.Original;

	/**
	 * @param state
	 * @see com.misara.io.login.FormInput#setFormInputState(int)
	 */
	@Override
	public void setFormInputState(int state) {
		this.formInputState = state;
	}

	/**
	 * @return int
	 * @see com.misara.io.login.FormInput#formInputState()
	 */
	@Override
	public int formInputState() {
		return this.formInputState;
	}

	private boolean validated = false;

	private void update() {

		if (this.initialBG == null)
			this.initialBG = getForeground();

		// Text is only checked as an e-mail address when '@' appears after the first character;
		// "user" and "@host" both count as validated, with the original colour.
		if (this.emailValidator != null) {
			// Only text containing '@' is checked as an e-mail address
			boolean isEmail = getText().indexOf("@") > 0;
			// Only an e-mail-like value that EmailValidator.isValid rejects turns red and clears
			// validated.
			if (isEmail && !this.emailValidator.isValid(getText())) {
				setForeground(Color.red);
				setValidated(false);
			} else {
				setForeground(this.initialBG);
				setValidated(true);
			}

		} else {
			// With no validator, only the colour is reset; validated keeps its last value, false
			// at start.
			setForeground(this.initialBG);
		}
	}

	Border initialBorder = null;

	Border selectedBorder = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {
		selectAll();
		// Keeping the first border means repeated focus gains do not overwrite it with the blue
		// highlight.
		if (this.initialBorder == null)
			this.initialBorder = getBorder();

		setBorder(BorderFactory.createLineBorder(Color.BLUE));

		repaint();
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {

		repaint();
		setBorder(this.initialBorder);
		update();
		// Listeners run after update, so isValidated already reflects the final text when they are
		// called.
		notifyListeners();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Marks the value as changed by editing; the state is never reset to Original here.
		setFormInputState(FormInput.Modified);
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		setFormInputState(FormInput.Modified);
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		setFormInputState(FormInput.Modified);
		update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		// Return Entered
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			notifyListeners();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.misara.io.login.FormInput#isValidated()
	 */
	@Override
	public boolean isValidated() {
		return this.validated;
	}

	/**
	 * @param validated
	 */
	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	/**
	 * @return the formPrompt
	 */
	public String getFormPrompt() {
		return this.formPrompt;
	}

	/**
	 * @param formPrompt
	 */
	public void setFormPrompt(String formPrompt) {
		this.formPrompt = formPrompt;
	}

	private int paddingLeft = 3;

	/**
	 * @return the paddingLeft
	 */
	public int getPaddingLeft() {
		return this.paddingLeft;
	}

	/**
	 * @param paddingLeft the paddingLeft to set
	 */
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		// Padding only affects the prompt position, which updates at the next paint.
		update();
	}

	EmailValidator emailValidator;

	/**
	 * Package-private; passing null turns off e-mail checking in update.
	 */
	void setValidator(EmailValidator instance) {
		this.emailValidator = instance;
	}
}
