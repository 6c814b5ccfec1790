/*
 * Runs SQLLabel and SQLPanel inside a started frame against a local database and the named-query
 * service of NQSStandIn, and checks what they display by polling the Swing tree on the event
 * thread. The class setup fixes the database host and name through system properties and registers
 * a URL service manager under the ID "tanks" that points at NQSStandIn. Every test that sets that
 * ID therefore reaches the same server. Tests that change shared rows or system properties put
 * them back before they end, so the next test starts from T1 and T2 only.
 */
package biz.misara.beans.hmi.SQLPanel;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.misara.io.web.URLServiceManager;

import biz.misara.io.mysql.mySQLHMI;
import biz.misara.testutil.Gui;
import biz.misara.testutil.HMIFrame;
import biz.misara.testutil.NQSStandIn;

/** SQLLabel and SQLPanel placed on a frame and started by HMIInitializer, on this machine's MariaDB. */
public class SQLBeansJobsTest
{
    /**
     * Shared by all tests and closed once in stop; its url() is what the "tanks" manager points
     * at.
     */
    static NQSStandIn nqs;

    @BeforeClass
    public static void start() throws Exception
    {
        nqs = new NQSStandIn();
        // These are JVM-wide system properties, so they must be in place before the first bean
        // connects; nothing here clears them, and they stay set for the rest of the run.
        System.setProperty(mySQLHMI.PROP_DB_HOST, "127.0.0.1:3306");
        System.setProperty(mySQLHMI.PROP_DB_NAME, "Misara");
        Map<String, String> options = new HashMap<>();
        options.put(URLServiceManager.OPT_HOST_URL, nqs.url());
        // Registers the manager under "tanks", the ID the NQS-mode tests pass to
        // set_URLServiceManagerID.
        URLServiceManager.defineManager("tanks", options);
    }

    @AfterClass
    public static void stop()
    {
        nqs.close();
    }

    /** A frame holding the beans, started as a program starts its HMI. */
    static JFrame frame(Component... beans) throws Exception
    {
        // null is passed as the first argument, where the tests in the example pass a name such as
        // "Example:EX".
        return HMIFrame.started(null, beans);
    }

    static void close(JFrame f, biz.misara.interfaces.Startable... beans) throws Exception
    {
        // The beans are stopped first, on the calling thread, and only then is the frame disposed
        // on the event thread.
        for (biz.misara.interfaces.Startable b : beans) b.stopObject();
        Gui.onEDT(() -> { f.dispose(); return null; });
    }

    /** The panel's table, headers first, or null while it shows none. */
    public static String[][] cells(SQLPanel panel) throws Exception
    {
        // The table is read on the event thread. Gui.find gives null before the panel has shown a
        // table, and callers poll on that null.
        return Gui.onEDT(() -> {
            JTable t = Gui.find(panel, JTable.class);
            if (t == null) return null;
            // Row 0 holds the column names, so the array is one row taller than the table: a
            // two-column, two-row result becomes 3 by 2, as in
            // {{Tank,Level},{T1,72.456},{T2,41.27}}.
            String[][] out = new String[t.getRowCount() + 1][t.getColumnCount()];
            for (int c = 0; c < t.getColumnCount(); c++)
            {
                out[0][c] = t.getColumnName(c);
                // String.valueOf gives numbers in their plain form, so a level compares as
                // "72.456", and a null cell becomes "null".
                for (int r = 0; r < t.getRowCount(); r++) out[r + 1][c] = String.valueOf(t.getValueAt(r, c));
            }
            return out;
        });
    }

    /** The texts of the panel's grid of labels, headers first, row by row. */
    static java.util.List<String> grid(SQLPanel panel) throws Exception
    {
        return Gui.onEDT(() -> {
            java.util.List<String> out = new java.util.ArrayList<>();
            // The labels are taken from the JPanel that Gui.find returns inside the panel, and
            // each of its children is read as a JLabel.
            JPanel center = Gui.find(panel, JPanel.class);
            // While no grid is shown the list stays empty rather than null, so the equals and size
            // checks simply fail until it appears.
            if (center != null)
            {
                for (Component c : center.getComponents()) out.add(((JLabel) c).getText());
            }
            return out;
        });
    }

    @Test
    public void sqlLabelShowsItsStatementsValueAndFollowsTheRow() throws Exception
    {
        SQLLabel label = new SQLLabel();
        label.set_SQLStatement("SELECT Level FROM TankLevels WHERE Tank = 'T1'");
        label.set_RefreshRate(1);
        label.set_Precision(2);
        JFrame f = frame(label);
        // Precision 2 rounds the stored 72.456 to "72.46"; the wait allows up to 20 s because the
        // first query runs only after the frame has started.
        Gui.waitFor(() -> "72.46".equals(label.getText()), 20000);
        // With a refresh rate of 1 the next poll picks up 80.5, which shows as "80.50" at two
        // decimals.
        NQSStandIn.execute("UPDATE `Misara`.`TankLevels` SET Level = ? WHERE Tank = ?", 80.5, "T1");
        Gui.waitFor(() -> "80.50".equals(label.getText()), 20000);
        // a stop right after a start stops it
        Gui.onEDT(() -> { label.startObject(); label.stopObject(); return null; });
        Thread.sleep(1500);
        // T1 goes back to its starting value, which is also the check itself: a label still
        // polling would show "72.46" within the 3 s sleep, three refresh periods.
        NQSStandIn.execute("UPDATE `Misara`.`TankLevels` SET Level = ? WHERE Tank = ?", 72.456, "T1");
        Thread.sleep(3000);
        assertEquals("80.50", label.getText());
        close(f, label);
    }

    @Test
    public void sqlLabelInNQSModeShowsTheNamedQuerysFloatWithItsPrecision() throws Exception
    {
        // Set only for this test and cleared in finally, so the other SQLLabel tests keep running
        // plain SQL.
        System.setProperty(SQLLabel.PROP_USEWEBSERVICES, "");
        try
        {
            SQLLabel label = new SQLLabel();
            label.set_URLServiceManagerID("tanks");
            label.set_NQS_QueryID("TANK_LEVEL");
            // The substitution TANK=T2 selects tank T2, whose 41.27 shows as "41.3 %" at precision
            // 1 with the suffix.
            label.set_NQS_SubsList(new DefaultComboBoxModel<>(new String[] {"TANK=T2"}));
            label.set_Precision(1);
            label.set_Suffix(" %");
            JFrame f = frame(label);
            Gui.waitFor(() -> "41.3 %".equals(label.getText()), 20000);
            close(f, label);
        }
        finally
        {
            System.clearProperty(SQLLabel.PROP_USEWEBSERVICES);
        }
    }

    @Test
    public void sqlPanelFillsItsTableAndRefreshesOnItsTimer() throws Exception
    {
        SQLPanel panel = new SQLPanel();
        panel.set_SQLStatement("SELECT Tank, Level FROM TankLevels ORDER BY Tank");
        panel.set_RefreshRate(1);
        JFrame f = frame(panel);
        // The grid is row by row with the headers first: two header labels, then Tank and Level of
        // each row in ORDER BY Tank order.
        java.util.List<String> shown = java.util.List.of("Tank", "Level", "T1", "72.456", "T2", "41.27");
        Gui.waitFor(() -> grid(panel).equals(shown), 20000);
        NQSStandIn.execute("INSERT INTO `Misara`.`TankLevels` VALUES (?, ?)", "T3", 12.5);
        try
        {
            // Eight labels means one more row of two; T3 sorts last, so it takes indices 6 and 7.
            Gui.waitFor(() -> grid(panel).size() == 8, 20000);
            assertEquals(java.util.List.of("T3", "12.5"), grid(panel).subList(6, 8));
        }
        finally
        {
            // T3 is deleted even when the wait fails, so the other tests and later runs see only
            // T1 and T2.
            NQSStandIn.execute("DELETE FROM `Misara`.`TankLevels` WHERE Tank = ?", "T3");
            close(f, panel);
        }
    }

    @Test
    public void sqlPanelReportsAFailingStatementAndAnNQSError() throws Exception
    {
        // System.err is captured because the panel reports the failure there; the old stream is
        // restored in finally before anything else prints.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream console = System.err;
        System.setErr(new PrintStream(err, true));
        SQLPanel broken = new SQLPanel();
        broken.set_SQLStatement("SELECT Level FROM NoSuchTable");
        JFrame f = frame(broken);
        try
        {
            // Both the console message and a label that names the missing table are awaited; the
            // nested onEDT keeps the tree search on the event thread inside the poll.
            Gui.waitFor(() -> err.toString().contains("SQLPanel error: java.sql.SQLSyntaxErrorException"), 20000);
            Gui.waitFor(() -> Gui.onEDT(() -> Gui.find(broken, JLabel.class, l -> l.getText().contains("NoSuchTable")) != null), 20000);
        }
        finally
        {
            System.setErr(console);
            close(f, broken);
        }
        System.setProperty(SQLPanel.PROP_USEWEBSERVICES, "");
        try
        {
            SQLPanel panel = new SQLPanel();
            panel.set_URLServiceManagerID("tanks");
            panel.set_NQS_QueryID("NO_SUCH_QUERY");
            // Without the grid the panel shows a JTable, which is what cells reads.
            panel.set_RenderGrid(false);
            JFrame g = frame(panel);
            Gui.waitFor(() -> cells(panel) != null, 20000);
            String[][] shown = cells(panel);
            // The error arrives as a table: the header names the cause, and row 2, the second data
            // row, holds the message.
            assertEquals("Cause:OperationException", shown[0][0]);
            assertEquals("no such query with name NO_SUCH_QUERY", shown[2][0]);
            close(g, panel);
        }
        finally
        {
            System.clearProperty(SQLPanel.PROP_USEWEBSERVICES);
        }
    }
}
