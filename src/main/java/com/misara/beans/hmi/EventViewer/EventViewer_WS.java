/*
 * Shows rows of an event log table, fetched through named queries of an NQS web service, in a
 * Swing panel. The panel has one checkbox per event category, a text search, a "last N hours"
 * window or a from/to range, font settings and CSV export. startObject hands EventViewerInializer
 * to ThreadUtils; it waits until testWebService gets through, fills the category boxes, sets
 * gEventViewerStarted and starts TableWatcher, which polls the table's row count. Every refresh
 * request goes through updateEvents, and the volatile gEventThreadUpdating flag lets only one
 * RefreshEvents run at a time. RefreshEvents reloads categories, has refreshEvents build and run
 * the query, and posts the table update to the event dispatch thread. gSelectedCategories,
 * gPattern and gLastGoodQuery are the state shared between the GUI handlers and these background
 * runs.
 */
package com.misara.beans.hmi.EventViewer;

import biz.misara.beans.gui.iTableHandler.iTableBean;
import biz.misara.hmiutils.CommonMisaraGUI;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Startable;
import biz.misara.io.file.GeneralFileIO;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;

import com.misara.io.nqs.NQSClient;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SingleRow;
import com.misara.logging.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.Beans;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.thrift.TException;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The Startable hooks drive the life cycle: startObject begins the asynchronous start-up, and
 * stopObject raises gDoDispose, which ends both the start-up retry loop and the polling loop.
 */
public class EventViewer_WS extends javax.swing.JPanel implements Startable {
    /**
     * Fallback window in hours, used when the hours combo holds nothing; refreshEvents also writes
     * it back into the combo in that case.
     */
    private final String gCurrentTimeSpan = "4";
    /**
     * Keys are the names of ticked categories; the value "1" is never read. The keys become the
     * Category in (...) list of every query, and an empty map makes refreshEvents clear the table
     * without querying at all.
     */
    private Map gSelectedCategories = new HashMap();
    private Map monthLookup = new HashMap(24);
    /**
     * Categories that already have a checkbox. fetchCategories checks it before adding a box, and
     * its size gives each new box its GridBag row.
     */
    private Map gCurrentCategories = new HashMap();
    /**
     * Font per table column under the keys "Timestamp", "Category" and "Event". These are the same
     * strings as gFontID's items, so the font settings write straight into it, and updateTableData
     * reads it to size rows and columns.
     */
    private Map fontLookup = new HashMap();
    /**
     * Maps a table row index, as a decimal string, to that row's category. updateTableData
     * rebuilds it on every redraw and the renderer receives it.
     */
    private Map rowCategoryLookup = new HashMap();
    /**
     * Replaced only when a query returns rows; an empty result leaves the previous list in place,
     * and both export and font re-apply then work from it.
     */
    private java.util.List<SingleRow> gLastGoodQuery = null; //stash the rows of the last good query
    private final EventTableRenderer eventTableRenderer = new EventTableRenderer();

    
    /**
     * Pause between TableWatcher polls, in milliseconds: 1000 * 10 = 10 000 ms, the same 10
     * seconds the slider starts at. A slider change replaces it with value × 1000.
     */
    private long gEventPollSleepTime = 1000 * 10;  //default
    /**
     * Follows chkbx_debug and only gates the extra Trace output of TableWatcher.
     */
    private boolean gShowVerboseOutput = true; //show debug
    

    /**
     * Colours for selected rows. set_SelectedForeground and set_SelectedBackground store a new
     * value here and pass it to eventTableRenderer at the same time.
     */
    private Color selectFG=new Color(204,204,255);
    private Color selectBG=new Color(0,51,102);
    private Color previousLabelBackground = null;

    /**
     * Set true by EventViewerInializer after the first category fetch. Until then updateEvents,
     * Select All, Refresh and the font settings do nothing, so events fired during construction
     * cannot start queries.
     */
    private boolean gEventViewerStarted=false;    
    /**
     * Holds EventModeWrap.CurrentMode or PastMode, chosen by the selected tab. It decides which
     * query refreshEvents builds and whether TableWatcher triggers refreshes at all.
     */
    private int gEventMode = EventModeWrap.CurrentMode;
    /**
     * True from the moment updateEvents schedules a RefreshEvents until that run's last step. It
     * is volatile because the worker thread resets it while GUI and polling threads read it.
     */
    private volatile boolean gEventThreadUpdating = false;
    
    /**
     * Compiled search filter. Null means no filtering, and null is also what updateFilters stores
     * when the search text is not a valid regex.
     */
    private Pattern gPattern = null;

    //Defaults
    private Color gDefaultEventTable_BGColor = new Color(0, 0, 0);
    /**
     * Preferred width and height of each category checkbox. The height also decides when the
     * category panel grows taller, in addUserCheckBox.
     */
    private int categoryChkBx_width = 100;
    private int categoryChkBx_height = 24;
    private Color categoryChkBx_BGCOLOR = Color.WHITE;
    private Color categoryChkBx_FGCOLOR = Color.BLACK;
    /**
     * Database and table names substituted into the NQS statements as
     * EventViewerNQS.NQSVAR_EVENTDB and NQSVAR_EVENTTBL. The table name also goes into the FROM
     * clause of every event query and into the export file name.
     */
    private String _LogDatabase = "Misara";
    private String _LogDB_Host = "localhost";
    private String _LogTable = "EventHistory";
    private int _EventLimit = 0;

    private Font _FontTimestamp=null;
    private Font _FontCategory=null;
    private Font _FontEvent=null;
    private Font _SelectedForeground=null;

    private Object syncObject = new Object();

    private Color previousColor = null;
    private int previousIndex = 0;
    /**
     * Raised by stopObject. The initializer's retry loop and TableWatcher's loop test it on each
     * pass and end once it is true.
     */
    private boolean gDoDispose = false;

    /**
     * Column list of every event query. Column 0 is the time as 'yyyy-MM-dd HH:mm:ss' text, 1 the
     * category, 2 the message and 3 OPCSource. refreshEvents, updateTableData and the CSV export
     * all read rows by these positions.
     */
    private static final String fields = "Date_Format(SQLTime,'%Y-%m-%d %T'), Category, Message, OPCSource ";

    static {
        // Written once, when the class is loaded.
        Trace.info("CLASS_USAGE : " + EventViewer_WS.class.getCanonicalName());
    }

    /** Creates new form GeneralEventViewer */
    public EventViewer_WS() {

        ObjectBookie.gOBJECT_COUNTER++;
        // set_WebServiceID later extends this name with ":" and the service ID.
        setName(EventViewer_WS.class.getSimpleName());
        initComponents();

        // nothing more to set up when running inside the GUI designer
        if (Beans.isDesignTime()) {
            return;
        }
        initLocalGUIParameters();
        gShowVerboseOutput = chkbx_debug.isSelected(); //set variable based on the initial checkbox setting

        // With DOCUMENT_MODAL the alert blocks input to the other windows of the same document
        // while it shows. setVisible(true) only returns once Dismiss hides it, so the thread that
        // shows it waits there.
        alertDialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        alertDialog.pack();
    }

    /**
     * Runtime setup that the designer code cannot hold: the system font list, default column
     * fonts, the default history range, and listeners on the date pickers and the search field.
     * Every one of those listeners ends in updateEvents, which ignores them until start-up has
     * finished.
     */
    private void initLocalGUIParameters() {

        //fetch the available font families from the system
        fetchFonts();

        // Default font per column. Each key must match an item of gFontID and the lookups in
        // updateTableData, or that column would get a null font.
        fontLookup.put("Category", new Font("Verdana", Font.PLAIN, 12));
        fontLookup.put("Timestamp", new Font("Verdana", Font.PLAIN, 12));
        fontLookup.put("Event", new Font("Verdana", Font.PLAIN, 12));

        EventModeTab.setTitleAt(0, "Current");

        // testWebService enables both controls again, but only if none of the three statements
        // turned out to be missing.
        currentRefreshBtn.setEnabled(false);  //disable until we ask the web-service whether it's ok or not
        gHoursFromNowCombo.setEnabled(false);  //disable until we ask the web-service whether it's ok or not

        // Default history range: start one month before now and stop one day after now, so the
        // newest events still fall inside the range.
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MONTH, -1);

        jXDatePicker_start.setDate(cal.getTime());

        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, +1);
        jXDatePicker_stop.setDate(cal.getTime());

        // Picking a date in either picker re-queries. In Current mode the dates are not part of
        // the query, yet the refresh still runs.
        ActionListener dateChangedAction = new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                updateEvents();
            }
        }
        ;  //fires on date changes
        jXDatePicker_start.addActionListener(dateChangedAction);
        jXDatePicker_stop.addActionListener(dateChangedAction);

        //INIT TABLE
        eventScrollPane.getViewport().setBackground(get_DefaultEventTable_BGColor());


        categoryPanel.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // All three callbacks do the same thing: a blank field counts as "*", otherwise the
        // trimmed text becomes the new filter and a refresh is requested.
        searchTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {

                updateFilters(searchTextField.getText().trim().isEmpty() ? "*" : searchTextField.getText().trim());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateFilters(searchTextField.getText().trim().isEmpty() ? "*" : searchTextField.getText().trim());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateFilters(searchTextField.getText().trim().isEmpty() ? "*" : searchTextField.getText().trim());
            }
        });
    }
    /**
     * Set by set_WebServiceID. getNQSClient connects with it and the export builds its file name
     * from it.
     */
    private String webServiceID = null;

    void set_WebServiceID(String webserviceID) {
        this.webServiceID = webserviceID;
        // For an ID "X" the component name becomes "EventViewer_WS:X".
        setName(EventViewer_WS.class.getSimpleName() + ":" + webserviceID);
    }

    String get_WebServiceID() {
        return this.webServiceID;
    }

    /**
     * Startable entry point. It returns at once, because the actual work happens in
     * EventViewerInializer.
     */
    public void startObject() {
        init();
    }

    /**
     * Initialize our stuff
     */
    public void init() {
        Trace.info("Starting " + EventViewer_WS.class.getName());
        try {

            //spawn a thread to initialize the panel
            ThreadUtils.invokeLater(EventViewer_WS.class.getName() + "startObject()", new EventViewerInializer());

        } catch (Exception e) {
            Trace.err(e);
        }
    }

    @Override
    public void stopObject() throws MisaraException {
        // Only sets the flag. TableWatcher notices it after its current sleep and query, and the
        // start-up loop after its current attempt.
        gDoDispose = true;
    }

    

    /**
     * Builds a new client on every call from the web service ID and
     * EventViewerNQS.PublicServicePath; no caller shares one.
     */
    NQSClient getNQSClient() {
        return new NQSClient(get_WebServiceID(), EventViewerNQS.PublicServicePath);
    }

    /**
     * Fills the alert and shows it centred on this panel. Because the dialog is modal, the calling
     * thread stays inside setVisible until Dismiss (jButton1) calls alertHide.
     */
    private void alertShow(String label, String message) {
        alertDialog.setLocationRelativeTo(this);
        alertLabel.setText(label);
        alertText.setText(message);
        alertDialog.setVisible(true);
    }

    private void alertHide() {
        alertDialog.setVisible(false);
    }

    /**
     * Runs each of the three named statements the viewer needs once, to see which ones exist on
     * the service. Missing ones add their default definition, from EventViewerNQS, to an alert
     * text for the administrator. Other query errors are held and rethrown at the end, so
     * EventViewerInializer can react to them.
     */
    private void testWebService() throws TException {

        boolean wsTestSuccessful = true;
        OperationException e = null;
        NQSClient client = getNQSClient();

        Map<String, String> subs = new LinkedHashMap<String, String>();
        // The same substitutions go to all three statements. EXPRESSION matters for
        // EVENTVIEWER_EVENT_STMT, the statement into which refreshEvents later puts everything
        // that follows SELECT.
        subs.put("EXPRESSION", "system_user()");
        subs.put(EventViewerNQS.NQSVAR_EVENTDB, get_LogDatabase());
        subs.put(EventViewerNQS.NQSVAR_EVENTTBL, get_LogTable());
        StringBuilder sb = new StringBuilder("#EVENT QUERY SUB-SYSTEM INCOMPLETE\n"
                + "\nAdmin, please add the following to the NSQ "
                + "definition for WebService:"
                + get_WebServiceID() + "\n\n");

        //step 1. Test category query presence
        try {
            Trace.info("EVENTVIEWER_CATEGORY_STMT");
            client.runSelect("EVENTVIEWER_CATEGORY_STMT", subs);
        } catch (OperationException err) {
            // A missing statement is recognised only by this text in the error message, compared
            // in lower case. Each missing one appends its default insert text to the alert.
            if (err.getMsg().toLowerCase().contains("no such query with name")) {
                wsTestSuccessful = false;
                sb.append("\n");
                sb.append(EventViewerNQS.defaultCategoryQuery_Insert());
            } else {
                // Any other error is only stored, so the remaining probes still run. If several
                // probes fail this way, the last one is the one rethrown.
                e = err;
            }
        }

        //step 2. Test status query presence
        try {
            Trace.info("EVENTVIEWER_STATUS_STMT");
            client.runSelect("EVENTVIEWER_STATUS_STMT", subs);
        } catch (OperationException err) {
            if (err.getMsg().toLowerCase().contains("no such query with name")) {
                wsTestSuccessful = false;
                sb.append("\n");
                sb.append(EventViewerNQS.defaultStatusQuery_Insert());
            } else {
                e = err;
            }
        }

        //step 3. Test event query presence
        try {
            Trace.info("EVENTVIEWER_EVENT_STMT");
            client.runSelect("EVENTVIEWER_EVENT_STMT", subs);
        } catch (OperationException err) {
            if (err.getMsg().toLowerCase().contains("no such query with name")) {
                wsTestSuccessful = false ;
                sb.append("\n");
                sb.append(EventViewerNQS.defaultEventsQuery_Insert());
            } else {
                e = err;
            }
        }

        // If a statement is missing, the alert shows and this thread waits there, and the refresh
        // button and hours combo stay disabled. Otherwise both are enabled, even when a probe
        // failed for some other reason.
        if (!wsTestSuccessful) {
            alertShow(String.valueOf(new Date()), sb.toString());
        } else {
            currentRefreshBtn.setEnabled(true);
            gHoursFromNowCombo.setEnabled(true);
        }

        // Rethrown only after the UI step, so the alert or the enabled controls come first.
        // Missing statements alone never throw, so start-up goes on without them.
        if (e != null) {
            throw e; //bubble up
        }
    }

    /**
     * While the knob is being dragged, intermediate values are ignored. The released value in
     * seconds becomes the poll pause: 10 gives 10 000 ms. TableWatcher reads the new value on its
     * next sleep.
     */
    private void updatePollTimeInterval(javax.swing.event.ChangeEvent evt) {
        if (!updateSlider.getValueIsAdjusting()) {

            long sleeptime = updateSlider.getValue() * 1000;
            System.out.println("updateSlider.getValue()=" + sleeptime + "ms");

            setEventPollSleepTime(sleeptime);
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Builds three dialogs and the main layout. The dialogs are: an alert, settings with
        // debug, font and poll-interval controls, and a history-settings panel. The main layout
        // has mode tabs on top; below them a button row with the search field, the category
        // checkboxes on the left, and the event table with a status line in the centre.
        java.awt.GridBagConstraints gridBagConstraints;

        buttonGroup = new javax.swing.ButtonGroup();
        alertDialog = new javax.swing.JDialog();
        jPanel12 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        alertText = new javax.swing.JTextPane();
        alertLabel = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        settingsDialog = new javax.swing.JDialog();
        settings_n_Info = new javax.swing.JPanel();
        chkbx_debug = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        updateSlider = new javax.swing.JSlider();
        jLabel4 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        gFontListBox = new javax.swing.JComboBox();
        gFontID = new javax.swing.JComboBox();
        ApplyFontChanges = new javax.swing.JButton();
        ApplyFontChanges1 = new javax.swing.JButton();
        gFontStyleBox = new javax.swing.JComboBox();
        gFontSizeBox = new javax.swing.JComboBox();
        queryHistoryDialog = new javax.swing.JDialog();
        historicSettingsPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        northMainPanel = new javax.swing.JPanel();
        EventModeTab = new javax.swing.JTabbedPane();
        currentSettingsPanel = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        gHoursFromNowCombo = new javax.swing.JComboBox();
        jLabel13 = new javax.swing.JLabel();
        historyPanel = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jXDatePicker_stop = new org.jdesktop.swingx.JXDatePicker();
        hourEndCombo = new javax.swing.JComboBox();
        jPanel11 = new javax.swing.JPanel();
        hourCombo = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        jXDatePicker_start = new org.jdesktop.swingx.JXDatePicker();
        centerMainEvents = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        selectionPanel1 = new javax.swing.JPanel();
        categoryPanel = new javax.swing.JScrollPane();
        gPresentCategoryPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel4 = new javax.swing.JPanel();
        eventScrollPane = new javax.swing.JScrollPane();
        gEventTable = new biz.misara.beans.gui.iTableHandler.iTableBean();
        jPanel16 = new javax.swing.JPanel();
        currentResultCountLabel = new javax.swing.JLabel();
        rangeLabel = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        btn_selectAll = new javax.swing.JButton();
        btn_clearSelection = new javax.swing.JButton();
        saveEventsBtn = new javax.swing.JButton();
        currentRefreshBtn = new javax.swing.JButton();
        searchTextField = new javax.swing.JTextField();

        FormListener formListener = new FormListener();

        // The alert text is read-only; alertShow fills the label and the text each time the alert
        // is shown.
        alertText.setEditable(false); // NOI18N
        alertText.setPreferredSize(new java.awt.Dimension(600, 300));
        jScrollPane1.setViewportView(alertText);

        alertLabel.setBackground(new java.awt.Color(148, 165, 189));
        alertLabel.setForeground(new java.awt.Color(235, 246, 247));
        alertLabel.setHorizontalAlignment(SwingConstants.CENTER);
        alertLabel.setText(" "); // NOI18N
        alertLabel.setBorder(BorderFactory.createEtchedBorder());
        alertLabel.setOpaque(true);

        jButton1.setText("Dismiss"); // NOI18N
        jButton1.addActionListener(formListener);

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel12Layout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, alertLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 739, Short.MAX_VALUE))
                    .add(jButton1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel12Layout.createSequentialGroup()
                .addContainerGap()
                .add(alertLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton1)
                .addContainerGap())
        );

        alertDialog.getContentPane().add(jPanel12, BorderLayout.CENTER);

        settings_n_Info.setBackground(Color.black);
        settings_n_Info.setOpaque(false);

        chkbx_debug.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        chkbx_debug.setText("Debug"); // NOI18N
        chkbx_debug.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkbx_debug.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        // Poll-interval slider from 2 to 30 seconds, starting at 10, which matches the default
        // pause of gEventPollSleepTime. FormListener routes its changes to updatePollTimeInterval.
        updateSlider.setMajorTickSpacing(5);
        updateSlider.setMaximum(30);
        updateSlider.setMinimum(2);
        updateSlider.setSnapToTicks(true);
        updateSlider.setValue(10);
        updateSlider.setPreferredSize(new java.awt.Dimension(100, 16));
        updateSlider.addChangeListener(formListener);

        jLabel4.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel4.setText("Update Interval"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(updateSlider, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(updateSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel5.setBorder(BorderFactory.createEtchedBorder());

        gFontListBox.setBackground(Color.white);
        gFontListBox.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        gFontListBox.setMinimumSize(new java.awt.Dimension(120, 23));
        gFontListBox.setPreferredSize(new java.awt.Dimension(150, 23));

        gFontID.setBackground(Color.white);
        gFontID.setFont(new java.awt.Font("Arial", 1, 11)); // NOI18N
        // These three items are exactly the fontLookup keys, so ApplyFontChanges can use the
        // selected item as the key, and Change All can walk every item.
        gFontID.setModel(new DefaultComboBoxModel(new String[] {"Timestamp", "Category", "Event" }));

        ApplyFontChanges.setBackground(new java.awt.Color(0, 102, 153));
        ApplyFontChanges.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        ApplyFontChanges.setForeground(Color.white);
        ApplyFontChanges.setText("Apply"); // NOI18N
        ApplyFontChanges.setMargin(new java.awt.Insets(1, 1, 1, 1));
        ApplyFontChanges.addActionListener(formListener);

        ApplyFontChanges1.setBackground(new java.awt.Color(0, 102, 153));
        ApplyFontChanges1.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        ApplyFontChanges1.setForeground(Color.white);
        ApplyFontChanges1.setText("Change All"); // NOI18N
        ApplyFontChanges1.setMargin(new java.awt.Insets(1, 1, 1, 1));
        ApplyFontChanges1.addActionListener(formListener);

        gFontStyleBox.setBackground(Color.white);
        gFontStyleBox.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        // getFontStyle maps these names to Font constants, ignoring case.
        gFontStyleBox.setModel(new DefaultComboBoxModel(new String[] {"Plain", "Bold", "Italic"}));

        gFontSizeBox.setBackground(Color.white);
        gFontSizeBox.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // Sizes are strings that updateObjectDisplayFeatures turns into numbers with
        // Integer.parseInt.
        gFontSizeBox.setModel(new DefaultComboBoxModel(new String[] { "10", "12", "14", "16", "18", "24" }));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(gFontID, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(69, 69, 69)
                        .add(ApplyFontChanges)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ApplyFontChanges1)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(gFontListBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(gFontSizeBox, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(gFontStyleBox, 0, 69, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(gFontID, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, gFontStyleBox, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .add(gFontSizeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(gFontListBox, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ApplyFontChanges)
                    .add(ApplyFontChanges1))
                .addContainerGap())
        );

        GroupLayout settings_n_InfoLayout = new GroupLayout(settings_n_Info);
        settings_n_Info.setLayout(settings_n_InfoLayout);
        settings_n_InfoLayout.setHorizontalGroup(
            settings_n_InfoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(settings_n_InfoLayout.createSequentialGroup()
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
            .add(settings_n_InfoLayout.createSequentialGroup()
                .addContainerGap()
                .add(chkbx_debug)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        settings_n_InfoLayout.setVerticalGroup(
            settings_n_InfoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(settings_n_InfoLayout.createSequentialGroup()
                .add(chkbx_debug)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout settingsDialogLayout = new GroupLayout(settingsDialog.getContentPane());
        settingsDialog.getContentPane().setLayout(settingsDialogLayout);
        settingsDialogLayout.setHorizontalGroup(
            settingsDialogLayout.createParallelGroup(GroupLayout.LEADING)
            .add(settingsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .add(settings_n_Info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        settingsDialogLayout.setVerticalGroup(
            settingsDialogLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, settingsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .add(settings_n_Info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        historicSettingsPanel.setBackground(new java.awt.Color(0, 51, 102));
        historicSettingsPanel.setPreferredSize(new java.awt.Dimension(320, 36));

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel9.setOpaque(false);
        jPanel9.setLayout(new java.awt.BorderLayout());

        GroupLayout historicSettingsPanelLayout = new GroupLayout(historicSettingsPanel);
        historicSettingsPanel.setLayout(historicSettingsPanelLayout);
        historicSettingsPanelLayout.setHorizontalGroup(
            historicSettingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(historicSettingsPanelLayout.createSequentialGroup()
                .add(historicSettingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(408, Short.MAX_VALUE))
        );
        historicSettingsPanelLayout.setVerticalGroup(
            historicSettingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(historicSettingsPanelLayout.createSequentialGroup()
                .add(historicSettingsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(0, 131, Short.MAX_VALUE))
        );

        GroupLayout queryHistoryDialogLayout = new GroupLayout(queryHistoryDialog.getContentPane());
        queryHistoryDialog.getContentPane().setLayout(queryHistoryDialogLayout);
        queryHistoryDialogLayout.setHorizontalGroup(
            queryHistoryDialogLayout.createParallelGroup(GroupLayout.LEADING)
            .add(queryHistoryDialogLayout.createSequentialGroup()
                .addContainerGap()
                .add(historicSettingsPanel, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
                .addContainerGap())
        );
        queryHistoryDialogLayout.setVerticalGroup(
            queryHistoryDialogLayout.createParallelGroup(GroupLayout.LEADING)
            .add(queryHistoryDialogLayout.createSequentialGroup()
                .addContainerGap()
                .add(historicSettingsPanel, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .addContainerGap())
        );

        setMinimumSize(new java.awt.Dimension(479, 300));
        setPreferredSize(new java.awt.Dimension(479, 300));
        setLayout(new BorderLayout());

        northMainPanel.setBackground(new java.awt.Color(51, 51, 51));
        northMainPanel.setPreferredSize(new java.awt.Dimension(0, 60));
        northMainPanel.setRequestFocusEnabled(false);

        // Tabs sit on the left edge. The change listener is added before any tab exists, so adding
        // the first tab already fires it; updateEvents drops that call because start-up has not
        // finished.
        EventModeTab.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        EventModeTab.setForeground(new java.awt.Color(255, 255, 255));
        EventModeTab.setTabPlacement(JTabbedPane.LEFT);
        EventModeTab.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        EventModeTab.setPreferredSize(new java.awt.Dimension(0, 30));
        EventModeTab.addChangeListener(formListener);

        currentSettingsPanel.setBackground(Color.black);
        currentSettingsPanel.setMinimumSize(new java.awt.Dimension(551, 45));
        currentSettingsPanel.setPreferredSize(new java.awt.Dimension(297, 27));
        currentSettingsPanel.setLayout(new BorderLayout());

        jPanel15.setBackground(new java.awt.Color(51, 51, 51));
        jPanel15.setPreferredSize(new java.awt.Dimension(180, 18));

        jLabel11.setBackground(new java.awt.Color(204, 204, 255));
        jLabel11.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jLabel11.setForeground(Color.white);
        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText("Showing the last"); // NOI18N

        gHoursFromNowCombo.setBackground(new java.awt.Color(204, 204, 204));
        gHoursFromNowCombo.setEditable(true);
        gHoursFromNowCombo.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        gHoursFromNowCombo.setMaximumRowCount(12);
        // Values are hours, and index 1 selects "2.0", so the Current view starts with a two-hour
        // window. The combo is editable, so any number can be typed, e.g. 0.5 for thirty minutes.
        gHoursFromNowCombo.setModel(new DefaultComboBoxModel(new String[] { "1.0", "2.0", "4.0", "6.0", "8.0", "10.0", "12.0", "24", "48" }));
        gHoursFromNowCombo.setSelectedIndex(1);
        gHoursFromNowCombo.setToolTipText("You can enter any number here. For example (0.5) means last 30min"); // NOI18N
        gHoursFromNowCombo.setMinimumSize(new java.awt.Dimension(60, 22));
        gHoursFromNowCombo.setPreferredSize(new java.awt.Dimension(70, 25));
        gHoursFromNowCombo.addItemListener(formListener);

        jLabel13.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jLabel13.setForeground(Color.white);
        jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel13.setText("hours"); // NOI18N

        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel15Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel11, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(gHoursFromNowCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel13, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(623, Short.MAX_VALUE))
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel15Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel15Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel11, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                    .add(gHoursFromNowCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addContainerGap(10, Short.MAX_VALUE))
        );

        currentSettingsPanel.add(jPanel15, BorderLayout.CENTER);

        EventModeTab.addTab("Current", currentSettingsPanel);

        historyPanel.setBackground(new java.awt.Color(51, 51, 51));

        jPanel10.setBackground(new java.awt.Color(51, 51, 51));

        jLabel8.setBackground(new java.awt.Color(204, 204, 255));
        jLabel8.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jLabel8.setForeground(Color.white);
        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("TO"); // NOI18N
        jLabel8.setPreferredSize(new java.awt.Dimension(70, 14));

        hourEndCombo.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        // Each "HH:00" item gets ":00" appended in makeHistoricEventQuery, e.g. "05:00" becomes
        // "05:00:00". The last item is a single blank.
        hourEndCombo.setModel(new DefaultComboBoxModel(new String[] {
            "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", " " }
        ));
        hourEndCombo.addItemListener(formListener);

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jXDatePicker_stop, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(hourEndCombo, 0, 79, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel10Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jXDatePicker_stop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(hourEndCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel11.setBackground(new java.awt.Color(51, 51, 51));

        // Unlike the end-hour combo, the start-hour combo is editable, so free text can reach the
        // query; makeHistoricEventQuery escapes it.
        hourCombo.setEditable(true);
        hourCombo.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        hourCombo.setModel(new DefaultComboBoxModel(new String[] {
            "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", " " }
        ));
        hourCombo.addItemListener(formListener);

        jLabel1.setBackground(new java.awt.Color(204, 204, 255));
        jLabel1.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jLabel1.setForeground(Color.white);
        jLabel1.setText("FROM"); // NOI18N
        jLabel1.setPreferredSize(new java.awt.Dimension(70, 14));

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jXDatePicker_start, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(hourCombo, 0, 80, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel11Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jXDatePicker_start, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(hourCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout historyPanelLayout = new GroupLayout(historyPanel);
        historyPanel.setLayout(historyPanelLayout);
        historyPanelLayout.setHorizontalGroup(
            historyPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(historyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(298, Short.MAX_VALUE))
        );
        historyPanelLayout.setVerticalGroup(
            historyPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(historyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(historyPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        EventModeTab.addTab("History", historyPanel);

        GroupLayout northMainPanelLayout = new GroupLayout(northMainPanel);
        northMainPanel.setLayout(northMainPanelLayout);
        northMainPanelLayout.setHorizontalGroup(
            northMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(northMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(EventModeTab, GroupLayout.DEFAULT_SIZE, 1009, Short.MAX_VALUE)
                .addContainerGap())
        );
        northMainPanelLayout.setVerticalGroup(
            northMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(northMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(EventModeTab, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(northMainPanel, BorderLayout.NORTH);

        centerMainEvents.setOpaque(false);
        centerMainEvents.setLayout(new BorderLayout());

        jPanel6.setBackground(new java.awt.Color(0, 0, 0));
        jPanel6.setOpaque(false);
        jPanel6.setLayout(new BorderLayout());

        selectionPanel1.setPreferredSize(new java.awt.Dimension(180, 550));
        selectionPanel1.setLayout(new BorderLayout());

        categoryPanel.setBorder(null);
        categoryPanel.setMaximumSize(null);
        categoryPanel.setMinimumSize(new java.awt.Dimension(160, 500));
        categoryPanel.setPreferredSize(new java.awt.Dimension(160, 500));

        gPresentCategoryPanel.setPreferredSize(new java.awt.Dimension(140, 500));
        // Category boxes go into a GridBag column at rows 1, 2, 3 and so on. The separator at
        // gridy 100 with weighty 1.0 takes up all the spare height, which keeps the boxes stacked
        // at the top.
        gPresentCategoryPanel.setLayout(new java.awt.GridBagLayout());

        jSeparator1.setForeground(new java.awt.Color(255, 0, 102));
        jSeparator1.setPreferredSize(new java.awt.Dimension(0, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 100;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gPresentCategoryPanel.add(jSeparator1, gridBagConstraints);

        categoryPanel.setViewportView(gPresentCategoryPanel);

        selectionPanel1.add(categoryPanel, BorderLayout.CENTER);

        jPanel6.add(selectionPanel1, BorderLayout.WEST);

        eventScrollPane.setBackground(new java.awt.Color(255, 255, 255));
        eventScrollPane.setBorder(null); // NOI18N
        eventScrollPane.setDoubleBuffered(true);

        gEventTable.setBackground(Color.black);
        // Three columns matching query columns 0–2, none of them editable.
        gEventTable.setModel(new DefaultTableModel(new Object[][]{},new String[] {"TimeStamp", "Category", "Event"}) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // With auto-resize off, the widths that updateTableData sets on each column hold; a wide
        // event column scrolls horizontally instead of being squeezed.
        gEventTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        gEventTable.setFont(new java.awt.Font("Verdana", 1, 12)); // NOI18N
        gEventTable.setGridColor(new java.awt.Color(0, 0, 0));
        gEventTable.setOpaque(false);
        gEventTable.setPreferredScrollableViewportSize(new java.awt.Dimension(0, 0));
        gEventTable.addMouseMotionListener(formListener);
        eventScrollPane.setViewportView(gEventTable);

        jPanel16.setBackground(new java.awt.Color(51, 51, 51));
        jPanel16.setPreferredSize(new java.awt.Dimension(600, 30));
        jPanel16.setLayout(new java.awt.GridBagLayout());

        currentResultCountLabel.setFont(new java.awt.Font("Verdana", 0, 12)); // NOI18N
        currentResultCountLabel.setForeground(Color.white);
        currentResultCountLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // updateRowCount later replaces this text with "Found n events".
        currentResultCountLabel.setText(" 0 events "); // NOI18N
        currentResultCountLabel.setMaximumSize(new java.awt.Dimension(200, 0));
        currentResultCountLabel.setMinimumSize(new java.awt.Dimension(120, 20));
        currentResultCountLabel.setPreferredSize(new java.awt.Dimension(110, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 4);
        jPanel16.add(currentResultCountLabel, gridBagConstraints);

        rangeLabel.setFont(new java.awt.Font("Verdana", 0, 12)); // NOI18N
        rangeLabel.setForeground(Color.white);
        rangeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 50;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel16.add(rangeLabel, gridBagConstraints);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel16, GroupLayout.DEFAULT_SIZE, 829, Short.MAX_VALUE)
                    .add(eventScrollPane))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(eventScrollPane, GroupLayout.DEFAULT_SIZE, 716, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel6.add(jPanel4, BorderLayout.CENTER);

        centerMainEvents.add(jPanel6, BorderLayout.CENTER);

        jPanel3.setPreferredSize(new java.awt.Dimension(1005, 40));

        btn_selectAll.setBackground(new java.awt.Color(0, 51, 102));
        btn_selectAll.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        btn_selectAll.setForeground(new java.awt.Color(255, 255, 255));
        btn_selectAll.setText("Select All"); // NOI18N
        btn_selectAll.setFocusable(false);
        btn_selectAll.setHorizontalTextPosition(SwingConstants.CENTER);
        btn_selectAll.setVerticalTextPosition(SwingConstants.BOTTOM);
        btn_selectAll.addActionListener(formListener);

        btn_clearSelection.setBackground(new java.awt.Color(0, 51, 102));
        btn_clearSelection.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        btn_clearSelection.setForeground(new java.awt.Color(255, 255, 255));
        btn_clearSelection.setText("Clear"); // NOI18N
        btn_clearSelection.setFocusable(false);
        btn_clearSelection.setHorizontalTextPosition(SwingConstants.CENTER);
        btn_clearSelection.setVerticalTextPosition(SwingConstants.BOTTOM);
        btn_clearSelection.addActionListener(formListener);

        saveEventsBtn.setBackground(new java.awt.Color(0, 51, 102));
        saveEventsBtn.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        saveEventsBtn.setForeground(new java.awt.Color(255, 255, 255));
        saveEventsBtn.setText("Export (csv)"); // NOI18N
        saveEventsBtn.setFocusable(false);
        saveEventsBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        saveEventsBtn.setMinimumSize(new java.awt.Dimension(104, 14));
        saveEventsBtn.setPreferredSize(new java.awt.Dimension(104, 20));
        saveEventsBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveEventsBtn.addActionListener(formListener);

        currentRefreshBtn.setBackground(new java.awt.Color(0, 51, 102));
        currentRefreshBtn.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        currentRefreshBtn.setForeground(new java.awt.Color(255, 255, 255));
        currentRefreshBtn.setText("    Refresh    "); // NOI18N
        currentRefreshBtn.setFocusable(false);
        currentRefreshBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        currentRefreshBtn.setPreferredSize(new java.awt.Dimension(103, 20));
        currentRefreshBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        currentRefreshBtn.addActionListener(formListener);

        searchTextField.setHorizontalAlignment(JTextField.LEFT);
        // The initial "*" is the same text the search listeners use for a blank field.
        searchTextField.setText("*"); // NOI18N
        searchTextField.setToolTipText("Search"); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(currentRefreshBtn, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btn_selectAll)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btn_clearSelection)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(saveEventsBtn, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 385, Short.MAX_VALUE)
                .add(searchTextField, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(currentRefreshBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btn_selectAll, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, saveEventsBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btn_clearSelection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(searchTextField))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        centerMainEvents.add(jPanel3, BorderLayout.PAGE_START);

        add(centerMainEvents, BorderLayout.CENTER);
    }
    // </editor-fold>
    // Variables declaration - do not modify
    public ButtonGroup buttonGroup;
    public JButton ApplyFontChanges;
    public JButton ApplyFontChanges1;
    public JTabbedPane EventModeTab;
    public JButton btn_clearSelection;
    public JButton btn_selectAll;
    public JPanel centerMainEvents;
    public JCheckBox chkbx_debug;
    public JScrollPane categoryPanel;
    public JButton currentRefreshBtn;
    public JLabel currentResultCountLabel;
    public JPanel currentSettingsPanel;
    public JScrollPane eventScrollPane;
    public iTableBean gEventTable;
    public JComboBox gFontID;
    public JComboBox gFontListBox;
    public JComboBox gFontSizeBox;
    public JComboBox gFontStyleBox;
    public JComboBox gHoursFromNowCombo;
    public JPanel gPresentCategoryPanel;
    public JPanel historicSettingsPanel;
    public JPanel historyPanel;
    public JComboBox hourCombo;
    public JComboBox hourEndCombo;
    public JButton jButton1;
    public JLabel jLabel1;
    public JLabel jLabel11;
    public JLabel jLabel13;
    public JLabel jLabel4;
    public JLabel jLabel8;
    public JPanel jPanel1;
    public JPanel jPanel10;
    public JPanel jPanel11;
    public JPanel jPanel12;
    public JPanel jPanel15;
    public JPanel jPanel16;
    public JPanel jPanel2;
    public JPanel jPanel3;
    public JPanel jPanel4;
    public JPanel jPanel5;
    public JPanel jPanel6;
    public JPanel jPanel9;
    public JScrollPane jScrollPane1;
    public JSeparator jSeparator1;
    public org.jdesktop.swingx.JXDatePicker jXDatePicker_start;
    public org.jdesktop.swingx.JXDatePicker jXDatePicker_stop;
    public JDialog alertDialog;
    public JLabel alertLabel;
    public JTextPane alertText;
    public JPanel northMainPanel;
    public JDialog queryHistoryDialog;
    public JLabel rangeLabel;
    public JButton saveEventsBtn;
    public JTextField searchTextField;
    public JPanel selectionPanel1;
    public JDialog settingsDialog;
    public JPanel settings_n_Info;
    public JSlider updateSlider;
    // End of variables declaration//GEN-END:variables
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.ItemListener, java.awt.event.MouseMotionListener, javax.swing.event.ChangeListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // One FormListener serves every generated widget. Each callback picks the handler by
            // comparing the event source with the field by identity, so a new widget needs its own
            // branch here.
            if (evt.getSource() == EventViewer_WS.this.btn_selectAll) {
                EventViewer_WS.this.btn_selectAllActionPerformed(evt);
            } else if (evt.getSource() == EventViewer_WS.this.btn_clearSelection) {
                EventViewer_WS.this.btn_clearSelectionActionPerformed(evt);
            } else if (evt.getSource() == EventViewer_WS.this.saveEventsBtn) {
                EventViewer_WS.this.saveEventsBtnActionPerformed(evt);
            } else if (evt.getSource() == EventViewer_WS.this.currentRefreshBtn) {
                EventViewer_WS.this.currentRefreshBtnActionPerformed(evt);
            } else if (evt.getSource() == EventViewer_WS.this.jButton1) {
                EventViewer_WS.this.jButton1ActionPerformed(evt);
            } else if (evt.getSource() == EventViewer_WS.this.chkbx_debug) {
                EventViewer_WS.this.chkbx_debugActionPerformed(evt);
            } else if (evt.getSource() == EventViewer_WS.this.ApplyFontChanges) {
                EventViewer_WS.this.ApplyFontChangesActionPerformed(evt);
            } else if (evt.getSource() == EventViewer_WS.this.ApplyFontChanges1) {
                EventViewer_WS.this.ApplyFontChanges1ActionPerformed(evt);
            }
        }

        @Override
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            // All three combos are routed here; each handler then reacts only to SELECTED events.
            if (evt.getSource() == EventViewer_WS.this.gHoursFromNowCombo) {
                EventViewer_WS.this.gHoursFromNowComboItemStateChanged(evt);
            } else if (evt.getSource() == EventViewer_WS.this.hourEndCombo) {
                EventViewer_WS.this.hourEndComboItemStateChanged(evt);
            } else if (evt.getSource() == EventViewer_WS.this.hourCombo) {
                EventViewer_WS.this.hourComboItemStateChanged(evt);
            }
        }

        @Override
        public void mouseDragged(java.awt.event.MouseEvent evt) {
        }

        @Override
        public void mouseMoved(java.awt.event.MouseEvent evt) {
            if (evt.getSource() == EventViewer_WS.this.gEventTable) {
                EventViewer_WS.this.gEventTableMouseMoved(evt);
            }
        }

        @Override
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
            // Both the mode tabs and the slider send ChangeEvents, so the source decides between a
            // mode switch and a new poll interval.
            if (evt.getSource() == EventViewer_WS.this.EventModeTab) {
                EventViewer_WS.this.EventModeTabStateChanged(evt);
            } else if (evt.getSource() == EventViewer_WS.this.updateSlider) {
                EventViewer_WS.this.updateSliderStateChanged(evt);
            }
        }
    }

    private void gEventTableMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_gEventTableMouseMoved
    }//GEN-LAST:event_gEventTableMouseMoved

    /**
     * Only gates TableWatcher's verbose tracing; queries are not affected.
     */
    private void chkbx_debugActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkbx_debugActionPerformed
        if (chkbx_debug.isSelected()) {
            gShowVerboseOutput = true;
        } else {
            gShowVerboseOutput = false;
        }
    }//GEN-LAST:event_chkbx_debugActionPerformed

    private void updateSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_updateSliderStateChanged
        updatePollTimeInterval(evt);
    }//GEN-LAST:event_updateSliderStateChanged

    /**
     * Unticking each box fires its item listener, which removes the category from
     * gSelectedCategories. With the map then empty, the direct refreshEvents call takes its early
     * path and empties the table on this thread, without a query.
     */
    private void btn_clearSelectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_clearSelectionActionPerformed
        enableCategoryComponentsTo(gPresentCategoryPanel.getComponents(), false);
        refreshEvents(gEventMode); // does UI update
    }//GEN-LAST:event_btn_clearSelectionActionPerformed

    /**
     * Ticking each box re-adds its category through its item listener. The first of those events
     * schedules a refresh and later ones are dropped while it runs, and the final updateEvents is
     * dropped as well if that refresh is still running.
     */
    private void btn_selectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btn_selectAllActionPerformed
        if (!gEventViewerStarted) {
            return;
        }
        enableCategoryComponentsTo(gPresentCategoryPanel.getComponents(), true);
        updateEvents(); // does UI update
    }//GEN-LAST:event_btn_selectAllActionPerformed

    /**
     * Writes the chosen font under all three keys, then redraws from gLastGoodQuery without a new
     * query. Before start-up the font step returns early and only the redraw runs.
     */
    private void ApplyFontChanges1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ApplyFontChanges1ActionPerformed
        updateObjectDisplayFeatures(true); // does UI update
        updateTableData(gEventTable, eventTableRenderer, gLastGoodQuery);
    }//GEN-LAST:event_ApplyFontChanges1ActionPerformed

    /**
     * The mode follows the tab title: only "History" selects PastMode, and every other tab means
     * Current.
     */
    private void EventModeTabStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_EventModeTabStateChanged
        if (EventModeTab.getTitleAt(EventModeTab.getSelectedIndex()).compareTo("History")==0) {
            gEventMode = EventModeWrap.PastMode;
        } else {
            gEventMode = EventModeWrap.CurrentMode;
        }
        updateEvents();  // does UI update
    }//GEN-LAST:event_EventModeTabStateChanged

    private void ApplyFontChangesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ApplyFontChangesActionPerformed
        updateObjectDisplayFeatures(false); // does UI update
        updateTableData(gEventTable, eventTableRenderer, gLastGoodQuery);
    }//GEN-LAST:event_ApplyFontChangesActionPerformed

    /**
     * Exports gLastGoodQuery, the rows shown after the last query that returned any, as CSV. The
     * file name is built from the service ID, the table name and the current time.
     */
    private void saveEventsBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveEventsBtnActionPerformed

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        StringBuilder fileName = new StringBuilder();

        if (get_WebServiceID() != null) {
            fileName.append(String.valueOf(get_WebServiceID())
                    .replaceAll("https", "")
                    .replaceAll("/", "")
                    .replaceAll(":", ""));
        } else {
            fileName.append("acme-events");
        }
        fileName.append(String.format(" [%s] ", get_LogTable()));
        fileName.append(sdf.format(new java.util.Date()));

        String title = "Export Events" ;

        try {

            // Nothing has been queried successfully yet, so no file dialog opens at all.
            if (gLastGoodQuery == null) {
                return;
            }

            StringBuffer buffer = new StringBuffer(1000);

            /*header*/
            buffer.append("\"Year\",\"Month\",\"Day\",\"Hour\",\"TimeStamp\",\"Category\",\"Message\",\"Tag\"\n");

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

            /*data*/
            for (SingleRow singleRow : gLastGoodQuery) {
                // Parses column 0 with the same layout that Date_Format '%Y-%m-%d %T' in fields
                // produces. A value in any other layout throws and ends the export in the catch
                // below.
                LocalDateTime ldc = LocalDateTime.parse(singleRow.data.get(0), formatter);

                // The four leading columns are plain numbers without quotes: a time of day
                // 09:15:00 gives an Hour value of 9, and month and day lose leading zeros in the
                // same way.
                String ymdh = String.format("%s,%s,%s,%s,",
                        ldc.getYear(),
                        ldc.getMonthValue(),
                        ldc.getDayOfMonth(),
                        ldc.getHour());
                buffer.append(ymdh);
                buffer.append("\"");
                // a quote inside a field is written twice, as CSV reads it back
                List<String> quotedFields = new ArrayList<String>();
                for (String field : singleRow.getData()) {
                    quotedFields.add(String.valueOf(field).replace("\"", "\"\""));
                }
                // All fields of the row follow in quotes, e.g. say "hi" becomes "say ""hi""", so
                // time, category, message and source fill the last four header columns.
                buffer.append(String.join("\",\"", quotedFields));
                buffer.append("\"");
                buffer.append("\n");
            }

            java.util.ArrayList<String> exts = new java.util.ArrayList<String>();
            exts.add("csv");

            fileName.append(".csv");

            // A null result writes nothing. Writing happens only after the whole buffer is built,
            // so a failing row never leaves a partial file.
            File f = GeneralFileIO.awt_ChooseFile(null, exts, fileName.toString(), title, 1);
            if (f != null) {
                GeneralFileIO.writeStringToFile(f.getCanonicalPath(), buffer.toString());

                int option = JOptionPane.showConfirmDialog(null, "Save successful.\n\nWould you like me to open\n" + f.getCanonicalPath(), "Question !!", JOptionPane.YES_NO_OPTION);
                if (option == JOptionPane.YES_OPTION) {
                    Desktop.getDesktop().open(f);
                }
            }
        } catch (Exception ex) {
            // Any failure, including a timestamp that does not parse, is shown in an error dialog
            // instead of being thrown to the Swing event thread.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Export failed: " + ex, title, JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_saveEventsBtnActionPerformed

    private void hourEndComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_hourEndComboItemStateChanged
        // Changing a combo fires DESELECTED for the old item and SELECTED for the new one;
        // reacting only to SELECTED keeps it to one refresh per change.
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            updateEvents(); // does UI update
        }
    }//GEN-LAST:event_hourEndComboItemStateChanged

    private void currentRefreshBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_currentRefreshBtnActionPerformed
        // Same start-up guard that updateEvents applies, checked here before asking for a refresh.
        if (!gEventViewerStarted) {
            return;
        }
        updateEvents(); // does UI update
    }//GEN-LAST:event_currentRefreshBtnActionPerformed

    private void gHoursFromNowComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_gHoursFromNowComboItemStateChanged

        // Only SELECTED counts, so a change does not cause two refreshes. A typed value in the
        // editable combo also arrives here once it is committed.
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            updateEvents(); // does UI update
        }
    }//GEN-LAST:event_gHoursFromNowComboItemStateChanged

    private void hourComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_hourComboItemStateChanged
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            updateEvents(); // does UI update
        }
    }//GEN-LAST:event_hourComboItemStateChanged

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Hiding the modal alert lets the thread that showed it, inside testWebService or
        // fetchCategories, carry on.
        alertHide();
    }//GEN-LAST:event_jButton1ActionPerformed

    /*////////////////////////////////////////////////////////////
     *
     * Here be GUI friendly functions
     * 
     *///////////////////////////////////////////////////////////
    
    private void updateObjectDisplayFeatures(boolean doAll) {
        
        // Before start-up the font settings stay untouched, so Apply and Change All then only
        // redraw the table.
        if (!gEventViewerStarted)
            return;
        
        // The font is built from three combos: family from gFontListBox (filled by fetchFonts),
        // style through getFontStyle, and size parsed as an integer.
        String fontname = gFontListBox.getSelectedItem().toString();
        int style = getFontStyle(gFontStyleBox.getSelectedItem().toString());
        int size = Integer.parseInt(gFontSizeBox.getSelectedItem().toString());
        Font newFont = new Font(fontname, style, size);
        // Apply changes only the entry selected in gFontID: choosing "Category", Bold and 14
        // replaces fontLookup["Category"] and leaves the Timestamp and Event fonts as they were.
        if (doAll == false) {
            String hashKey = gFontID.getSelectedItem().toString();
            Debug.errPrint(this, ("key=" + hashKey + " is being set to " + fontname));
            fontLookup.put(hashKey, newFont); // register the new font settings
        } else {
            final int count = gFontID.getItemCount();
            for (int i = 0; i < count; i++) {
                String hashKey = gFontID.getItemAt(i).toString();
                fontLookup.put(hashKey, newFont); // register the new font settings
                
                Debug.errPrint(this, ("key=" + hashKey + " is being set to " + fontname));
            }
        }
    }

    /**
     * Compares without case, so "Bold" yields Font.BOLD. Any unknown text falls back to Font.PLAIN
     * instead of failing.
     */
    private int getFontStyle(String styleString) {
        if (styleString.compareToIgnoreCase("PLAIN") == 0) {
            return Font.PLAIN;
        }
        if (styleString.compareToIgnoreCase("BOLD") == 0) {
            return Font.BOLD;
        }
        if (styleString.compareToIgnoreCase("ITALIC") == 0) {
            return Font.ITALIC;
        }
        return Font.PLAIN;

    }

    // Rebuild the search filter from the search field
    private void updateFilters() {
        String filterString = "*";
        if (searchTextField.getText().isEmpty()) {
            filterString = "*";
        } else {
            filterString = searchTextField.getText().trim();
        }
        updateFilters(filterString);
    }

    private void updateFilters(String filterString) {
        try {
            // Wrapping the text in ".*" turns the whole-string matches() in refreshEvents into a
            // contains test: "pump" becomes ".*pump.*". The text is a regex, so characters such as
            // ( or [ act as regex syntax.
            gPattern = java.util.regex.Pattern.compile(".*" + filterString + ".*");
        } catch (Exception err) {
            System.err.println("Pattern.compile :: Error while parsing RegExp (" + filterString + ")!");
            // A text that does not compile clears the filter, which shows every row.
            gPattern = null;
        }
        System.out.println("updated-filter  '" + filterString + "'");
        updateEvents();
    }

    // FLOW: When clicking in a chkBx   
    //User re-enabled a particular catgory [chkBx is selected]
    private void updateCheckedSelectionHash(java.awt.event.ItemEvent evt) {

        // UI update

        final String item = ((JCheckBox) evt.getItem()).getText();
        // The checkbox text is the category name and serves as the key. Both transitions update
        // the map before asking for a refresh, so the next query already uses the new selection.
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            gSelectedCategories.put(item, "1");
            updateEvents();
        } else if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
            gSelectedCategories.remove(item);
            updateEvents();
        }

    }

    /**
     * synchronized so two callers cannot both see the flag false and schedule two runs. Requests
     * made while a run is active are dropped, not queued, so a change made mid-run appears only
     * with the next refresh.
     */
    private synchronized void updateEvents() {
        try { //FLOW: When all chkBx updated
            if (!gEventThreadUpdating && gEventViewerStarted) {

                gEventThreadUpdating = true;
                ThreadUtils.invokeLater("GeneralEventViewer updateEvents()", new RefreshEvents(gEventMode)); //invoke later with a particular query type
            } else {
                System.out.println("skipping-event : already updating");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the query for the given mode, runs it through EVENTVIEWER_EVENT_STMT, filters the
     * rows with gPattern and stores them in gLastGoodQuery. Only the table update is posted to the
     * event dispatch thread; the rest runs on whichever thread called it: RefreshEvents, the
     * initializer, or Clear on the event thread.
     */
    private void refreshEvents(int eventMode) {

        // With no category ticked the Category in (...) list would be empty, so no query is run
        // and the table is emptied instead.
        if (gSelectedCategories.size() <= 0) {
            updateTableData(gEventTable, eventTableRenderer, new ArrayList<SingleRow>(new ArrayList()));
            return;
        }

        try {

            // The combo is editable, so this is the typed text as well as a list item.
            String lastHours = (String) gHoursFromNowCombo.getSelectedItem();

            String query = null;
            List<SingleRow> subset = new ArrayList<>();

            if (eventMode == EventModeWrap.CurrentMode) {
                // A null or empty entry falls back to gCurrentTimeSpan, and that value is also
                // shown in the combo.
                if (lastHours != null && lastHours.compareTo("") != 0) {
                    query = makeCurrentEventQuery(lastHours);
                } else {
                    query = makeCurrentEventQuery(gCurrentTimeSpan);  //Default.
                    gHoursFromNowCombo.setSelectedItem(gCurrentTimeSpan);
                }
            } else if (eventMode == EventModeWrap.PastMode) {
                query = makeHistoricEventQuery();
            }

            Trace.info(query);

            // Only the text after the first "SELECT" is sent, as EXPRESSION. "SELECT f FROM T
            // WHERE ..." becomes " f FROM T WHERE ...", and trimming first means leading spaces
            // don't matter.
            String expression = query.trim().replaceFirst("SELECT", "");

            NQSClient client = getNQSClient();

            Map<String, String> subs = new HashMap<>();
            subs.put("EXPRESSION", expression);

            ResultSet result = client.runSelect("EVENTVIEWER_EVENT_STMT", subs);
            
            
            // With no rows, subset stays empty: the table is cleared while gLastGoodQuery keeps
            // the previous rows.
            if (!result.getRows().isEmpty()) {
                List<SingleRow> rows = result.getRows();

                if (this.gPattern != null) {
                    for (SingleRow eventRow : rows) {
                        String timestamp = eventRow.getData().get(0);
                        String message = eventRow.getData().get(2);
                        // A row is kept when the message or the timestamp matches, and matching is
                        // case-sensitive: ".*pump.*" keeps "pump 3 tripped" but drops "Pump 3
                        // tripped". Since column 0 is the formatted time, typing "10:3" finds rows
                        // by time.
                        if (!gPattern.matcher(message).matches() && !gPattern.matcher(timestamp).matches()) {
                            continue;
                        } else {
                            subset.add(eventRow);
                        }
                    }

                } else {
                    subset.clear();
                    subset.addAll(rows);
                }

                // A copy, so that updateTableData removing rows from subset later does not change
                // what export and font re-apply work from.
                gLastGoodQuery = new ArrayList<>(subset);   //stash the full query data

            }

            // The table and the label are changed only on the event dispatch thread. The count
            // shown is taken after updateTableData has dropped rows with a blank message, because
            // both run in this order inside one runnable.
            ThreadUtils.invokeLaterOnEDT(new Runnable() {

                @Override
                public void run() {
                    updateTableData(gEventTable, eventTableRenderer, subset);
                    updateRowCount(currentResultCountLabel, subset.size());

                }
            });

        } catch (Exception err) {
            // Any failure is only traced, and the table keeps showing the previous rows.
            Trace.err(err);
        }
    }

    /**
     * Selected categories as a quoted, comma separated list.
     * 
     * @return
     */
    private String selectedCategoriesCSV() {
        // Quotes each selected name and doubles any quote inside it: A and O'Neil give
        // 'A','O''Neil'. The order follows the HashMap, which does not matter inside IN (...).
        java.util.ArrayList t = new java.util.ArrayList();
        java.util.Iterator it = gSelectedCategories.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            t.add(String.format("'%s'", String.valueOf(key).replace("'", "''")));
        }

        return String.join(",", t);
    }

    private List getSelectedCategoryPairs() { //make this distinct from the CSV format, it's for an AND clause
        java.util.ArrayList t = new java.util.ArrayList();
        java.util.Iterator it = gSelectedCategories.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            t.add("Category = '" + key + "'");
        }
        return t;
    }

    /**
     * Builds the Current-mode query. With "2.0" and categories A and B it reads SELECT <fields>
     * FROM EventHistory WHERE SQLTime >= Now() - Interval 120.0 Minute AND Category in  ('A','B')
     * ORDER BY SQLTime DESC.
     */
    private String makeCurrentEventQuery(String lastHours) {
        // Hours become minutes: "0.5" gives 30.0 and "24" gives 1440.0.
        double minutesAgo = (StringTo.Double(lastHours, 4.0) * 60.0);
        String currentFields = EventViewer_WS.fields;
        String fromStr = "FROM " + get_LogTable();
        String whereStr = "WHERE SQLTime >= Now() - Interval " + minutesAgo + " Minute";
        String orderStr = "ORDER BY SQLTime DESC";
        // Starts with AND because it is placed right after the WHERE clause.
        String joinClause = "AND " + String.format("Category in  (%s)", selectedCategoriesCSV());

        Calendar cal = Calendar.getInstance();

        // The label uses the local clock and whole minutes, while the query uses the database's
        // Now(): 1.01 h is 60.6 minutes in the query but 60 in the label.
        cal.add(Calendar.MINUTE, -1 * (int) minutesAgo);
        rangeLabel.setText("Since " + cal.getTime());

        return String.format("SELECT %s %s %s %s %s", currentFields, fromStr, whereStr, joinClause, orderStr);
    }

    private Date dateStart() {
        return jXDatePicker_start.getDate();
    }

    private Date dateStop() {
        return jXDatePicker_stop.getDate();
    }
    
  
    
    /**
     * Builds the History-mode query from the two date pickers and hour combos, and shows the range
     * in rangeLabel. Both bounds are quoted text compared with BETWEEN, which includes both ends.
     */
    private String makeHistoricEventQuery() {

        String currentFields = EventViewer_WS.fields;
        String fromStr = "FROM " + get_LogTable();
        String orderStr;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Each bound is the picker's day as yyyy-MM-dd plus the hour item plus ":00", so day D
        // with "05:00" gives "D 05:00:00".
        StringBuilder startDateTime = new StringBuilder(sdf.format(dateStart()));
        StringBuilder endDateTime = new StringBuilder(sdf.format(dateStop()));

        startDateTime.append(" " + hourCombo.getSelectedItem().toString() + ":00");
        endDateTime.append(" " + hourEndCombo.getSelectedItem().toString() + ":00");

        rangeLabel.setText("Range is " + startDateTime + " to " + endDateTime);

        String joinClause = "AND (" + String.format("Category in  (%s)", selectedCategoriesCSV()) + ")";
        // Both bounds are escaped before going inside quotes, since the start-hour combo accepts
        // typed text.
        String whereStr = "WHERE SQLTime between '" + escapeSqlText(startDateTime.toString()) + "' AND '" + escapeSqlText(endDateTime.toString()) + "' ";
        orderStr = "ORDER BY SQLTime DESC";

        return String.format("SELECT %s %s %s %s %s", currentFields, fromStr, whereStr, joinClause, orderStr);
    }

    // escape text placed inside a single quoted SQL string literal
    private static String escapeSqlText(String value) {
        // Doubles backslashes, then single quotes: a\b'c becomes a\\b''c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Puts rows into the table and sizes rows and columns from the current fonts. It drops rows
     * without a message, from the caller's list as well, and rebuilds rowCategoryLookup for the
     * renderer. The event column takes its width from the longest message.
     */
    private void updateTableData(final iTableBean table, EventTableRenderer tableRenderer, List<SingleRow> result) {

        int timeWidth = 30; // timestamp width
        int typeWidth = 30;
        int eventWidth = 50;

        int timeHeight = 23;  // jtable row height for timestamp
        int typeHeight = 23;  // jtable row height for category
        int eventHeight = 23; // jtable row height for event

        int maxEventLength = 0;
        int maxIndex = 0;

        // Cleared before the null check, so even a null result leaves no stale categories for the
        // renderer.
        rowCategoryLookup.clear();
        if (result == null) {
            return;
        }

        List tableData = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            SingleRow singleRow = result.get(i); // are arrays
            List row = singleRow.getData(); // are arrays

            // Removing a row and stepping i back keeps i equal to the row's index in tableData;
            // rows 0–4 with row 2 blank give the survivors indices 0–3.
            if (row == null || row.size() < 2) { // we have something bogus
                result.remove(i);
                i--;
            } else {
                String category = row.get(1).toString();
                String event = row.get(2).toString();

                if (event != null && event.trim().compareTo("") == 0) {
                    result.remove(i);
                    i--;
                } else {
                    // Keyed by that final index, which is the row number the renderer sees.
                    rowCategoryLookup.put(String.valueOf(i), row.get(1).toString());
                    int localLen = row.get(2).toString().length();
                    if (localLen > maxEventLength) {
                        maxEventLength = localLen;
                        maxIndex = i;
                    }
                    tableData.add(row);
                }

            }
        }
        // The table receives the surviving rows even when there are none; all sizing after this
        // needs at least one row.
        table.setTableData(tableData);

        Font timeFont = (Font) fontLookup.get("Timestamp");
        Font categoryFont = (Font) fontLookup.get("Category");
        Font eventFont = (Font) fontLookup.get("Event");

        if (result.size() < 1) {
            return;
        }

        // The row with the longest message, found by maxIndex, sizes the event column.
        java.util.List trow = (java.util.List) tableData.get(maxIndex);

        // Fixed sample strings size the first two columns: a full timestamp plus a space, and
        // fifteen characters for the category.
        timeWidth = table.getFontMetrics(timeFont).stringWidth("XXXX-XX-XX HH:MM:SS ");

        typeWidth = table.getFontMetrics(categoryFont).stringWidth("XXXXXXXXXXXXXXX");

        eventWidth = table.getFontMetrics(eventFont).stringWidth(trow.get(2).toString() + " XXXXXXXX");

        if (timeFont != null) {
            timeHeight = table.getFontMetrics(timeFont).getHeight();
        }
        if (categoryFont != null) {
            typeHeight = table.getFontMetrics(categoryFont).getHeight();
        }
        if (eventFont != null) {
            eventHeight = table.getFontMetrics(eventFont).getHeight();
        }

        // Starts from the event font's height. Each strict comparison replaces it only when one
        // height is greater than both others.
        int maxHeight = eventHeight; // long equation to figure out the tallest row in our current font settings
        if (timeHeight > typeHeight && timeHeight > eventHeight) {
            maxHeight = timeHeight;
        }
        if (typeHeight > timeHeight && typeHeight > eventHeight) {
            maxHeight = typeHeight;
        }
        if (eventHeight > typeHeight && eventHeight > timeHeight) {
            maxHeight = eventHeight;
        }
        // Adds a quarter for spacing: a height of 16 gives 16 + 4 = 20 pixels per row.
        table.setRowHeight(maxHeight + (int) (maxHeight * .25));

        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(tableRenderer);
        // Time and category columns are pinned to their measured width plus padding (10 and 20),
        // so only the event column changes size.
        timeWidth += 10;
        column.setMaxWidth(timeWidth);
        column.setMinWidth(timeWidth);

        column = table.getColumnModel().getColumn(1);
        column.setCellRenderer(tableRenderer);
        typeWidth += 20;
        column.setMaxWidth(typeWidth);
        column.setMinWidth(typeWidth);

        column = table.getColumnModel().getColumn(2);
        column.setCellRenderer(tableRenderer);

        eventWidth += 10;
        // Inside the scroll pane the parent is the viewport. Example: viewport 1000, time 150 and
        // category 120 with an event width of 400 gives 1000 > 670, so the event column is at
        // least 730 wide and fills the rest.
        int parentWidth = table.getParent().getWidth();

        if (parentWidth > (typeWidth + timeWidth + eventWidth)) {
            int remainingWidth = parentWidth - timeWidth - typeWidth;
            column.setMinWidth(remainingWidth);
        } else {
            // When the columns don't fit, the event column is pinned to its measured width, and
            // auto-resize being off makes the table scroll sideways.
            column.setMaxWidth(eventWidth);
            column.setMinWidth(eventWidth);
        }

        table.validate();
    }

    private void updateRowCount(JLabel label, int count) {
        label.setText("Found " + count +" events");
    }

   

    //GETTERS/SETTERS

    public String get_LogDatabase() {
        return _LogDatabase;
    }

    public void set_LogDatabase(String _LogDatabase) {
        this._LogDatabase = _LogDatabase;
    }

    public String get_LogDB_Host() {
        return _LogDB_Host;
    }

    public void set_LogDB_Host(String _LogDB_Host) {
        // Stores what CommonMisaraGUI.parseIP returns for the given text, not the raw argument.
        this._LogDB_Host = CommonMisaraGUI.parseIP(this, _LogDB_Host);
    }

    public String get_LogTable() {
        return _LogTable;
    }

    public void set_LogTable(String _LogTable) {
        this._LogTable = _LogTable;
    }

    public int get_EventLimit() {
        return _EventLimit;
    }

    /**
     * Set the limit on the number of events to display.
     * @param _EventLimit A limit on number of events.
     */
    public void set_EventLimit(int _EventLimit) {
        this._EventLimit = _EventLimit;
    }

    /**
     * The font bean properties read and write fontLookup, not the _Font* fields, so they and the
     * font settings change the same entries that updateTableData uses.
     */
    public Font get_FontTimestamp() {
        return (Font) fontLookup.get("Timestamp");
    }

    public void set_FontTimestamp(Font _TimestampFont) {
        fontLookup.put("Timestamp", _TimestampFont);
    }

    public Font get_FontCategory() {
        return (Font) fontLookup.get("Category");
    }

    public void set_FontCategory(Font _FontCategory) {
        fontLookup.put("Category", _FontCategory);
    }

    public Font get_FontEvent() {
        return (Font) fontLookup.get("Event");
    }

    public void set_FontEvent(Font _FontEvent) {
        fontLookup.put("Event", _FontEvent);
    }

    public Color get_SelectedForeground() {
        return selectFG;
    }

    public void set_SelectedForeground(Color _SelectedForeground) {
        this.selectFG = _SelectedForeground;
        // A new colour also goes to the renderer at once, so it applies from the next repaint.
        eventTableRenderer.setSelectedFG(this.selectFG);
    }

    public Color get_SelectedBackground() {
        return selectBG;
    }

    public void set_SelectedBackground(Color _SelectedBackground) {
        this.selectBG = _SelectedBackground;
        eventTableRenderer.setSelectedBG(this.selectBG);
    }

    // hand the font and row-category lookups to the table renderer
    private void updateTableRendererSettings() {
        // Passes the field maps themselves; updateTableData clears and refills rowCategoryLookup
        // on every redraw.
        eventTableRenderer.createFontLookup(fontLookup);
        eventTableRenderer.createRowLookup(rowCategoryLookup);        
        
    }

    /**
     * Add a category
     * @param categoryName category returned by the web service.
     */
    private void addUserCheckBox(final String categoryName) {
        // selected at once: the first refresh runs before the box is built on the EDT
        gSelectedCategories.put(categoryName, "1");
        ThreadUtils.invokeLaterOnEDT(new Runnable() {
            @Override
            public void run() {
                // Created already ticked and before its listener is attached, so creating it
                // raises no item event and no extra refresh.
                JCheckBox newCategorySelector = new JCheckBox(categoryName, true);

                gCurrentCategories.put(categoryName, "");

                newCategorySelector.setOpaque(false);  // Allow panel graphics to be visible
                newCategorySelector.setFont(new Font("Verdana", java.awt.Font.PLAIN, 11));
                newCategorySelector.setBackground(get_CategoryChkBx_BGCOLOR());
                newCategorySelector.setForeground(get_CategoryChkBx_FGCOLOR());
                newCategorySelector.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

                newCategorySelector.setMargin(new Insets(0, 0, 0, 0));
                java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = 0;
                // gridy is the count after this category was added, so the first box lands at row
                // 1, the second at row 2, all above the separator at row 100.
                gridBagConstraints.gridy = gCurrentCategories.size(); //isn't a table we just have to count them           
                gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;

                // FLOW: when the chkbx's are created
                newCategorySelector.addItemListener(new java.awt.event.ItemListener() {
                    @Override
                    public void itemStateChanged(java.awt.event.ItemEvent evt) {
                        updateCheckedSelectionHash(evt);
                    }
                });

                newCategorySelector.addMouseListener(new java.awt.event.MouseAdapter() {
                    @Override
                    public void mouseEntered(java.awt.event.MouseEvent e) {
                        // Hover highlighting: entering makes the box opaque, bold and light grey,
                        // and leaving restores the transparent, plain look.
                        if (e.getSource() instanceof JCheckBox) {
                            JCheckBox bx = (JCheckBox) e.getSource();
                            bx.setOpaque(true);
                            bx.setBorderPainted(true);
                            bx.setFont(new Font("Verdana", java.awt.Font.BOLD, 11));
                            bx.setBackground(java.awt.Color.LIGHT_GRAY);
                        }
                    }

                    @Override
                    public void mouseExited(java.awt.event.MouseEvent e) {
                        if (e.getSource() instanceof JCheckBox) {
                            JCheckBox bx = (JCheckBox) e.getSource();
                            bx.setOpaque(false);
                            bx.setBorderPainted(false);
                            bx.setFont(new Font("Verdana", java.awt.Font.PLAIN, 11));
                            bx.setBackground(get_CategoryChkBx_BGCOLOR());
                        }
                    }
                });

                // the category panel grows once its boxes need more than its height; it scrolls
                java.awt.Dimension curSize = gPresentCategoryPanel.getPreferredSize();
                // The panel only grows: with a height of 24 and 20 boxes, 21 × 24 = 504 exceeds
                // the initial 500, so the scroll pane starts scrolling; 10 boxes need 264 and
                // leave it at 500.
                curSize.height = Math.max(curSize.height, (gCurrentCategories.size() + 1) * get_CategoryChkBx_height());
                gPresentCategoryPanel.setPreferredSize(curSize);

                newCategorySelector.setPreferredSize(new java.awt.Dimension(get_CategoryChkBx_width(), get_CategoryChkBx_height())); // width/height of a checkbox
                gPresentCategoryPanel.add(newCategorySelector, gridBagConstraints);

                // validate lays the panel out again so the new box gets a position and shows.
                gPresentCategoryPanel.validate();  // If adding/removing java Components, you must call these after being made visible (otherwise it ends up off screen)
            }
        });

    }

    /**
     * Fetch the categories using the category query in the setup guide.
     */
    private void fetchCategories() {

        StringBuilder sb = new StringBuilder("#EVENT QUERY SUB-SYSTEM INCOMPLETE\n\n"
                + "Admin, please add the following to the NSQ "
                + "definition for WebService:"
                + get_WebServiceID() + "\n\n");
        
        try {
            NQSClient client = getNQSClient();
            Map subs = new LinkedHashMap();
            subs.put(EventViewerNQS.NQSVAR_EVENTDB,get_LogDatabase());
            subs.put(EventViewerNQS.NQSVAR_EVENTTBL,get_LogTable());
            ResultSet result = client.runSelect("EVENTVIEWER_CATEGORY_STMT", subs);
            java.util.List<SingleRow> rows = result.getRows();

            for (SingleRow record : rows) {
                // Column 0 of each row is taken as the category name.
                String thisCategory = record.getData().get(0).toString();
                if (!gCurrentCategories.containsKey(thisCategory)) {
                    addUserCheckBox(thisCategory);
                }
            }
            updateTableRendererSettings();

        } catch (OperationException err) {
            // A missing category statement shows the alert with its default definition, and this
            // thread waits until Dismiss. Other errors are only traced, and the existing boxes
            // stay as they are.
            if (err.getMsg().toLowerCase().contains("no such query with name")) {
                sb.append("\n");
                sb.append(EventViewerNQS.defaultCategoryQuery_Insert());
                alertShow(new java.util.Date().toString(), sb.toString());
            } else {
                Trace.err(err);
            }
        } catch (TException ex) {
            Trace.err(ex);
        }

    }

    private void fetchFonts() {
        // Fills the font-family combo with every family the local graphics environment reports.
        String fontNames[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        gFontListBox.setModel(new javax.swing.DefaultComboBoxModel(fontNames));
    }

    public void setPopupServer(MouseAdapter aMenu) {
    }

    // tick or untick every category checkbox
    private void enableCategoryComponentsTo(Component[] c, boolean flag) {
        // setSelected fires item events only when a box actually changes state. Boxes already in
        // the target state stay silent, so Select All on a full selection adds no refresh of its
        // own.
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof JCheckBox) {
                ((JCheckBox) c[i]).setSelected(flag);
            }
        }
    }

    /**
     * Enables or disables every component of the given array, the separator included, and the
     * refresh button. RefreshEvents uses it to lock the category panel while a query runs.
     */
    public void enableComponentsTo(Component[] c, boolean flag) {
        for (Component c1 : c) {
            c1.setEnabled(flag);
        }
        currentRefreshBtn.setEnabled(flag);
    }

    @Override
    public String toString() {
        return getClass().getName() + " : DB=" + get_LogDatabase() + ", Host=" + get_LogDB_Host();
    }

    /**
     * Polls EVENTVIEWER_STATUS_STMT at the interval of gEventPollSleepTime and compares the
     * table's reported row count with the previous one. In Current mode a change in the count
     * requests a refresh through updateEvents. It stops once gDoDispose is set.
     */
    class TableWatcher implements Runnable {

        // POLL the webserver to get DB table status
        int currentRowCount = 0;
        /**
         * -1 marks that no count has been read yet, so the first poll only records the count and
         * never triggers a refresh.
         */
        int previousRowCount = -1;

        public void run() {

            Map<String, String> subs = new HashMap<>();
            subs.put(EventViewerNQS.NQSVAR_EVENTDB, get_LogDatabase());
            subs.put(EventViewerNQS.NQSVAR_EVENTTBL, get_LogTable());

            while (!gDoDispose) {
                try {
                    // Sleeps before each query, so the first poll comes one full interval after
                    // start-up, and a changed interval applies from the next pass.
                    Thread.sleep(getEventPollSleepTime()); //POLLING time

                    long queryTime = System.currentTimeMillis();

                    if (gShowVerboseOutput)
                        Trace.info("POLLING FOR CHANGES in " + subs);
                    ResultSet result = getNQSClient().runSelect("EVENTVIEWER_STATUS_STMT", subs);

                    List<SingleRow> rows = result.getRows();
                    // Only the first row of the status result is read; the count comes from it.
                    SingleRow tableStatus = rows.get(0);
                    //pull out the information from our result set"
                    List<String> columns = result.getColumns();

                    if (gShowVerboseOutput) {
                        Trace.info(columns);
                        Trace.info(tableStatus.getData());
                    }

                    // The column is found by name, without case, and its value is read from the
                    // same position in the row. Integer.parseInt requires the count as plain
                    // digits.
                    for (int i = 0; i < columns.size(); i++) {
                        String colName = columns.get(i);
                        // some servers report the row count column with a leading space
                        if (colName.compareToIgnoreCase("TABLE_ROWS") == 0 || colName.compareToIgnoreCase(" ROWS") == 0) {
                            String rowCount = tableStatus.data.get(i);
                            currentRowCount = Integer.parseInt(rowCount);
                        }
                    }

                    if (gShowVerboseOutput)
                        Trace.info("cur = " + currentRowCount + " <> prev = " + previousRowCount + " .....  " + (currentRowCount - previousRowCount) + " new events");

                    if (currentRowCount != previousRowCount) {
                        // if we're new, or we've gained entries ? update : pass
                        // defaut prev count per above = -1
                        // skip update 1st time, leave blank (after -1 2nd time prev must) == cur and 
                        // this dodges having to store a current State

                        if (gEventMode != EventModeWrap.PastMode && previousRowCount != -1) {
                            // The test is !=, so a falling count triggers a refresh as well.
                            // Example: previous 120, current 125 gives a refresh, and 125 becomes
                            // the previous count.
                            updateEvents();
                        }
                        // Updated in History mode too, so returning to Current mode doesn't
                        // trigger a refresh for changes made meanwhile.
                        previousRowCount = currentRowCount;
                    }

                    // Only traced; its value does not affect the polling.
                    queryTime = result.execution_time;
                    if (gShowVerboseOutput) {
                        Trace.info("Status queryTime = " + queryTime + " ms");
                    }
                } catch (InterruptedException ex) {
                    // An interrupted sleep or a failed query is only logged, and the loop goes on
                    // to its next pass.
                    Trace.err(ex);
                } catch (TException ex) {
                    Trace.err(ex);
                }

            }

        }

    }

    class EventViewerInializer implements Runnable {

        /**
         * Retries testWebService until it returns, then fetches categories, and only then sets
         * gEventViewerStarted, which unlocks every refresh path. It loads the first table directly
         * with refreshEvents and starts TableWatcher last, so polling only begins once the viewer
         * is usable.
         */
        public void run() {
            boolean webServiceAvailable = false;

            //wait for the web service to initialize, waiting can be -forever-
            while (!gDoDispose && !webServiceAvailable) {
                // A TException, such as a failed connection, leaves webServiceAvailable false, and
                // the loop waits 30 000 ms, i.e. 30 seconds, before the next attempt. Raising
                // gDoDispose ends the waiting.
                try {
                    testWebService();
                    webServiceAvailable = true;
                } catch (TException tEx) {
                    Trace.errMsg("Intializing EventViewer", tEx);
                    try {
                        Thread.sleep(30000);
                    } catch (Exception e) {
                        Trace.errMsg("Intializing EventViewer", e);
                    }

                }
            }

            //INIT category panel
            fetchCategories();
            gEventViewerStarted=true; // must follow fetchCategories, this unlocks the select-all/clear fcns.
            //       Make the event table + populate it
            refreshEvents(gEventMode);

            //spawn a separate one in case the client is not available at startup
            ThreadUtils.invokeLater(EventViewer_WS.class.getName() + ".TableWatcher", new TableWatcher());

        }

    }

    /**
     * One refresh pass for the mode captured when it was scheduled. updateEvents creates it after
     * setting gEventThreadUpdating, and only this run clears that flag again.
     */
    class RefreshEvents implements Runnable {

        private int eventMode;

        RefreshEvents(int mode) {
            this.eventMode = mode;
        }

        public void run() {
            try {
                //INIT cat panel
                fetchCategories(); // categories always start chkBox = selected.

                // The category boxes are locked while the query runs, so the selection cannot
                // change in the middle of building it.
                enableComponentsTo(gPresentCategoryPanel.getComponents(), false);
                refreshEvents(this.eventMode);
            } catch (Exception err) {
                err.printStackTrace();
            }
            // Runs after the try block, so even a failed pass unlocks the panel, and the flag is
            // cleared last, which lets the next updateEvents schedule a new run.
            enableComponentsTo(gPresentCategoryPanel.getComponents(), true);
            gEventThreadUpdating = false;
        }
    }

    public Color get_DefaultEventTable_BGColor() {
        return gDefaultEventTable_BGColor;
    }

    public void set_DefaultEventTable_BGColor(Color gDefaultEventTable_BGColor) {
        this.gDefaultEventTable_BGColor = gDefaultEventTable_BGColor;
    }

    /**
     * Both getter and setter styles of the checkbox size lead to the same fields; the second pair
     * below holds the values.
     */
    public int getCategoryChkBx_width() {
        return get_CategoryChkBx_width();
    }

    public void setCategoryChkBx_width(int categoryChkBx_width) {
        set_CategoryChkBx_width(categoryChkBx_width);
    }

    public int getCategoryChkBx_height() {
        return get_CategoryChkBx_height();
    }

    public void setCategoryChkBx_height(int categoryChkBx_height) {
        set_CategoryChkBx_height(categoryChkBx_height);
    }

    public long getEventPollSleepTime() {
        return gEventPollSleepTime;
    }

    /**
     * Read by TableWatcher before every sleep, so a new value applies from the next poll.
     */
    public void setEventPollSleepTime(long gEventPollSleepTime) {
        this.gEventPollSleepTime = gEventPollSleepTime;
    }

    public int get_CategoryChkBx_width() {
        return categoryChkBx_width;
    }

    public void set_CategoryChkBx_width(int categoryChkBx_width) {
        this.categoryChkBx_width = categoryChkBx_width;
    }

    public int get_CategoryChkBx_height() {
        return categoryChkBx_height;
    }

    public void set_CategoryChkBx_height(int categoryChkBx_height) {
        this.categoryChkBx_height = categoryChkBx_height;
    }

    public Color get_CategoryChkBx_BGCOLOR() {
        return categoryChkBx_BGCOLOR;
    }

    public void set_CategoryChkBx_BGCOLOR(Color categoryChkBx_BGCOLOR) {
        this.categoryChkBx_BGCOLOR = categoryChkBx_BGCOLOR;
    }

    public Color get_CategoryChkBx_FGCOLOR() {
        return categoryChkBx_FGCOLOR;
    }

    public void set_CategoryChkBx_FGCOLOR(Color categoryChkBx_FGCOLOR) {
        this.categoryChkBx_FGCOLOR = categoryChkBx_FGCOLOR;
    }
    

    public static void main(String args[]) {
    }
    
}
