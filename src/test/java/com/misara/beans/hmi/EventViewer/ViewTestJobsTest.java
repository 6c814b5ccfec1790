package com.misara.beans.hmi.EventViewer;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.FileDialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import biz.misara.testutil.Gui;
import biz.misara.testutil.NQSStandIn;

/** The event viewer's jobs, in ViewTest, against the NQS stand-in on this machine's MariaDB. */
public class ViewTestJobsTest
{
    static final String PREFIX = EventViewer_WS.class.getCanonicalName();
    static NQSStandIn nqs;
    static ViewTest window;

    @BeforeClass
    public static void start() throws Exception
    {
        // Colour properties are keyed by the viewer class's canonical name. They are set before
        // the window starts, and the colour test expects them as red behind yellow text for Alarm
        // rows.
        System.setProperty(PREFIX + ".Alarm.BG", "#FF0000");
        System.setProperty(PREFIX + ".Alarm.FG", "#FFFF00");
        nqs = new NQSStandIn();
        // main returns once the window is started, so the test polls up to 20 s for a showing
        // ViewTest.
        ViewTest.main(new String[0]);
        window = Gui.waitFor(() -> Gui.showing(ViewTest.class), 20000);
    }

    @AfterClass
    public static void stop()
    {
        nqs.close();
    }

    static JComboBox combo(String firstItem) throws Exception
    {
        // The combos have no names, so each is picked out by its first item.
        return Gui.onEDT(() -> Gui.find(window, JComboBox.class, c -> c.getItemCount() > 0 && firstItem.equals(c.getItemAt(0))));
    }

    static int tabs() throws Exception
    {
        return Gui.onEDT(() -> Gui.find(window.getContentPane(), JTabbedPane.class).getTabCount());
    }

    /** Types host into the host box, chooses table and presses Connect; the new tab's viewer. */
    static EventViewer_WS connect(String host, String table) throws Exception
    {
        // Counting tabs first means the new viewer sits at index before, where Connect appends its
        // tab.
        int before = tabs();
        Gui.onEDT(() -> {
            combo("https://site-a.example").setSelectedItem(host);
            combo("PlantLogs").setSelectedItem(table);
            Gui.find(window, JButton.class, b -> "Connect".equals(b.getText())).doClick();
            return null;
        });
        assertEquals(before + 1, tabs());
        return Gui.onEDT(() -> {
            JTabbedPane pane = Gui.find(window.getContentPane(), JTabbedPane.class);
            assertEquals("WS:" + host, pane.getTitleAt(before));
            return (EventViewer_WS) pane.getComponentAt(before);
        });
    }

    static List<String> messages(EventViewer_WS v) throws Exception
    {
        return Gui.onEDT(() -> {
            List<String> out = new ArrayList<>();
            for (int r = 0; r < v.gEventTable.getRowCount(); r++)
            {
                // Column 2 holds the message and column 1 the category.
                out.add(String.valueOf(v.gEventTable.getValueAt(r, 2)));
            }
            return out;
        });
    }

    static void waitForMessages(EventViewer_WS v, String... expected) throws Exception
    {
        try
        {
            Gui.waitFor(() -> messages(v).equals(List.of(expected)), 20000);
        }
        catch (AssertionError e)
        {
            assertEquals(List.of(expected), messages(v));
        }
    }

    /** Waits as a user would: the viewer skips a refresh asked for while one is running. */
    static void settle() throws Exception
    {
        Thread.sleep(1500);
    }

    /**
     * Order matters: waitForMessages compares lists with equals, so these are the rows in the
     * table's display order.
     */
    static final String[] RECENT = {"Boiler 2 drum level high", "Feed pump B started", "Filter press 1 cloth changed", "Cooling water flow low"};

    @Test
    public void connectOpensTabWithCategoriesAndRecentEventsColouredByCategory() throws Exception
    {
        EventViewer_WS v = connect(nqs.url(), "PlantLogs");
        for (String category : new String[] {"Alarm", "Maintenance", "Operator"})
        {
            // After connecting, every category starts ticked.
            assertTrue(Gui.button(v, JCheckBox.class, category).isSelected());
        }
        waitForMessages(v, RECENT);
        Gui.onEDT(() -> {
            for (int r = 0; r < v.gEventTable.getRowCount(); r++)
            {
                boolean alarm = "Alarm".equals(v.gEventTable.getValueAt(r, 1));
                java.awt.Component cell = v.gEventTable.prepareRenderer(v.gEventTable.getCellRenderer(r, 2), r, 2);
                // Alarm rows take the colours set in start(); every other row is white text on
                // black.
                assertEquals(alarm ? Color.RED : Color.BLACK, cell.getBackground());
                assertEquals(alarm ? Color.YELLOW : Color.WHITE, cell.getForeground());
            }
            return null;
        });
    }

    @Test
    public void historyTabShowsTheEventsOfTheDateRange() throws Exception
    {
        EventViewer_WS v = connect(nqs.url(), "PlantLogs");
        waitForMessages(v, RECENT);
        Gui.onEDT(() -> {
            // The window runs from five days back to two days back. Selecting the History tab
            // (index 1) fetches it, and only these two rows fall inside.
            Calendar from = Calendar.getInstance();
            from.add(Calendar.DATE, -5);
            Calendar to = Calendar.getInstance();
            to.add(Calendar.DATE, -2);
            v.jXDatePicker_start.setDate(from.getTime());
            v.jXDatePicker_stop.setDate(to.getTime());
            JTabbedPane modes = Gui.find(v, JTabbedPane.class, t -> t.getTabCount() == 2 && "History".equals(t.getTitleAt(1)));
            modes.setSelectedIndex(1);
            return null;
        });
        waitForMessages(v, "Shift handover", "Compressor 3 trip");
    }

    @Test
    public void categoriesSelectAllClearAndSearchChangeTheRowsShown() throws Exception
    {
        EventViewer_WS v = connect(nqs.url(), "PlantLogs");
        waitForMessages(v, RECENT);
        Gui.onEDT(() -> {
            // Unticking Alarm leaves the two non-alarm rows of the four recent ones.
            Gui.find(v, JCheckBox.class, b -> "Alarm".equals(b.getText())).doClick();
            return null;
        });
        waitForMessages(v, "Feed pump B started", "Filter press 1 cloth changed");
        // Clear unticks every category, so no row is shown.
        Gui.button(v, JButton.class, "Clear").doClick();
        waitForMessages(v);
        settle();
        Gui.onEDT(() -> {
            Gui.find(v, JButton.class, b -> "Select All".equals(b.getText())).doClick();
            return null;
        });
        waitForMessages(v, RECENT);
        settle();
        Gui.onEDT(() -> {
            // The search field is found by its default text '*'. Typing Boiler narrows the rows to
            // one.
            Gui.find(v, JTextField.class, f -> "*".equals(f.getText())).setText("Boiler");
            return null;
        });
        waitForMessages(v, "Boiler 2 drum level high");
    }

    @Test
    public void exportWritesTheShownEventsToTheChosenFile() throws Exception
    {
        // The embedded quotes test CSV escaping: in the export, each " inside a quoted field is
        // doubled.
        String quoted = "Valve \"V2\" opened";
        // Dated one minute back, so it is newer than the recent rows and shows first.
        NQSStandIn.execute("INSERT INTO `Misara`.`PlantLogs` VALUES (NOW() - INTERVAL 1 MINUTE, ?, ?, ?)", "Operator", quoted, "Plant.V2");
        EventViewer_WS v;
        try
        {
            v = connect(nqs.url(), "PlantLogs");
            List<String> shown = new ArrayList<>(List.of(quoted));
            shown.addAll(List.of(RECENT));
            waitForMessages(v, shown.toArray(new String[0]));
        }
        finally
        {
            // The row is deleted once it is shown, so the RECENT lists of other tests stay true.
            // The viewer's table still holds it for the export.
            NQSStandIn.execute("DELETE FROM `Misara`.`PlantLogs` WHERE Message = ?", quoted);
        }
        File dir = Files.createTempDirectory("export").toFile();
        JButton export = Gui.button(v, JButton.class, "Export (csv)");
        // invokeLater is used because the click opens a modal FileDialog, which would block a
        // waiting EDT call.
        SwingUtilities.invokeLater(export::doClick);
        // The dialog proposes a file name ending in .csv.
        assertTrue(Gui.waitFor(() -> Gui.showing(FileDialog.class), 20000).getFile().endsWith(".csv"));
        Gui.choose(dir, "events.csv");
        JDialog question = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> d.getTitle().startsWith("Question")), 20000);
        Gui.onEDT(() -> {
            // Answering No closes the question that follows the write, after which the file is
            // read.
            Gui.find(question, JButton.class, b -> "No".equals(b.getText())).doClick();
            return null;
        });
        List<String> lines = Files.readAllLines(new File(dir, "events.csv").toPath());
        assertEquals("\"Year\",\"Month\",\"Day\",\"Hour\",\"TimeStamp\",\"Category\",\"Message\",\"Tag\"", lines.get(0));
        // One header line plus the five rows shown.
        assertEquals(6, lines.size());
        assertTrue(lines.get(1), lines.get(1).endsWith(",\"Operator\",\"Valve \"\"V2\"\" opened\",\"Plant.V2\""));
        assertTrue(lines.get(2), lines.get(2).matches("\\d{4},\\d+,\\d+,\\d+,\"[-0-9: ]+\",\"Alarm\",\"Boiler 2 drum level high\",\"Plant.Boiler2.Level\""));
    }

    @Test
    public void everyCategoryOfALongListHasRoomInTheCategoryPanel() throws Exception
    {
        for (int i = 0; i < 30; i++)
        {
            // Thirty extra categories dated 30 days back make a long category list without adding
            // recent rows.
            NQSStandIn.execute("INSERT INTO `Misara`.`EventHistory` VALUES (NOW() - INTERVAL 30 DAY, ?, ?, ?)", "Area " + i, "old", "Plant");
        }
        try
        {
            EventViewer_WS v = connect(nqs.url(), "EventHistory");
            Gui.waitFor(() -> {
                JCheckBox last = Gui.find(v.gPresentCategoryPanel, JCheckBox.class, b -> "System".equals(b.getText()));
                // The System checkbox must lie wholly inside the panel's height, so the panel has
                // to grow to hold the whole list.
                return last != null && last.getY() + last.getHeight() <= v.gPresentCategoryPanel.getHeight();
            }, 20000);
        }
        finally
        {
            NQSStandIn.execute("DELETE FROM `Misara`.`EventHistory` WHERE Message = ?", "old");
        }
    }

    @Test
    public void aRowAddedToTheTableShowsWithoutRefresh() throws Exception
    {
        EventViewer_WS v = connect(nqs.url(), "DispatchHistory");
        waitForMessages(v, "Truck 14 loaded 22 t");
        Thread.sleep(v.getEventPollSleepTime() + 2000); // the viewer's first poll notes the row count
        // The row is stamped NOW(), so it shows above the older dispatch row without any refresh
        // being asked for.
        NQSStandIn.execute("INSERT INTO `Misara`.`DispatchHistory` VALUES (NOW(), ?, ?, ?)", "Dispatch", "Truck 3 loaded 9 t", "Plant.Dispatch");
        waitForMessages(v, "Truck 3 loaded 9 t", "Truck 14 loaded 22 t");
    }

    @Test
    public void serviceWithoutTheViewerQueriesListsTheInsertsToAdd() throws Exception
    {
        // With its EVENTVIEWER queries removed, the viewer cannot run and shows an alert listing
        // the INSERTs it needs.
        NQSStandIn.execute("DELETE FROM `Misara`.`nqs_queries` WHERE `name` LIKE ?", "EVENTVIEWER%");
        EventViewer_WS v = connect(nqs.url(), "EventHistory");
        Gui.waitFor(() -> v.alertDialog.isShowing(), 30000);
        String text = Gui.onEDT(() -> v.alertText.getText());
        String[] inserts = {EventViewerNQS.defaultCategoryQuery_Insert(), EventViewerNQS.defaultStatusQuery_Insert(),
            EventViewerNQS.defaultEventsQuery_Insert()};
        for (String insert : inserts)
        {
            // The alert lists the text of each default INSERT verbatim.
            assertTrue(text, text.contains(insert));
            NQSStandIn.execute(insert); // the admin adds what the alert lists
        }
        Gui.onEDT(() -> {
            Gui.find(v.alertDialog, JButton.class, b -> "Dismiss".equals(b.getText())).doClick();
            return null;
        });
    }

    @Test
    public void malformedHostAddsNoTab() throws Exception
    {
        int before = tabs();
        Gui.onEDT(() -> {
            // A blank host is malformed, so Connect must leave the tab count unchanged.
            combo("https://site-a.example").setSelectedItem(" ");
            Gui.find(window, JButton.class, b -> "Connect".equals(b.getText())).doClick();
            return null;
        });
        assertEquals(before, tabs());
    }
}
