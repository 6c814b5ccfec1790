/*
 * Swing panel that runs one query and shows its result as a single label, a grid of labels or a
 * sortable table, redrawing itself on a shared timer. The result comes from a mySQLHMI connection,
 * or from an NQS service when the PROP_USEWEBSERVICES system property is set. Both paths yield a
 * map whose DATA entry is a vector of row vectors and whose COLUMNS entry holds the header names.
 * refreshSelf picks the display from the row and column counts, then hands the drawing to the
 * event thread. startObject must run before timed refreshes begin, and the last fetched rows and
 * headers stay in fields so the table's Save action can export them to an Excel file.
 */
package biz.misara.beans.hmi.SQLPanel;

import biz.misara.beans.gui.sqlReportTools.JExcelWrapper;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.file.GeneralFileIO;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;
import biz.misara.util.iTimer;

import com.misara.io.nqs.NQSClient;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.nqs.thrift.SingleRow;
import com.misara.logging.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

import org.apache.thrift.TException;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.FontHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * A SQLPanel is a bean which can display the results of a SQL statement to
 * which it has been bound. These results can also be rendered in a grid or in
 * a JTable.
 */


public class SQLPanel extends JPanel
    implements Runnable, Startable, mySQLHMIEnabled
{
    /**
     * One timer shared by every SQLPanel in the JVM; the first startObject call creates it and
     * each started panel registers itself on it as a task.
     */
    private static iTimer gLocalTimer = null;
    private String gConnectionName = "mySQLCommDefault";
    /**
     * Database link used by the MySQL path; it must be set before startObject when the web-service
     * property is absent, because the initial refresh polls its isConnected.
     */
    private mySQLHMI g_HMIDB = null;
    /**
     * Read only in startObject, where its value is handed to the shared timer, so changing it
     * takes effect at the next start.
     */
    private int gRefreshRate = 300;
    /**
     * Chooses the grid of labels over the sortable table for results with more than one value.
     */
    private boolean gRenderGrid = true;
    /**
     * Null or empty makes the MySQL path return an empty result, which refreshSelf shows as an
     * empty label.
     */
    private String gSQLStatement = "";
    /**
     * Taken from the panel's font at construction; used for grid headers, the table header and,
     * through a highlighter, every table cell.
     */
    private Font gHeaderFont = getFont();
    private Color gOriginalForeground = null;
    private Color gOriginalBackground = null;
    private SQLPanel thisObject = null;
    /**
     * Table built by the latest table render, replaced on every table render and exposed through
     * get_CurrentTable.
     */
    private JXTable gCurrentJTable = null;
    /**
     * Passed to a new NQSClient on each web-service query.
     */
    private String gURLServiceManagerID = null;
    /**
     * Query identifier sent to the NQS service on each web-service refresh; the default is sent as
     * is if never set.
     */
    private String gNQS_QueryID = "N/A";
    /**
     * Substitution values sent with each NQS query; set_NQS_Subs replaces the map with a copy,
     * while set_NQS_SubsList adds entries to it.
     */
    private Map<String,String> gNQS_Subs = new HashMap<String,String>();
    private ComboBoxModel gNQS_SubsList = null; // For BeansBinding
    /**
     * Rows (each a list of cell values) and header names from the most recent refresh;
     * handleSavedData exports these two fields, so Save writes the last fetched result in its
     * fetched row order.
     */
    private Vector data;
    private Vector<String> columnNames;
    /**
     * Passed to both file chooser calls and used as the title of the view-now dialog after saving.
     */
    private String fileName = "Excel XLS Files";
    private JPopupMenu popupOptions;
    private JMenuItem refreshOption;
    private JMenuItem saveOption;

    /**
     * Only presence matters: any value switches refreshes to the NQS service and skips waiting for
     * a database connection.
     */
    public static final String PROP_USEWEBSERVICES = "sqlpanel.prop_usewebservices";

    @SuppressWarnings("LeakingThisInConstructor")
    public SQLPanel() {
        initComponents();
        // Nothing more to set up at design time
        if (Beans.isDesignTime())
            return;
        thisObject = this;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // This popup holds Refresh and Save items in Verdana 12; the table shown later builds its
        // own popup on each popup trigger instead.
        popupOptions = new JPopupMenu();
        refreshOption = new JMenuItem();
        saveOption = new JMenuItem();
        refreshOption.setFont(new java.awt.Font("Verdana", 0, 12)); //NOI18N
        refreshOption.setText("Refresh");
        popupOptions.add(refreshOption);

        saveOption.setFont(new java.awt.Font("Verdana", 0, 12)); //NOI18N
        saveOption.setText("Save");
        popupOptions.add(saveOption);

        // The initial GroupLayout only gives the empty panel a 310 by 269 default that can grow
        // without limit; every render replaces it with a BorderLayout.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 310, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 269, Short.MAX_VALUE)
        );
    }

    /**
     * Timer callback: each tick reruns the query and redraws, printing any failure instead of
     * throwing it back to the timer's thread.
     */
    public void run() {
        try { refreshSelf(); } catch  (Exception err) { err.printStackTrace();}
    }

    /**
     * Call once the query settings and, for the MySQL path, the database link are set. The panel
     * joins the timer before its first refresh, so a tick and the initial refresh may overlap;
     * refreshSelf being synchronized makes them run one after the other.
     */
    public void startObject() throws MisaraException {
        // Initialize the local timer if necessary
        if (gLocalTimer == null)
            gLocalTimer = new iTimer(1000);
        gLocalTimer.addTask(this,new Integer(gRefreshRate));

        // Remember the original foreground and background
        gOriginalForeground = getForeground();
        gOriginalBackground = getBackground();

        // Initial refresh once ready
        ThreadUtils.invokeLater("SQLPanel Initial Refresh",new Runnable() {
                public void run() {
                    //
                    // Wait for a database connection, retrying every second.
                    //
                    if(System.getProperty(PROP_USEWEBSERVICES) == null){
                        while (!g_HMIDB.isConnected()) {
                            Trace.info("Waiting for database connection");
                            ThreadUtils.sleep(1000);
                        }
                    }
                    try {
                        refreshSelf();
                    } catch (Exception err) {
                        Trace.err(err);
                    }
                }
            });
    }

    /**
     * Removes only this panel's task; the shared timer stays in place for other panels.
     */
    public void stopObject() throws MisaraException {
        gLocalTimer.removeTask(this);
    }

    @Deprecated
    public void set_mySQLCommName(String myqlcomm) {
        gConnectionName = myqlcomm;
    }
    @Deprecated
    public String get_mySQLCommName() {
        return gConnectionName;
    }

    /**
     * Supplies the connection used by getResultViaMySQL and polled by startObject.
     */
    @Deprecated
    public void setMysqlHMI(mySQLHMI mysqlHMI) {
        g_HMIDB = mysqlHMI;
    }

    @Deprecated
    public mySQLHMI getMysqlHMI() {
        return g_HMIDB;
    }

    /**
     * This method is synchronized to prevent more than one thread from
     * trying to update the component at the same time.
     */
    private synchronized void refreshSelf()
        throws Exception
    {
        // Both sources turn query exceptions into a one-column result rather than throwing, so an
        // error shows up in the panel like any other result.
        Map<String,Vector> rsInfo = null;

        if (System.getProperty(PROP_USEWEBSERVICES) != null) {
            rsInfo = getResultViaWS();
        } else {
            rsInfo = getResultViaMySQL();
        }

        data = rsInfo.get("DATA");
        // COLUMNS holds header strings in both sources, so the unchecked cast holds; both fields
        // are kept for a later Save.
        columnNames = (Vector<String>)rsInfo.get("COLUMNS");
        // What to do with the (hopefully not too big) data set
        if (data.isEmpty()) {
            System.err.println(
                    "SQLPanel: Empty resultset for '" + gSQLStatement + "'");
            renderLabel("");
        } else {
            // Dispatch by shape: 5 rows go to grid or table; one row ["42"] becomes a label
            // reading 42; one row ["a","b"] goes to grid or table; one row with no cells leaves
            // the current display as it is.
            if (data.size() > 1) {
                // Render according to desire
                if (gRenderGrid)
                    renderGrid(data,columnNames);
                else
                    renderTable(data,columnNames);
            } else {
                List firstRow = (List)data.get(0);
                if (!firstRow.isEmpty()) {
                    if (firstRow.size() == 1) {
                        renderLabel(firstRow.get(0));
                    } else {
                        // Render according to desire
                        if (gRenderGrid)
                            renderGrid(data,columnNames);
                        else
                            renderTable(data,columnNames);
                    }
                }
            }
            
        }
    }

    /**
     * Runs gSQLStatement through g_HMIDB, then reads the column labels from g_HMIDB.getMetaData(),
     * so Execute has to come first.
     */
    private Map<String,Vector> getResultViaMySQL() {
        Map<String,Vector> rsInfo = new HashMap<String,Vector>();
        //
        // Run the query
        //
        if (gSQLStatement != null && gSQLStatement.length() > 0) {
            System.err.println("Executing: " + gSQLStatement);
            try {
                try {

                    Vector<Vector> result = g_HMIDB.Execute(gSQLStatement);
                    rsInfo.put("DATA",result);
                    ResultSetMetaData metadata = g_HMIDB.getMetaData();
                    Vector columns = new Vector();
                    // JDBC column indexes start at 1, hence i + 1 in the zero-based loop: three
                    // columns are read as labels 1, 2 and 3.
                    int colCount = metadata.getColumnCount();
                    for ( int i = 0 ; i < colCount ; i++ )
                        columns.add((metadata.getColumnLabel(i + 1)).toString());
    
                    rsInfo.put("COLUMNS", columns);
                } catch(Exception err) {
                    
                    System.err.println("SQLPanel error: " + err.toString());
                    err.printStackTrace();
                    // the panel shows the error, as one "Cause:" column like the NQS path
                    Vector<Vector> result = new Vector<Vector>();
                    result.add(singleRow(err.getMessage()));
                    rsInfo.put("DATA", result);
                    rsInfo.put("COLUMNS", singleRow("Cause:" + err.getClass().getSimpleName()));
                }
            } catch (Throwable e) {
                throw e;
            }
        } else {
            // No statement: empty DATA and COLUMNS, which refreshSelf shows as an empty label.
            rsInfo.put("DATA", new Vector());
            rsInfo.put("COLUMNS", new Vector());
        }
        return rsInfo;
        
    }

    /**
     * Outcome of the last web-service query: null after success, otherwise the exception, which
     * the finally block below uses to build the error column.
     */
    Exception lastEx = null;
    /**
     * Asks the NQS service for the query named by get_NQS_QueryID with get_NQS_Subs as
     * substitutions and copies each returned row's data into its own vector.
     */
    private Map<String,Vector> getResultViaWS() {

        Map<String,Vector> rsInfo = new HashMap<String,Vector>();

        
        Vector<Vector> data = new Vector<Vector>();
        Vector cols = new Vector();

        NQSClient c = new NQSClient(get_URLServiceManagerID());
        try {
            
            ResultSet r = c.runSelect(get_NQS_QueryID(),get_NQS_Subs());
            // A result with no rows or no columns leaves both vectors empty, which refreshSelf
            // shows as an empty label.
            if (r.getNum_rows() > 0 && r.getColumnsSize() > 0) {
                cols.addAll(r.getColumns());
                List<SingleRow> row_data = r.getRows();
                Iterator<SingleRow> it = row_data.iterator();
                while (it.hasNext()) {
                    data.add(new Vector(it.next().getData()));
                }
            }
            // Cleared only after success, so the finally block adds no error column for this
            // refresh.
            lastEx = null;
        } catch (OperationException ex) {
            lastEx = ex;
            // The error display lists the service's message, a "..." separator, the failing query,
            // the local stack frames and then the service's backtrace, one per row.
            data.add(singleRow(ex.getMsg()));
            data.add(singleRow("..."));
            data.add(singleRow(ex.getQuery()));
            for ( int i = 0 ; i < ex.getStackTrace().length ; i++ )
                data.add(singleRow(ex.getStackTrace()[i]));
            for (String stackTraceElement : ex.getBacktrace()) {
                data.add(singleRow(stackTraceElement));
            }
            // This return hands back the map reference, but the finally block still runs and fills
            // that same map, so the caller gets DATA and COLUMNS.
            return rsInfo;
       
        } catch (TException ex) {
            lastEx = ex;
            for ( int i = 0 ; i < ex.getStackTrace().length ; i++ )
                data.add(singleRow(ex.getStackTrace()[i]));
            return rsInfo;
        }catch (Exception ex) {
            lastEx = ex;
            for ( int i = 0 ; i < ex.getStackTrace().length ; i++ )
                data.add(singleRow(ex.getStackTrace()[i]));
            return rsInfo;
        } finally {
            // On failure the result becomes one column named after the exception class, such as
            // "Cause:TException", and the exception message is inserted as the first row, ahead of
            // the rows the catch added.
            if (lastEx != null) {
                Trace.err(lastEx);
                cols.add("Cause:" + lastEx.getClass().getSimpleName());
                data.add(0,singleRow(lastEx.getMessage()));
            }
            rsInfo.put("DATA", data);
            rsInfo.put("COLUMNS", cols);
        }
        return rsInfo;
    }

    /**
     * Builds a one-cell row; both query paths use it for their one-column error results.
     */
    private Vector singleRow(Object value) {
        Vector row = new Vector();
        row.add(value);
        return row;
    }
    /**
     * Render a label with the given value. Used when only a single
     * result value is returned.
     */
    private void renderLabel(final Object value) {
        // The drawing runs on the event thread and this call waits for it, so the lock of
        // refreshSelf stays held until the panel has changed.
        ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
            public void run() {
                _safe_renderLabel(value);
            }
        });
    }
    private void _safe_renderLabel(Object value) {
        //
        // CROSS THREAD OPERATION
        //
        try {
            // The current size is set back as the preferred size afterwards, so swapping the
            // content does not change the size the panel asks its parent for.
            Dimension oldSize = getSize();
           removeAll();
            setLayout(new BorderLayout());
            // value must be non-null; a null throws here and is printed by the catch after
            // removeAll has already cleared the panel. Releasing the mouse over the label shows
            // the query text in a dialog.
            final JLabel aLabel = new JLabel(value.toString());
            aLabel.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    JOptionPane.showMessageDialog(aLabel,gSQLStatement);
                }
            });
            aLabel.setForeground(getForeground());
            aLabel.setFont(getFont());
            this.add(aLabel,BorderLayout.CENTER);
            setPreferredSize(oldSize);
            validate();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Render all the data in a grid whose size is determined by the
     * GridLayout Manager.
     */
    private void renderGrid(final List data,final List<String> metadata) {
        ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
            public void run() {
                _safe_renderGrid(data,metadata);
            }
        });
    }
    private void _safe_renderGrid(List data, List<String> metadata) {
        //
        // CROSS THREAD OPERATION
        //
        // Layed out as rectangular array of headers and data
        try {
            // One header row plus one per data row: 3 rows by 2 columns give a 4 by 2 GridLayout
            // filled left to right with 8 labels. Each row needs at least as many cells as there
            // are headers; a shorter row throws, is printed, and leaves the panel cleared.
            int rows = data.size();
            int columns = metadata.size();
            Dimension oldSize = getSize();
           removeAll();
            setLayout(new BorderLayout());
            JPanel center = new JPanel();
            GridLayout grid = new GridLayout();
            grid.setColumns(columns);
            grid.setRows(rows+1);
            center.setLayout(grid);
            for (int i = 0; i < columns; i++) {
                // Headers use the header font and cells the panel font; both take the panel's
                // current foreground.
                final JLabel aLabel = new JLabel(metadata.get(i));
                aLabel.setForeground(getForeground());
                aLabel.setFont(get_HeaderFont());
                aLabel.setHorizontalAlignment(SwingConstants.CENTER);
                center.add(aLabel);
            }
            for (int i = 0; i < rows; i++) {
                List aRow = (List)data.get(i);
                for (int j = 0; j < columns; j++) {
                    final JLabel aLabel = new JLabel(aRow.get(j).toString());
                    aLabel.setForeground(getForeground());
                    aLabel.setFont(getFont());
                    aLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    center.add(aLabel);
                }
            }
            add(center,BorderLayout.CENTER);
            setPreferredSize(oldSize);
            validate();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Render all the data in a table which can be sorted.
     */
    private void renderTable(final Vector data,final Vector<String> metadata) throws Exception {
        ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
            public void run() {
                
                _safe_renderTable(data,metadata);
            }
        });
    }

     boolean defaultAlternate = false;
 public boolean is_DefaultAlternate() {
        return this.defaultAlternate;
    }

    public void set_DefaultAlternate(boolean defaultAlternate) {
        this.defaultAlternate = defaultAlternate;
    }
    private void _safe_renderTable(final Vector data,Vector<String> metadata) {
        //
        // CROSS THREAD OPERATION
        //
        // Layed out as rectangular array of headers and data
        try {
            // A fresh JXTable is built on each render; the previous one goes with the panel's
            // other children.
            int columns = metadata.size();
            Dimension oldSize = getSize();
           removeAll();
           if (gCurrentJTable != null) {
               gCurrentJTable = null;
           }

            setLayout(new BorderLayout());

            Vector columnNames = new Vector();

            for (int i = 0; i < columns; i++)
                columnNames.add(metadata.get(i));


            // Create the table
            gCurrentJTable = new JXTable()
            {

                
            };
            // Stripes the rows in alternating groups of three.
            gCurrentJTable.setHighlighters(HighlighterFactory.createAlternateStriping(3));
            
            // The popup trigger is checked on press, click and release because platforms differ on
            // which of these events reports it.
            gCurrentJTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handle(e);
            }
            public void mouseClicked(MouseEvent e) {
                handle(e);
            }
            public void mouseReleased(MouseEvent e) {
                handle(e);
            }
            private void handle(MouseEvent e) {
                if (e.isPopupTrigger())
                    handlePopup(e);
            }
            private void handlePopup(MouseEvent e) {
                    // A new menu is built for each popup. Reload goes through forceUpdate so the
                    // refresh leaves the event thread, and Save's I/O and spreadsheet errors are
                    // logged rather than shown.
                    JPopupMenu popupMenu = new JPopupMenu();

                    JMenuItem menuItem = new JMenuItem("Reload");
                    menuItem.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                           forceUpdate();
                        }
                    });
                    popupMenu.add(menuItem);

                    menuItem = new JMenuItem("Save");
                    menuItem.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            try {
                                handleSavedData();
                            } catch (IOException ex) {
                                Logger.getLogger(SQLPanel.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (WriteException ex) {
                                Logger.getLogger(SQLPanel.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                    popupMenu.add(menuItem);
                    popupMenu.show(e.getComponent(), e.getX() + 1, e.getY() + 1);
             }
            });

            // Cells are read-only; the content changes only when the next refresh replaces the
            // table.
            DefaultTableModel model = new DefaultTableModel() {
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };

            // The model gets the data that refreshSelf kept in its field, so Save and the table
            // show the same fetched result.
            model.setDataVector(data, columnNames);
            gCurrentJTable.setModel(model);
            // The header font goes on the header and, through one FontHighlighter on each column,
            // on every cell as well.
            gCurrentJTable.getTableHeader().setFont(gHeaderFont);
            gCurrentJTable.setColumnControlVisible(true);
            FontHighlighter highlighter = new FontHighlighter(gHeaderFont);
            for(int  i =0; i < gCurrentJTable.getColumnCount(); i++){
               TableColumnExt tc = gCurrentJTable.getColumnExt(i);
               tc.setHighlighters(new Highlighter[]{highlighter});
            }
            // packAll sizes each column to its content before the table is put into a scroll pane.
            gCurrentJTable.packAll();
            add(new JScrollPane(gCurrentJTable),BorderLayout.CENTER);
            setPreferredSize(oldSize);
            validate();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    //
    // Beans Binding methods
    //
        public void forceUpdate() {
        // off the event thread: a timer refresh may hold refreshSelf while it waits for that thread
        ThreadUtils.invokeLater("SQLPanel Reload", new Runnable() {
            // The Reload popup item calls forceUpdate from the event thread; the refresh runs on
            // this new thread and then waits for the event thread to draw.
            public void run() {
                try {
                    Trace.info("Updating table view... for " + getName());
                    refreshSelf();
                } catch (Exception ex) {
                    Trace.err(ex);
                }
            }
        });

    }

    public int get_RefreshRate() {
        return gRefreshRate;
    }
    /**
     * Exports the last fetched headers and rows to an .xls file. A JFrame ancestor gets the AWT
     * chooser in save mode; otherwise a save chooser with no parent opens. Cancelling returns null
     * and nothing is written.
     */
    public void handleSavedData() throws IOException, WriteException {
        String title = "Misara Vision : Export report data to file";
        ArrayList exts = new ArrayList();
        exts.add("xls");
        Component c = this.getTopLevelAncestor();
        File file = null;
        if (c instanceof JFrame)
            file = GeneralFileIO.awt_ChooseFile((Frame) c,exts,fileName,title,1/*save*/);
        else
            file = GeneralFileIO.chooseSaveFile(null,exts,fileName,title);
        if (file == null)
            return;

        // A name without the .xls ending gets it appended: choosing report becomes report.xls in
        // the same directory.
        if (!file.getName().endsWith(".xls")) {
            String origPath = file.getCanonicalPath();
            file = new File(origPath + ".xls");
        } else {
            file.getCanonicalPath().replaceFirst("\\.xls","");
        }

        // Header cells use Arial 12, not bold, dark teal; data cells use Arial 11, black, with a
        // float number format, wrapped and centred.
        WritableFont ArialBold_12_BLACK = new WritableFont(
            WritableFont.ARIAL,12,WritableFont.NO_BOLD,false,
            UnderlineStyle.NO_UNDERLINE,Colour.DARK_TEAL,ScriptStyle.NORMAL_SCRIPT);

        WritableCellFormat TableColumnFormat1 = new WritableCellFormat(ArialBold_12_BLACK);
        WritableFont ArialBold_11_BLACK = new WritableFont(
            WritableFont.ARIAL,11,WritableFont.NO_BOLD,false,
            UnderlineStyle.NO_UNDERLINE,Colour.BLACK,ScriptStyle.NORMAL_SCRIPT);

        WritableCellFormat LabelFormat1 = new WritableCellFormat(ArialBold_11_BLACK,NumberFormats.FLOAT);
        LabelFormat1.setWrap(true);
        LabelFormat1.setAlignment(Alignment.CENTRE);

        String sheet = "Sheet 1";
        JExcelWrapper jexcel = new JExcelWrapper(file);
        // Needs columnNames and data from a prior refresh; Save is only offered by the table's
        // popup, which exists only after a refresh has rendered a table.
        JExcelWrapper.addTable(jexcel,sheet,columnNames,data,0,3,TableColumnFormat1,LabelFormat1);

        // One entry per header, each with an empty title and 25 as its width value, passed to
        // autoColWidth with the starting column 0.
        ColumnProperties[] ColTitles = new ColumnProperties[columnNames.size()];
        int col = 0;
        for (int i = 0; i < columnNames.size();i++) {
            ColTitles[i]= new ColumnProperties("",25);
        }
        ReportProperties.autoColWidth(jexcel.getSheetByName(sheet),ColTitles,col);
        // The file is complete only after completeWorkbook; the dialogs that follow report the
        // path and offer to open it.
        jexcel.completeWorkbook();
        JOptionPane.showMessageDialog(this,
            "Saved file as " + file.getCanonicalPath(),
            "DataExport Status",
            JOptionPane.INFORMATION_MESSAGE);

        // Yes opens the saved file with the desktop's default application for .xls files.
        int option = JOptionPane.showConfirmDialog(null, String.format("Report saved to \n%s\n\nView now ?",file.getCanonicalPath()), fileName, JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
              Desktop.getDesktop().open(file.getCanonicalFile());
        }
    }
    public void set_RefreshRate(int gRefreshRate) {
        this.gRefreshRate = gRefreshRate;
    }

    public String get_SQLStatement() {
        return gSQLStatement;
    }

    /**
     * Read on each MySQL refresh, so a new statement shows on the next tick or forceUpdate.
     */
    public void set_SQLStatement(String gSQLStatement) {
        this.gSQLStatement = gSQLStatement;
    }

    public Font get_HeaderFont() {
        return gHeaderFont;
    }

    /**
     * Affects only renders after the change; the current display keeps its old font.
     */
    public void set_HeaderFont(Font gHeaderFont) {
        this.gHeaderFont = gHeaderFont;
    }

    public boolean get_RenderGrid() {
        return gRenderGrid;
    }

    /**
     * Takes effect at the next refresh.
     */
    public void set_RenderGrid(boolean gRenderGrid) {
        this.gRenderGrid = gRenderGrid;
    }

    /**
     * Null until the first table render; grid and label renders leave the last table reference in
     * place.
     */
    public JTable get_CurrentTable() {
        return gCurrentJTable;
    }

    public String get_URLServiceManagerID() {
        return gURLServiceManagerID;
    }

    public void set_URLServiceManagerID(String gURLServiceManagerID) {
        this.gURLServiceManagerID = gURLServiceManagerID;
    }

    public String get_NQS_QueryID() {
        return gNQS_QueryID;
    }

    public void set_NQS_QueryID(String gNQS_QueryID) {
        this.gNQS_QueryID = gNQS_QueryID;
    }

    public Map<String, String> get_NQS_Subs() {
        return gNQS_Subs;
    }

    public void set_NQS_Subs(Map<String, String> gNQS_Subs) {
        // Copies the given map, so later changes by the caller do not reach the queries.
        this.gNQS_Subs = new HashMap<String,String>(gNQS_Subs);
    }

    public ComboBoxModel get_NQS_SubsList() {
        return gNQS_SubsList;
    }

    /**
     * Each element's text is split on '=' and its first two parts become key and value. Entries
     * are added to the existing map, so keys missing from the new list keep their earlier values
     * and a repeated key takes the last value.
     */
    public void set_NQS_SubsList(ComboBoxModel NQS_SubsList) {
        this.gNQS_SubsList = NQS_SubsList;
        // Update the internal map with the latest
        for (int i = 0; i < NQS_SubsList.getSize(); i++) {
            List pair = Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(), '=');
            gNQS_Subs.put(pair.get(0).toString(),pair.get(1).toString());
        }
    }

    /**
     * Renderer that draws each cell in the header font captured when the renderer is created;
     * later set_HeaderFont calls do not change an existing instance.
     */
    private class SQLTableCellRenderer extends DefaultTableCellRenderer {
        //
        // Set the font
        //
        Font font = get_HeaderFont();

        public SQLTableCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,

            int row, int column)
        {
             // The superclass call sets the text and colours on this same component, which is then
             // returned with the font overridden.
             super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
            this.setFont(font);
            return this;
        }
    }
    // Add property to be editable both in Runtime and Design Time
    public String get_FileName() {
        return fileName;
    }

    /**
     * The new name is used by the next Save's choosers and its view-now dialog title.
     */
    public void set_FileName(String fileName) {
        this.fileName = fileName;
    }
}
