/*
 * Shows a date and time value read from OPC in a Swing panel that switches, through a CardLayout,
 * between a read-only feedback label and an editable text field. Raw OPC responses arrive in
 * acceptProduct, which sends the tag on the feedback path to the label and the tag on the seconds
 * path to the text field as a formatted string. A double-click on the label opens the editor. Each
 * document change re-validates the text and recolours it, and losing focus with a valid value
 * writes it back as epoch seconds and returns to the label. Both OPC path setters must run before
 * setOPCServer, because that method registers whatever paths are set at that moment.
 */
package biz.misara.beans.hmi.iDateTime;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.beans.hmi.PopupMenus.BasicHMIMenu;
import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.ThreadUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An iDateTime JavaBean used to display a DATE and TIME value obtained from OPC
 */
public class iDateTime extends JPanel implements OPCEnabled, Consumer, MouseListener, ActionListener {
    /**
     * Initial value of gOPCServerName until setDefaultOPCServerName replaces it.
     */
    public static final String NA = "NA";
    public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";
    /**
     * Shared by every instance and used, under its own lock, for parsing and formatting, in the
     * default time zone. The pattern has no seconds, so a value read from seconds and written back
     * loses its seconds. A "yyyy/MM/dd HH:mm" string is always 16 characters long.
     */
    private static SimpleDateFormat SDF_SQL = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Text of the field when the editor was opened; validateDateTimeString compares the current
     * text with it to decide whether anything was edited.
     */
    private String str_previousDateTime = "";

	
	/** Used to signify if data was edited. To enable submit prompt */
	private boolean txtChanged = false;
	/**
	 * Stays null until setOPCServer runs; registerPathForEvents only logs an error while it is
	 * null.
	 */
	private OPC_IO_Bridge gOpcServer = null;
	/**
	 * Keeps the last tag received on the seconds path; nothing else reads it.
	 */
	private OPCTag opcTag_CurrentDateTime = null;
    private String gOPCServerName = NA;

	/**
	 * Both paths start empty, and isFeedback and isDateTime match them against incoming tag paths
	 * by exact string equality.
	 */
	private String opcPath_Feedback = "";
	private String opcPath_DateTimeSecs = "";


    /**
     * Shown by maybeShowPopup; this panel is passed to it on construction.
     */
    private BasicHMIMenu HMI_JPopupMenu = new BasicHMIMenu(this);

    /**
     * Text colour restored once the input becomes valid again; it is captured in setOPCServer.
     */
    private Color origFG;

    /**
     * Result of the latest validation: null while the text is invalid. It drives both the red
     * colouring and whether focus loss may submit.
     */
    private Date validatedDate;

	/** Creates new form iDateTime
	 */
	public iDateTime() {
        initComponents();
        // The listeners and the format hint are skipped in a GUI builder, so there the field keeps
        // the placeholder text set by initComponents.
        if (! java.beans.Beans.isDesignTime()) {
            txt_datetime.setText("Valid Fomat = " + DATE_FORMAT);
            addMouseListener(this);
            // Added after the hint text is set, so the hint itself never triggers validation.
            txt_datetime.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) { validateDateTimeString(e); }
                @Override
                public void removeUpdate(DocumentEvent e) { validateDateTimeString(e); }
                @Override
                public void changedUpdate(DocumentEvent e) { validateDateTimeString(e); }
            });
        }
	}


    /**
     * Stand-alone demo of the conversions; 86400 seconds adds exactly one day.
     */
    public static void main(String[] args) {
        iDateTime idt = new iDateTime();
        long now = System.currentTimeMillis() / 1000l;
        System.out.println("NOW_SEC         = " + now);
        System.out.println("NOW_STR         = " + idt.getDateTimeString_FromSeconds(now));
        System.out.println("NOW_STR + 1 Day = " + idt.getDateTimeString_FromSeconds(now + 86400));
        // Round trip through the minute-only format: if now is 59 s past the minute, DATE_SEC
        // prints now minus 59.
        Date d = idt.getDate_FromDateTimeString(idt.getDateTimeString_FromSeconds(now));
        System.out.println("DATE_STR from NOW_SEC = " + d.toString());
        System.out.println("DATE_SEC from NOW_SEC = " + d.getTime() / 1000l);

        // This text cannot be parsed, so the call logs the ParseException message and d becomes
        // null.
        d = idt.getDate_FromDateTimeString("2007-01-30 hh:mm");
    }

    private void validateDateTimeString(DocumentEvent e) {
        String txt = txt_datetime.getText();

        // Only compares with the text saved when the editor opened, so typing a change and then
        // undoing it clears the edited flag again.
        if (str_previousDateTime.compareTo(txt_datetime.getText()) != 0) {
                setTxtChanged(true);
        } else {
                setTxtChanged(false);
        }

        if (isTimeFormatValid(txt)) {
            validatedDate = getDate_FromDateTimeString(txt);
        } else {
            validatedDate = null;
        }

        // The colour change is queued and reads validatedDate when it runs, so it reflects the
        // latest validation at that point.
        ThreadUtils.invokeLaterOnEDT(new Runnable() {
            @Override
            public void run() {
                if (validatedDate == null) {
                    txt_datetime.setForeground(Color.RED);
                } else {
                    txt_datetime.setForeground(origFG);
                }
            }
        });
    }

    /**
     * Checks in stages: a strict regex on the overall shape, then a capture of the numeric fields,
     * then numeric range checks. Every failing stage sets the result to false, and the range stage
     * reports every field that is out of range.
     */
    private boolean isTimeFormatValid(String currentInput) {
        boolean isValid = true;

        // The year must be four digits starting with 2. Each of the other fields is a single
        // digit, optionally preceded by any run of the allowed leading digits, so a month of 13
        // still passes here as 1 then 3 and is rejected later by the range check.
        String sqlPattern = "2[0-9][0-9][0-9]/[0-1]*[0-9]/[0-3]*[0-9]\\ [0-2]*[0-9]:[0-5]*[0-9]";

        if (!currentInput.matches(sqlPattern)) {
            System.out.println("First level date input match failed!");
            isValid = false;
        }

        if (isValid) {
            Pattern p = Pattern.compile("([0-9]+)/([0-9]+)/([0-9]+)\\ ([0-9]+):([0-9]+)");
            Matcher m = p.matcher(currentInput);
            if (!m.matches() && m.groupCount() != 5) {
                System.out.println("Second level date input match failed!");
                isValid = false;
            } else {
                String monthStr = m.group(2);
                String dayStr = m.group(3);
                String hourStr = m.group(4);
                String minuteStr = m.group(5);

                // Check Max Values
                try {
                    int month = Integer.parseInt(monthStr);
                    int day = Integer.parseInt(dayStr);
                    int hour = Integer.parseInt(hourStr);
                    int minute = Integer.parseInt(minuteStr);

                    // The day is checked only against 1 to 31 and not against the length of the
                    // month; the parse that follows is left to SimpleDateFormat.
                    if (!(month >= 1 && month <= 12)) {
                        System.out.println("Third level date input match failed! MONTH out of range");
                        isValid = false;
                    }

                    if (!(day >= 1 && day <= 31)) {
                        System.out.println("Third level date input match failed! DAY out of range");
                        isValid = false;
                    }

                    if (!(hour >= 0 && hour <= 23)) {
                        System.out.println("Third level date input match failed! HOUR out of range");
                        isValid = false;
                    }

                    if (!(minute >= 0 && minute <= 59)) {
                        System.out.println("Third level date input match failed! MINUTE out of range");
                        isValid = false;
                    }
                } catch (Exception err) {
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**Attempt to Parse a string using the SDF_SQL DateFormat
     *
     * @param in_datetime Date String to Parse
     * @return NULL if parsing failed or a Date on success
     */
    public Date getDate_FromDateTimeString(String in_datetime) {
        // Synchronized on the shared formatter because SimpleDateFormat keeps mutable state
        // between calls.
        try {
            Date d;
            synchronized (SDF_SQL) {
                d = SDF_SQL.parse(in_datetime);
            }
            System.out.println("Parsed string to " + d.toString());
            return d;
        } catch (ParseException ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }

    public String getDateTimeString_FromSeconds(long in_seconds) {
        Calendar c = Calendar.getInstance();
        // Seconds are scaled to milliseconds. The formatted result drops seconds, so 60 and 119
        // produce the same string.
        c.setTimeInMillis(in_seconds * 1000l);
        synchronized (SDF_SQL) {
            return SDF_SQL.format(c.getTime());
        }
    }

    /**
     * Does nothing unless cardPanel still uses a CardLayout; the names passed in are those
     * registered in initComponents.
     */
    private void changeCardTo(String cardName) {
        LayoutManager lm = cardPanel.getLayout();
        if (lm instanceof CardLayout) {
            CardLayout cl = (CardLayout) lm;
            cl.show(cardPanel, cardName);
        }
    }

    private void setTxtChanged(boolean f) {
		txtChanged = f;
	}

	private boolean isEdited() {
		return txtChanged;
	}

    public String get_OpcPath_Feedback() {
        return opcPath_Feedback;
    }

    public void set_OpcPath_Feedback(String opcPath_Feedback) {
        this.opcPath_Feedback = opcPath_Feedback;
    }

    public String get_OpcPath_DateTimeSecs() {
        return opcPath_DateTimeSecs;
    }

    public void set_OpcPath_DateTimeSecs(String opcPath_DateTimeSecs) {
        this.opcPath_DateTimeSecs = opcPath_DateTimeSecs;
    }

    private boolean isFeedback(OPCTag tag) {
        return opcPath_Feedback.compareTo(tag.getOPCPath()) == 0;
    }

    private boolean isDateTime(OPCTag tag) {
        return opcPath_DateTimeSecs.compareTo(tag.getOPCPath()) == 0;
    }

    /**
     * Converts the tag's value from epoch seconds to display text. A non-numeric value, or one
     * outside the int range, prints a stack trace and yields an empty string.
     */
    private String processDateTimeSecs(OPCTag tag) {
        try {
            String s = getDateTimeString_FromSeconds(Integer.parseInt(tag.getOPCValue()));
            System.out.println("OPC Parsed Date = " + s);
            return s;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return "";
    }

	/**
	 * JPanel's constructor already calls these setters while installing look-and-feel defaults,
	 * before the child components exist, hence the null checks.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		if (lbl_feedback != null) {
            lbl_feedback.setBackground(c);
        }
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		if (lbl_feedback != null) {
            lbl_feedback.setForeground(c);
        }
	}

	/**
	 * Forwards the font to both children, so it replaces the fonts chosen in initComponents.
	 */
	public void setFont(Font f) {
		super.setFont(f);
		if (lbl_feedback != null && txt_datetime != null) {
            lbl_feedback.setFont(f);
			txt_datetime.setFont(f);
        }
	}


    /**
     * Called only from focus loss with a non-null validatedDate. The value is written only if the
     * text differs from the one present when the editor opened. After a write, the label shows the
     * busy icon disabled until the next feedback value re-enables it.
     */
    private void handle_ProcessNewDateEntered() {
		if (isEdited()) {
			System.out.println("Writing " + validatedDate.getTime() + " to OPC DATABASE");
            // Milliseconds divided by 1000; because the format has no seconds, the result is
            // always a multiple of 60.
            writeTag(get_OpcPath_DateTimeSecs(), new Long(validatedDate.getTime() / 1000l));
            lbl_feedback.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/icons/r.gif")));
            lbl_feedback.setEnabled(false);
		}
		changeCardTo("FeedbackDateTime");
		validate();
    }

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        // Builds the panel: a 130x22 card panel holding the feedback label and the text field as
        // two named cards.
        cardPanel = new JPanel();
        lbl_feedback = new JLabel();
        txt_datetime = new JTextField();

        setOpaque(false);
        setLayout(new BorderLayout());

        cardPanel.setOpaque(false);
        cardPanel.setPreferredSize(new Dimension(130, 22));
        cardPanel.setLayout(new CardLayout());

        lbl_feedback.setFont(new Font("Arial", 0, 12));
        lbl_feedback.setIcon(new ImageIcon(getClass().getResource("/biz/misara/icons/r.gif")));
        lbl_feedback.setText("FEEDBACK");
        lbl_feedback.setToolTipText("Double-click to Edit");
        lbl_feedback.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbl_feedbackMouseClicked(evt);
            }
        });
        // The first card added is the one CardLayout shows initially, so the panel opens on the
        // feedback label.
        cardPanel.add(lbl_feedback, "FeedbackDateTime");

        this.txt_datetime.setBackground(new Color(0, 0, 0));
        this.txt_datetime.setFont(new Font("Arial", 1, 12));
        this.txt_datetime.setForeground(new Color(153, 204, 255));
        this.txt_datetime.setText("2007-04-01 17:45");
        this.txt_datetime.setCaretColor(new Color(255, 255, 255));
        this.txt_datetime.setDisabledTextColor(new Color(255, 255, 255));
        this.txt_datetime.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txt_datetimeFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                txt_datetimeFocusLost(evt);
            }
        });
        this.txt_datetime.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txt_datetimeKeyReleased(evt);
            }
        });
        cardPanel.add(txt_datetime, "DateTimeEdit");
        add(cardPanel, "Center");

    }

	/**
	 * Enter moves focus to the top-level window, which makes the field lose focus and so submits
	 * through txt_datetimeFocusLost.
	 */
	private void txt_datetimeKeyReleased(KeyEvent evt) {
		/* Activate on ENTER key */
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            txt_datetime.getTopLevelAncestor().requestFocusInWindow();
        }
    }

    /**
     * An invalid value raises an error dialog and leaves the editor card showing; a valid one is
     * submitted.
     */
    private void txt_datetimeFocusLost(FocusEvent evt) {
        System.out.println("Lost Focus");
        if (validatedDate == null) {
            Debug.throwErrorDialog("onFocusLost: Can not accept that date: wrong format!");
        } else {
            handle_ProcessNewDateEntered();
        }
    }

    /**
     * Single clicks are ignored. The text saved here is the baseline used to detect edits, and the
     * edited flag is reset to match.
     */
    private void lbl_feedbackMouseClicked(MouseEvent evt) {
         if (evt.getClickCount() != 2) {
            return;
        }
        changeCardTo("DateTimeEdit");
        validate();
        System.out.println("Showing edit object");
        str_previousDateTime = txt_datetime.getText();
        setTxtChanged(false);
        txt_datetime.requestFocus();
    }

    private void txt_datetimeFocusGained(FocusEvent evt) {
         txt_datetime.selectAll();
    }

    /**
     * If updating is false, the label is enabled and its icon removed; if true, it is disabled and
     * shows the busy icon.
     */
    private void _updateFeedbackLabel(String txt, boolean updating) {
        lbl_feedback.setText(txt);
        if (!updating) {
            lbl_feedback.setEnabled(true);
            lbl_feedback.setIcon(null);
        } else {
            lbl_feedback.setEnabled(false);
            lbl_feedback.setIcon(new ImageIcon(getClass().getResource("/biz/misara/icons/r.gif")));
        }
    }

    /**
     * Accepts a raw OPC response and updates the feedback label or the date/time field.
     * @return True if the consumer accepted, False if rejected.
     */
    public boolean acceptProduct(Object product) {
        String res = product.toString();

        // A response starting with # that CrossroadsBabelFish rejects is shown to the user in a
        // message window and still reported as accepted.
        if (res.startsWith("#") && !CrossroadsBabelFish.isValid(res)) {
            HMIMessageFeedback BMF = new HMIMessageFeedback(null, false, null, null);
            BMF.showMessageWindow(res);
            return true;
        }
        // A response that cannot be turned into a tag is rejected with false.
        OPCTag aTag = processRawOPCEvent(product);
        if (aTag == null) {
            return false;
        }

        System.out.println(aTag.getOPCPath() + " = " + aTag.getOPCValue());

        // FEEDBACK LABEL
        if (isFeedback(aTag)) {
            final String txt;
            // Longer feedback values are cut to their first 16 characters, the length of a
            // formatted date; for example, a 19-character value loses its last 3.
            if (aTag.getOPCValue().length() > 16) {
                txt = aTag.getOPCValue().substring(0, 16);
            } else {
                txt = aTag.getOPCValue();
            }
            ThreadUtils.invokeLaterOnEDT(new Runnable() {
                @Override
                public void run() { _updateFeedbackLabel(txt, false); }
            });
        }

        // DATE + TIME
        if (isDateTime(aTag)) {
            // The path checks are independent, so a tag matching both paths updates both the label
            // and the field. Updating the field fires the document listener and re-validates the
            // new text.
            opcTag_CurrentDateTime = aTag;
            ThreadUtils.updateJTextField(txt_datetime, processDateTimeSecs(opcTag_CurrentDateTime));
        }

        return true;
    }
    /**
     * Returns null: no dedicated consumer thread is exposed.
     */
    public Thread getConsumerThreadRef() {
        return null;
    }
    /**
     * Registers the listener for events of the specified OPC tag.
     * @param listener the consumer to notify
     * @param aPath the OPC tag to register with
     */
    public void registerPathForEvents(Consumer listener, String aPath) {
        // Registers a permanent request keyed by the path, so later changes on that path are
        // delivered to the listener.
        if (gOpcServer != null) {
            gOpcServer.submitPermanentHashKeyRequest(
                    listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
        } else {
            Debug.errPrint(this, "Failed to register, NULL OPCServer, Path='" + aPath + "'");
        }
    }
	
	/**
	 * Sets the OPC to use for adding OPC notification bindings
	 * @param in
	 */
	public void setOPCServer(OPC_IO_Bridge in) {
		// Registration reads the path fields now, so paths set afterwards are not registered.
		gOpcServer = in;
		registerPathForEvents(this, get_OpcPath_DateTimeSecs());
        registerPathForEvents(this, get_OpcPath_Feedback());
        // Taken here, after initComponents has set the field's colour, as the colour to restore
        // for valid text.
        origFG = txt_datetime.getForeground();
	}

	public void setCommManager(HMICommManager commManager) {
	}

	public OPC_IO_Bridge getOPCServer() {
		return gOpcServer;
	}

	/* Implementation of OPCEnabled interface methods */
	public void setDefaultOPCServerName(String inServerName) {
		gOPCServerName = inServerName;		
	}

	/**
	 * The argument is ignored; the stored name is returned.
	 */
	public String getDefaultOPCServerName(String name) {
		return gOPCServerName;
	}

	public void setOPCCommSpec(String spec) {
        setName(spec);
	}

	public String getOPCCommSpec() {
		return getName();
	}

	/**
	 * Transform raw OPC data to an <code>OPCTag</code>.
	 * 
	 * @param product
	 * @return
	 */
	public OPCTag processRawOPCEvent(Object product) {
		// The product must be a String; any other type fails the cast.
		return CrossroadsBabelFish.processTagResponse((String)product);
	}

	public void writeTag(String path, String value) throws MisaraException {
		// Not supported
	}

	/**
	 * Write the value to the OPC server in a separate thread
	 */
	public void writeTag(String path, Object value) {
		// The value is converted to text before queuing, and the write runs later through
		// ThreadUtils under the name iDateTimeOPCChange. A MisaraException there is only printed.
		final Consumer c = this;
		final String fPath = path;
		final String fValue = value.toString();
        ThreadUtils.invokeLater("iDateTimeOPCChange", new Runnable() {
            @Override
            public void run() {
                try {
                    gOpcServer.asyncWriteTag(c, gOPCServerName, fPath, fValue);
                } catch(MisaraException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

	/**
	 * Reports the seconds path as this component's full OPC path.
	 */
	public String get_FullOPCPath() {
        return get_OpcPath_DateTimeSecs();
	}

	public void set_AccessibleName(String aName) {
		setOPCCommSpec(aName);
    }

        /* Implement Mouse Listener */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	/**
	 * The popup is checked only on release, which is when some platforms report the popup trigger.
	 */
	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}
	

    /**
     * Hook for populating the popup menu on demand; currently does nothing
     */
    private void updatePopupMenu() {
        return;
    }

    /** Shows the JPopup Menu as soon as the Right Mouse Button has been clicked */
    private void maybeShowPopup(MouseEvent e) {
        // Either the right button or the platform popup trigger opens the menu, offset 2 px right
        // and 20 px down from the pointer.
        if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
            try {
                updatePopupMenu();
                HMI_JPopupMenu.show(e.getComponent(), e.getX() + 2, e.getY() + 20);
            } catch (Exception err) {
                System.err.println("SharedPopup: Error Occured = " + err.toString());
                err.printStackTrace();
            }
		}
	}

	/**
	 * Default menu action handler for the SharedPopup menu
	 */
	public void actionPerformed(ActionEvent event) {
		// Only logs the command and the source class; no menu action changes state.
		Debug.infoPrint(this, "Performing " + event.getActionCommand() + " Class:" + event.getSource().getClass().getCanonicalName());
	}

    /**
     * Holds the two cards, FeedbackDateTime (the label) and DateTimeEdit (the text field).
     */
    private JPanel cardPanel;
    private JLabel lbl_feedback;
    private JTextField txt_datetime;

}
