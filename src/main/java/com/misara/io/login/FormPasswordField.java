/*
 * Turns a Swing password field into a form input that draws a prompt while empty, checks its text
 * against an optional regular expression and reports its value to registered FormChangeListener
 * objects. The field listens to its own focus, key and document events. Every document change
 * marks the field Modified and calls update, which recolours the text and sets the validated flag.
 * Listeners are told the current value only when focus is lost or Enter is released, not on each
 * keystroke. The pattern check in update stays off until both a pattern has been set and the state
 * is Modified.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The component is its own focus, key and document listener, so all of its behaviour is wired up
 * in the constructor with no outside adapter.
 */
public final class FormPasswordField extends JPasswordField implements FocusListener, DocumentListener, KeyListener, FormInput {

    /**
     * Text drawn by paint while the field is empty; it stays at this default until setFormPrompt
     * is called.
     */
    private String formPrompt = "setFormPrompt";

    /**
     * sPattern keeps the source text for getValidatePattern; pattern is its compiled form, and
     * null turns off validation in update.
     */
    String sPattern = null;
    Pattern pattern = null;

    /**
     * When null, paint works out a prompt colour from the background on every repaint instead of
     * using a fixed one.
     */
    private Color promptFG = null;

    /**
     * Holds the foreground colour captured on the first update call; update puts it back whenever
     * the value is valid or empty.
     */
    private Color initialBG = null;

    /**
     * Called in the order they were added; adding the same listener twice means it is notified
     * twice, and remove drops only one entry.
     */
    List<FormChangeListener> listeners = new ArrayList<>();

    public FormPasswordField() {
        // In a GUI builder at design time no listeners are attached, so document edits never set
        // Modified or run update.
        if (Beans.isDesignTime()) return;
        addFocusListener(this);
        addKeyListener(this);
        getDocument().addDocumentListener(this);
    }

    @Override
    public void addFormChangeListener(FormChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeFormChangeListener(FormChangeListener listener) {
        listeners.remove(listener);
    }

    public void setValidatePattern(String spat) {
        sPattern = spat;
        // sPattern is assigned before compiling, so if Pattern.compile throws on bad syntax,
        // getValidatePattern returns the new text while pattern keeps the old compiled value.
        pattern = Pattern.compile(spat);
    }

    public String getValidatePattern() {
        return sPattern;
    }

    /*
     * (non-Javadoc)
     * @see com.misara.io.login.FormInput#getFormValue()
     */
    @Override
    public String getFormValue() {
        // getPassword returns the document's characters as an array, which are turned into a
        // String; an empty field gives "".
        final char[] pswd = getPassword();
        String v = new String(pswd);
        return v;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.text.JTextComponent#setText(java.lang.String)
     */
    @Override
    public void setText(String t) {
        // Replacing the text fires this field's own document events, which set Modified and run
        // update; the extra update call here also covers design time, when those listeners are
        // absent.
        super.setText(t);
        update();

    }

    /*
     * (non-Javadoc)
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Draw the prompt only while the field is empty
        if (getFormValue() != null && getFormValue().length() >= 1) return;
        // Without an explicit prompt colour, the prompt is drawn darker than the background if
        // brightening the background would give pure white, and brighter otherwise, so it differs
        // from a white background.
        if (getForegroundPrompt() == null) {
            if (getBackground().brighter().equals(Color.white)) {
                g.setColor(getBackground().darker());
            } else {
                g.setColor(getBackground().brighter());
            }
        } else g.setColor(getForegroundPrompt());

        g.setFont(getFont());
        final Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final FontMetrics fm = getFontMetrics(getFont());

        // Baseline is compH - mid; for example, a height of 30 with insets of 2 top and 2 bottom
        // gives compH 26, a font height of 16 gives mid 5, and the prompt baseline is at y 21.
        final int compH = getHeight() - (getInsets().bottom + getInsets().top);

        final int mid = (compH - fm.getHeight()) / 2;

        // The horizontal start is the left padding only; insets are not added to x.
        g.drawString(getFormPrompt(), getPaddingLeft(), compH - mid);

    }

    void notifyListeners() {
        // The value is read once, so every listener in this pass receives the same string.
        final String pswd = getFormValue();
        for (int i = 0; i < listeners.size(); i++) {
            final FormChangeListener formChangeListener = listeners.get(i);

            formChangeListener.formValueChanged(this, pswd);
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

    /**
     * Starts as Original; only the document event handlers here switch it to Modified, and nothing
     * in this class switches it back.
     */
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

        // Captured lazily because the constructor does not call update; the first call comes from
        // setText, a focus change or a document event.
        if (initialBG == null) initialBG = getForeground();

        // Until a pattern exists and the user or setText has changed the text, colour and
        // validated are left as they are.
        if (pattern == null || formInputState() != FormInput.Modified) return;

        Matcher matcher = pattern.matcher(getFormValue());

        // matches requires the whole value to fit; with pattern ".{8,}", "secret12" passes and
        // "abc" turns red.
        if (matcher.matches()) {
            System.out.format("Password matches %s%n", sPattern);
            setForeground(initialBG);
            setValidated(true);
        } else if (getFormValue().length() < 1) {
            setForeground(initialBG);
            setValidated(false);
        } else {
            System.out.format("Password DOES NOT MATCH %s%n", sPattern);
            setForeground(Color.red);
            setValidated(false);
        }
    }

    Border initialBorder = null;

    Border selectedBorder = null;

    /*
     * (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    @Override
    public void focusGained(FocusEvent e) {
        selectAll();
        // Saved only on the first focus gain, so later cycles restore the original border rather
        // than the blue one set just below.
        if (initialBorder == null) {
            initialBorder = getBorder();
        }

        setBorder(
                BorderFactory.createLineBorder(
                        Color.BLUE));

        repaint();
        update();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent e) {

        repaint();
        // Puts back the border saved by focusGained before listeners see the final value.
        setBorder(initialBorder);
        update();
        notifyListeners();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        // Any insert, remove or attribute change counts as a user modification and turns on
        // pattern checking.
        setFormInputState(FormInput.Modified);
        update();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        setFormInputState(FormInput.Modified);
        update();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        setFormInputState(FormInput.Modified);
        update();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(KeyEvent e) {}

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {}

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // Return Entered
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter submits the current value without waiting for focus to leave.
            notifyListeners();
        }
    }

    /*
     * (non-Javadoc)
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
        return formPrompt;
    }

    /**
     * @param formPrompt
     */
    public void setFormPrompt(String formPrompt) {
        this.formPrompt = formPrompt;
    }

    public Color getForegroundPrompt() {
        return promptFG;
    }

    public void setForegroundPrompt(Color promptFG) {
        this.promptFG = promptFG;
    }

    private int paddingLeft = 3;

    /**
     * @return the paddingLeft
     */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * @param paddingLeft
     *            the paddingLeft to set
     */
    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        // update does not read the padding; the new offset shows at the next paint.
        update();
    }

}
