/*
 * A Swing label that repeatedly fetches one value and shows it as text, optionally passed through
 * a compiled JavaScript function and wrapped in a prefix and suffix. startObject registers the
 * label as a task on a timer shared by every instance, builds a right-click details menu and
 * queues a first refresh; stopObject removes the task again. Each refresh takes data from an NQS
 * web service, by query ID and substitution map, when a system property is set; otherwise it runs
 * the SQL text on a pooled connection. Result text, run time and query duration go into the
 * popup's items, and label and menu text changes from a refresh are queued onto the event dispatch
 * thread.
 */
package biz.misara.beans.hmi.SQLPanel;

import biz.misara.beans.hmi.PopupMenus.BasicHMIMenu;
import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.lang.MisaraException;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.Debug;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;
import biz.misara.util.iTimer;

import com.misara.io.nqs.NQSClient;
import com.misara.io.nqs.thrift.SQLTypes;
import com.misara.logging.Trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.thrift.TException;
import org.jdesktop.layout.GroupLayout;
import org.mozilla.javascript.Function;

public class SQLLabel extends JLabel implements Runnable, Startable, mySQLHMIEnabled {
  /**
   * Only whether this system property is set is checked, never its value; while it is set, every
   * refresh of every label uses the web service path.
   */
  public static final String
          PROP_USEWEBSERVICES = "sqllabel.prop_usewebservices";
  private static final Object refresh_sync = new Object();

  /**
   * Incremented by each constructor and decremented by dispose, so IDs can repeat: with three
   * labels built, disposing one and building another gives the new label ID 3 again.
   */
  private static int INSTANCE_COUNT = 0;

  /**
   * One timer for all labels, created lazily by the first startObject on the event dispatch
   * thread; later starts reuse it.
   */
  private static iTimer gLocalTimer = null;

  private String gConnectionName = "mySQLCommDefault";
  /**
   * Must be set before a SQL-path refresh, since getResultViaMySQL takes its pooled data source
   * without a null check.
   */
  private mySQLHMI g_HMIDB = null;

  /**
   * Read only in startObject, where it is handed to the timer as this label's task rate; changing
   * it on a running label does not reschedule it.
   */
  private int gRefreshRate = 333;
  private String gSQLStatement = "SELECT \"NO STMT\"";
  /**
   * Assigned only outside design time; used as the popup's invoker component.
   */
  private SQLLabel thisObject = null;
  protected Color gOriginalForeground = null, gOriginalBackground = null;
  /**
   * Fraction digits for Float and Double values: with 1, a value of 3.14159 renders as "3.1" and
   * 2.0 as "2.0".
   */
  private int iPrecision = 1;
  /**
   * When false, timer ticks, forceUpdate and the initial refresh skip the query, but the timer
   * task stays registered.
   */
  private boolean processSQL = true;

  private JPopupMenu popup;
  private JMenuItem
          menu_lastQueried, menu_queryTime, menu_RefreshRate, menu_RunAction, menu_ActionResult, menu_queryStmt;
  private int INSTANCE_ID;
  /**
   * Built from the default locale, so the decimal mark and grouping separators follow that locale.
   */
  NumberFormat  gNF = NumberFormat.getInstance();

  /**
   * Wrapped around every rendered value, including the "NULL" and "Null" placeholders.
   */
  private String prefix = "", suffix = "";
  /*
  |-----------| scripting variables start | --------------
   */
  private Function gDataChangeFunc = null;
  /**
   * Only text until set_DataChangeScript compiles it; until then gDataChangeFunc is null, so with
   * scripting on ExecuteScript returns null and the label reads "Null".
   */
  private String gDataChangeScript = "function f(bean,value) { return value; }";
  /**
   * Holds the bean in slot 0; slot 1 is overwritten with the fresh value before each script call.
   */
  private Object[] gFuncArgs = null;
  private boolean gIsScripting = false;
  /**
   * Updated only after a non-null value is rendered, so a script calling getPreviousValue during
   * its run still sees the value from the prior refresh.
   */
  private Object gPrevValue=null;
  /*
  |-----------| scripting variables end | --------------
   */
  private static final Map<String, Connection> sConnectionMap = new Hashtable<>();

  private String gURLServiceManagerID = null;

  /**
   * The "N/A" value also tells startObject to trace the SQL text rather than show a query ID in
   * the menu.
   */
  private String gNQS_QueryID = "N/A";
  /**
   * Sent with every runSelect call as the query's substitutions.
   */
  private Map<String, String> gNQS_Subs = new HashMap<>();
  private ComboBoxModel gNQS_SubsList = null;

  // Extra external components
  private Component
          extComponent01 = null,
          extComponent02 = null,
          extComponent03 = null,
          extComponent04 = null;

  /**
   * Creates new SQLLabel
   */
  public SQLLabel() {
    INSTANCE_ID = ++INSTANCE_COUNT;
    initComponents();

    // At design time the bean stops here, so thisObject stays null and the formatter keeps its
    // default fraction digits.
    if (Beans.isDesignTime()) {
    return;
  }
    thisObject = this;
    gNF.setMaximumFractionDigits(iPrecision);
    gNF.setMinimumFractionDigits(iPrecision);
  }

  public int get_InstanceID() {
    return INSTANCE_ID;
  }

  public Object getPreviousValue(){
    return gPrevValue;
  }

  /**
   * A null title keeps the feedback window's own title; a null message is replaced by a
   * placeholder text.
   */
  public void showMessage(String title, String msg) {
    HMIMessageFeedback BMF = new HMIMessageFeedback(null, false, null, new ActionEvent(this, 100, "START_AUDIBLE"));
    if (title != null) {
      BMF.setMsgTitle(title);
    }
    if (msg != null) {
      BMF.showMessageWindow(msg);
    } else {

      BMF.showMessageWindow("NO MESSAGE");
    }
  }

  /**
   * Only lowers the shared count; the timer task is removed by stopObject, not here.
   */
  public void dispose() {
    INSTANCE_COUNT--;
  }

  /**
   * Items start with placeholder text that refreshes overwrite through updateMenuText; the
   * scripting flag is read once here, so enabling scripting after start adds no script submenu.
   */
  private void setupPopupMenu() {
    popup = new JPopupMenu("Details");

    menu_lastQueried = BasicHMIMenu.createDefautJMenuItem("TimeStamp--");
    menu_queryTime = BasicHMIMenu.createDefautJMenuItem("QueryTime--");
    menu_RunAction = BasicHMIMenu.createDefautJMenuItem("Action--");
    menu_RefreshRate = BasicHMIMenu.createDefautJMenuItem("Rate--");
    menu_ActionResult = BasicHMIMenu.createDefautJMenuItem("LastRun--");
    menu_queryStmt = BasicHMIMenu.createDefautJMenuItem("QueryStmt--");

    // Copies whatever the item currently reads, which is the NQS query ID when one is set and the
    // placeholder otherwise.
    menu_queryStmt.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e) {
        StringSelection stringSelection = new StringSelection(menu_queryStmt.getText());
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
      }
    });
    popup.add(menu_RefreshRate);
    popup.add(menu_lastQueried);
    popup.add(menu_queryTime);
    popup.add(menu_RunAction);
    popup.add(menu_ActionResult);
    popup.add(menu_queryStmt);

    if(gIsScripting){
      JMenu menu_script_start = BasicHMIMenu.createDefautJMenu("Script ->");
      // Lines are split without trimming so the submenu shows the script's indentation unchanged.
      java.util.List<String> script_lines = Split.splitOn_noTrim(get_DataChangeScript(), "\n");
      for(String l: script_lines){
        menu_script_start.add(BasicHMIMenu.createDefautJMenuItem(l));
      }
      popup.add(menu_script_start);
    }

    popup.pack();
  }

  /**
   * Adds an empty stretchable gap with a preferred size of 140 by 50 so the label has a default
   * size in a layout.
   */
  private void initComponents() {

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(0, 140, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(0, 50, Short.MAX_VALUE)
    );
  }

  @Override
  public void run() {
    // Called by the shared timer on each tick; a disabled label only logs the skipped statement.
    if (!processSQL) {
      Debug.infoPrint(this, "SQLLabel[" + INSTANCE_ID + "]:iTimer Runnable Call: SKIPPING QUERY " + cleanSQLforOutput(get_SQLStatement()));
      return;
    }
    try {
      Debug.infoPrint(this,"SQLLabel[" + INSTANCE_ID + "]:iTimer Runnable Call for RefreshSelf " + cleanSQLforOutput(get_SQLStatement()));
      refreshSelfPooled();
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  public void startObject() throws MisaraException {
    // All setup runs on the event dispatch thread, which also keeps the lazy creation of the
    // shared timer to one thread.
    ThreadUtils.invokeLaterOnEDT(new Runnable() {
        @Override
        public void run() {
          if (gLocalTimer == null) {
            gLocalTimer = new iTimer(1000);
          }
          // the label itself is the periodic refresh task
          gLocalTimer.addTask(SQLLabel.this, new Integer(gRefreshRate));

          // Captured after any colour set before start, so the hover darkening and restore use the
          // colour the label had at start time.
          gOriginalForeground = getForeground();
          gOriginalBackground = getBackground();

          setupPopupMenu();
          Action runAction = new AbstractAction(){

            @Override
            public void actionPerformed(ActionEvent e) {
              forceUpdate();
            }
          };
          menu_RunAction.setAction(runAction);
          menu_RunAction.setText("Re Query");
          menu_RefreshRate.setText("UpdateRate : "+gRefreshRate + " sec");
          // A SQL-path label only traces its statement here, so its QueryStmt item keeps the
          // placeholder and copying it copies that placeholder.
          if(gNQS_QueryID.equals("N/A"))
            Trace.info(get_SQLStatement());
          else
            menu_queryStmt.setText(get_NQS_QueryID());
          addMouseListener(new MouseListener(){
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
              // The details popup opens only when the press itself is the platform's popup
              // trigger.
              if(e.isPopupTrigger())
                popup.show(thisObject, e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
              // Darkens relative to the captured original so repeated enter events never stack;
              // exit restores it.
              setBackground(gOriginalBackground.darker());
            }

            @Override
            public void mouseExited(MouseEvent e) {
              setBackground(gOriginalBackground);
            }
          });

          // Queued as its own task so the first value appears without waiting for the timer's
          // first tick.
          if (processSQL) {
            ThreadUtils.invokeLater("SQLLabel Initial Refresh", new Runnable() {
              public void run() {
                try {
                  refreshSelfPooled();
                } catch (Exception err) {
                  err.printStackTrace();
                }
              }
            });
          }
        }
      });
  }

  @Override
  public void stopObject() throws MisaraException {
    // Only this label's task is removed. The shared timer keeps serving the other labels. Queued
    // on the EDT like startObject's setup, so a stop right after a start follows it.
    ThreadUtils.invokeLaterOnEDT(new Runnable() {
        @Override
        public void run() {
          if (gLocalTimer != null) {
            gLocalTimer.removeTask(SQLLabel.this);
          }
        }
      });
  }

  @Deprecated
  public void set_mySQLCommName(String myqlcomm) {
    gConnectionName = myqlcomm;
  }

  @Deprecated
  public String get_mySQLCommName() {
    return gConnectionName;
  }

  @Override
  @Deprecated
  public void setMysqlHMI(mySQLHMI mysqlHMI) {
    g_HMIDB = mysqlHMI;
  }

  @Override
  @Deprecated
  public mySQLHMI getMysqlHMI() {
    return g_HMIDB;
  }

  /**
   * Every whitespace character becomes one space, so "SELECT\n\tx" becomes "SELECT  x"; a null
   * statement throws here.
   */
  private static String cleanSQLforOutput(String origSQL) {
    return origSQL.replaceAll("\n", " ").replaceAll("\\s", " ");
  }

  /**
   * For [5, null] msg grows to " 5,<NULL>," and the final character is cut, giving " 5,<NULL>"; an
   * empty list gives "".
   */
  private String to_s(List l) {
    String msg = " ";
    for (Iterator it = l.iterator(); it.hasNext();) {
      Object o = it.next();
      if (o != null) {
        msg = msg + o.toString() + ",";
      } else {
        msg = msg + "<NULL>,";
      }
    }
    return msg.substring(0, msg.length() - 1);
  }

  /**
   * Only the first element of the result is shown; an empty result and a null first value both
   * render "NULL" and leave gPrevValue unchanged.
   */
  private void refreshSelfPooled() throws Exception {
    List result;
    if (System.getProperty(PROP_USEWEBSERVICES) != null) {
      result = getResultViaWS();
    } else {
      result = getResultViaMySQL();
    }
    if (result.size() < 1) {
      Debug.errPrint(this, "Empty resultset for '" + this.toString() + "'");
      renderLabel("NULL");
    } else {
      Object currValue = result.get(0);
      if(currValue == null){
        Debug.errPrint(this, "Empty resultset for '" + this.toString() + "'");
        renderLabel("NULL");
      }else {
        if(get_EnableScripting()){
          // The script's result may be null, which _safe_renderLabel shows as "Null".
          renderLabel(ExecuteScript(gDataChangeFunc, currValue));
        }else{
          renderLabel(currValue);
        }
        gPrevValue = currValue;
      }
    }
  }

  /**
   * Values are flattened row by row, so the first element is row 1, column 1; on SQLException the
   * rows read so far are still returned.
   */
  private List getResultViaMySQL(){

    List result = new ArrayList();
    String query = get_SQLStatement();
    // An empty statement runs nothing, leaves the menus untouched and returns an empty list, which
    // the caller renders as "NULL".
    if (query != null && query.length() > 0) {
      long startTime = System.nanoTime();
      updateMenuText(menu_lastQueried, "Last Run: " + new Date().toString());
      Connection conn = null;
      Statement stmt = null;
      ResultSet rset = null;
      try {
        conn = g_HMIDB.getPooledDataSource().getConnection();
        stmt = conn.createStatement();
        rset = stmt.executeQuery(query);
        int numColumns = rset.getMetaData().getColumnCount();

        while (rset.next()) {
          for (int col = 1; col <= numColumns; col++) {
            result.add(rset.getObject(col));
          }
        }
      } catch (SQLException err) {
        err.printStackTrace();
      } finally {
        // Each close has its own guard so a failing result set or statement close does not prevent
        // the connection from being closed.
        try {
          if (rset != null)
            rset.close();
        } catch (Exception e) {
        }
        try {
          if (stmt != null)
            stmt.close();
        } catch (Exception e) {
        }
        try {
          if (conn != null)
            conn.close();
        } catch (Exception e) {
        }
      }
      updateMenuText(menu_ActionResult, "[" + INSTANCE_ID + "] Result: '" + to_s(result) + "'");
      // Nanoseconds are converted by integer division, so 2,500,000 ns shows as "2 ms".
      long endTime = System.nanoTime() - startTime;
      updateMenuText(menu_queryTime, "Query Time : " + endTime / 1000000 + " ms");
    } else {
      Debug.errPrint(this, "Text of SQL Query is empty");
    }
    return result;
  }

  /**
   * Returns at most one value, from row 0, column 0; any exception is logged and leaves the list
   * empty.
   */
  private List getResultViaWS(){
    List result = new ArrayList(1);
    long startTime = System.nanoTime();
    updateMenuText(menu_lastQueried, "Last Run: " + new Date().toString());
      NQSClient c = new NQSClient(get_URLServiceManagerID());
      try {
        com.misara.io.nqs.thrift.ResultSet r = c.runSelect(get_NQS_QueryID(), get_NQS_Subs());
        if (r.getNum_rows() > 0 && r.getColumnsSize() > 0) {
          String myValue = r.getRows().get(0).getData().get(0);
          // FLOAT columns are parsed so the formatter applies the precision; every other type is
          // shown as the returned string.
          if(r.getColumn_types().get(0) == SQLTypes.FLOAT)
            result.add(Float.valueOf(myValue));
          else
            result.add(myValue);
        }
      } catch (TException ex) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
      }catch (Exception ex){
        Logger.getLogger(getClass().getName()).log(Level.WARNING, null, ex);
      }
      updateMenuText(menu_ActionResult, "[" + INSTANCE_ID + "] Result: '" + to_s(result) + "'");
      long endTime = System.nanoTime() - startTime;
      updateMenuText(menu_queryTime, "Query Time : " + endTime / 1000000 + " ms");
    return result;
  }

  /**
   * Refreshes run on timer and worker threads, so the text change is queued onto the event
   * dispatch thread.
   */
  protected void renderLabel(final Object value){
    ThreadUtils.invokeLaterOnEDT(new Runnable(){
      @Override
      public void run() {
        _safe_renderLabel(value);
      }
    });
  }

  /**
   * Strings and other objects use toString; only Float and Double go through the precision-limited
   * formatter, so an Integer 7 shows "7".
   */
  protected void _safe_renderLabel(Object value) {
    try {
      String labeltxt;
      if (value == null) {
        labeltxt = "Null";
      } else if (value instanceof String) {
        labeltxt = value.toString();
      } else if ((value instanceof Float) || (value instanceof Double)) {
        labeltxt = gNF.format(value);
      } else {
        labeltxt = value.toString();
      }
      setText(get_Prefix() + labeltxt + get_Suffix());
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * Runs on the caller's thread; from the Re Query menu item that is the event dispatch thread, so
   * the query's duration is spent there.
   */
  public void forceUpdate() {
    try {
      if (processSQL) {
        Debug.infoPrint(this,"ForceUpdate: " + cleanSQLforOutput(get_SQLStatement()));
        refreshSelfPooled();
      } else {
        Debug.infoPrint(this,"SQLLabel[" + INSTANCE_ID + "] ForceUpdate: " + cleanSQLforOutput(get_SQLStatement()));
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public int get_RefreshRate() {
    return gRefreshRate;
  }

  public void set_RefreshRate(int r) {
    this.gRefreshRate = r;
  }

  public String get_SQLStatement() {
    return gSQLStatement;
  }

  @Deprecated
  public void set_SQLStatement(String gSQLStatement) {
    this.gSQLStatement = gSQLStatement;
  }

  public boolean is_ProcessSQL() {
    return processSQL;
  }

  /**
   * Takes effect on the next tick or forced update; no restart is needed.
   */
  public void set_ProcessSQL(boolean processSQL) {
    this.processSQL = processSQL;
  }

  public int get_Precision() {
    return iPrecision;
  }

  /**
   * Applies to values rendered afterwards; the current text is not reformatted.
   */
  public void set_Precision(int iPrecision) {
    this.iPrecision = iPrecision;
    gNF.setMaximumFractionDigits(iPrecision);
    gNF.setMinimumFractionDigits(iPrecision);
  }

  /**
   * The item is captured when this is called, so the popup must already be built by startObject
   * before any refresh posts to it.
   */
  private void updateMenuText(final JMenuItem menuitem, final String string) {
    ThreadUtils.invokeLaterOnEDT(new Runnable(){
      @Override
      public void run() {
        menuitem.setText(string);
      }
    });
  }

  public String get_Prefix() {
    return prefix;
  }

  public void set_Prefix(String prefix) {
    this.prefix = prefix;
  }

  public String get_Suffix() {
    return suffix;
  }

  public void set_Suffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * A null function yields null; any exception, including from converting the function's return
   * value to text, is printed and yields null.
   */
  private String ExecuteScript(Function func, Object sql_value) {
    try {
      if (func == null) {
        return null;
      }
      gFuncArgs[1] = sql_value;
      String result = iJavaScript.execFunc(func, gFuncArgs).toString();
      if (result == null) {
        System.err.println("----> " + "SQLLabel" + " script exe error: script returned NULL!!!");
      }
      return result;
    } catch (Exception err) {
      System.err.println("----> " + "SQLLabel" + " script exe error: " + err.toString());
    }
    return null;
  }

  public void set_EnableScripting(boolean flag) {
    // The argument array is built only when enabling outside design time; slot 1 starts as the
    // bean and is replaced by the value on each call.
    if (flag && !Beans.isDesignTime()) {
      gFuncArgs = new Object[2];
      gFuncArgs[0] = this;
      gFuncArgs[1] = this;
    }

    gIsScripting = flag;
  }

  public boolean get_EnableScripting() {
    return gIsScripting;
  }

  public void set_DataChangeScript(String script) {
    try {
      // The text is stored before compiling, so after a compile error the getter returns the new
      // text while the previously compiled function, or null, stays in use.
      gDataChangeScript = script;
      gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);

    } catch (Exception err) {
      err.printStackTrace();
      JOptionPane.showMessageDialog(this, "SQLLabel DataChange script compile error: " + err.toString());
    }

  }

  public String get_DataChangeScript() {
    return gDataChangeScript;
  }

    public void setOriginalBackground(Color c) {
        // Also becomes the hover base colour; startObject later captures the same colour through
        // getBackground.
        gOriginalBackground = c;
        setBackground(c);
    }

    public void setOriginalForeground(Color c) {
        gOriginalForeground = c;
        setForeground(c);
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
    // Copied so later changes to the caller's map do not alter the substitutions; a null map
    // throws.
    this.gNQS_Subs = new HashMap(gNQS_Subs);
  }

  public ComboBoxModel get_NQS_SubsList() {
    return gNQS_SubsList;
  }

  public void set_NQS_SubsList(ComboBoxModel NQS_SubsList) {
    // Each element's text is split on '=' into name and value and added to the existing map
    // without clearing it; a repeated name keeps the last value.
    this.gNQS_SubsList = NQS_SubsList;

    int size = NQS_SubsList.getSize();
    for(int i=0; i< size; i++){
      java.util.List pair = Split.NVSplitOn(NQS_SubsList.getElementAt(i).toString(), '=');
      gNQS_Subs.put(pair.get(0).toString(), pair.get(1).toString());
    }
  }

  public Component getExtComponent01() {
    return extComponent01;
  }

  public void setExtComponent01(Component extComponent01) {
    this.extComponent01 = extComponent01;
  }

  public Component getExtComponent02() {
    return extComponent02;
  }

  public void setExtComponent02(Component extComponent02) {
    this.extComponent02 = extComponent02;
  }

  public Component getExtComponent03() {
    return extComponent03;
  }

  public void setExtComponent03(Component extComponent03) {
    this.extComponent03 = extComponent03;
  }

  public Component getExtComponent04() {
    return extComponent04;
  }

  public void setExtComponent04(Component extComponent04) {
    this.extComponent04 = extComponent04;
  }
}
