/*
 * GUI and integration tests for HMI beans. They drive real Swing windows, the system clipboard, a
 * child JVM and a temporary spreadsheet file, so they need a display and a free local port. Swing
 * components are created and clicked through Gui.onEDT, and each test waits with Gui.waitFor for a
 * window to show or close before asserting, so checks do not race the event thread. Every dialog a
 * test opens is closed before the test ends, so later tests that search for showing windows do not
 * find it.
 */
package biz.misara.beans.hmi;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.Test;

import biz.misara.beans.hmi.PopupMenus.BasicHMIMenu;
import biz.misara.beans.hmi.SQLPanel.ColumnProperties;
import biz.misara.beans.hmi.SQLPanel.ReportProperties;
import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.testutil.Gui;
import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class FoundationJobsTest
{
    @Test
    public void messageFeedbackMainShowsTitleMessageAndTime() throws Exception
    {
        HMIMessageFeedback.main(new String[0]);
        // Finds the dialog opened by main through its "OK" command text, waiting up to ten
        // seconds.
        HMIMessageFeedback dlg = Gui.waitFor(() -> Gui.showing(HMIMessageFeedback.class, d -> d.getCmdText().equals("OK")), 10000);
        assertEquals("Testing Feedback Dialog", Gui.onEDT(dlg::getMsgTitle));
        assertEquals("TESTING\n\nDebug Only", Gui.onEDT(() -> Gui.find(dlg.getContentPane(), JTextArea.class).getText()));
        assertTrue(Gui.onEDT(() -> labelTexts(dlg)).contains("Occurred at "));
        // Clicks the button whose text equals the dialog's command text, then waits for the dialog
        // to close.
        Gui.onEDT(() -> { Gui.find(dlg.getContentPane(), JButton.class, b -> b.getText().equals(dlg.getCmdText())).doClick(); return null; });
        Gui.waitFor(() -> !dlg.isShowing(), 5000);
    }

    @Test
    public void messageFeedbackButtonFiresCallersAction() throws Exception
    {
        AtomicBoolean fired = new AtomicBoolean();
        // Built on the EDT; the listener only sets the flag, so the test can see it was called.
        HMIMessageFeedback dlg = Gui.onEDT(() -> new HMIMessageFeedback(null, true, e -> fired.set(true),
            new java.awt.event.ActionEvent(this, 1, "ack")));
        dlg.showMessageWindow("pump 3 tripped");
        Gui.waitFor(dlg::isShowing, 10000);
        Gui.onEDT(() -> { Gui.find(dlg.getContentPane(), JButton.class, b -> b.getText().equals(dlg.getCmdText())).doClick(); return null; });
        Gui.waitFor(() -> !dlg.isShowing(), 5000);
        assertTrue(fired.get());
    }

    private static String labelTexts(HMIMessageFeedback dlg)
    {
        StringBuilder sb = new StringBuilder();
        collect(dlg.getContentPane(), sb);
        return sb.toString();
    }

    /**
     * Walks the component tree depth first, appending each JLabel's text on its own line, so
     * labels inside nested panels are found too.
     */
    private static void collect(java.awt.Container c, StringBuilder sb)
    {
        for (java.awt.Component k : c.getComponents())
        {
            if (k instanceof JLabel) sb.append(((JLabel) k).getText()).append('\n');
            if (k instanceof java.awt.Container) collect((java.awt.Container) k, sb);
        }
    }

    @Test
    public void secondInstanceSeesThePortHeldAndWarns() throws Exception
    {
        int port;
        // Port 0 asks for any free port; the probe closes at once so the child JVM can bind it.
        try (ServerSocket probe = new ServerSocket(0)) { port = probe.getLocalPort(); }
        // Under Surefire the test class path is in surefire.test.class.path; otherwise the JVM's
        // own class path is used.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
            "-D" + SingleHMIInstanceEnforcer.OPT_BINDING_PORT + "=" + port, SingleHMIInstanceEnforcer.class.getName())
            .inheritIO().start();
        try
        {
            // A successful connection shows the child has bound the port before this JVM checks
            // it.
            Gui.waitFor(() -> {
                try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) { return true; }
                catch (java.io.IOException e) { return false; }
            }, 10000);
            System.setProperty(SingleHMIInstanceEnforcer.OPT_BINDING_PORT, String.valueOf(port));
            SingleHMIInstanceEnforcer.getInstance().start_checking();
            JDialog warning = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> "!Warning!".equals(d.getTitle())), 10000);
            Gui.onEDT(() -> { warning.setVisible(false); return null; });
        }
        finally
        {
            // Destroyed in finally, so a failing assertion never leaves the child holding the
            // port.
            first.destroy();
        }
    }

    @Test
    public void hmiMenuFillsAndHidesSectionsAndCopiesPath() throws Exception
    {
        BasicHMIMenu menu = Gui.onEDT(() -> new BasicHMIMenu(null));
        // Indices follow the menu's layout: 0 is the path item, 4 the model menu and 5 the
        // variables menu; the visibility of 3 and 6 is checked below.
        JMenu model = (JMenu) menu.getComponent(4);
        JMenu variables = (JMenu) menu.getComponent(5);
        Gui.onEDT(() -> {
            menu.setMenuModelItems(Arrays.asList("0:OFF", "1:ON"));
            menu.setMenuHashItems(null);
            menu.setMenuInfoText("Plant.Pump0.Speed"); // the path shown before, which the copy forgets
            menu.setMenuInfoText("Plant.Pump1.Speed");
            return null;
        });
        assertTrue(model.isVisible());
        assertEquals("1:ON", model.getItem(1).getText());
        assertFalse(variables.isVisible());
        // no scripts and no state: the separator above them hides, the model's stays
        Gui.onEDT(() -> {
            menu.setMenuStateInfoItems(null);
            menu.enableScriptActions(false, false);
            return null;
        });
        assertTrue(menu.getComponent(3).isVisible());
        assertFalse(menu.getComponent(6).isVisible());
        Gui.onEDT(() -> { menu.setMenuModelItems(null); return null; });
        assertFalse(model.isVisible());
        assertFalse(menu.getComponent(3).isVisible());
        JMenuItem info = (JMenuItem) menu.getComponent(0);
        // Only the last path set is shown, after the "PATH : " prefix.
        assertEquals("PATH : Plant.Pump1.Speed", info.getText());
        Gui.onEDT(() -> { info.doClick(); return null; });
        // The clipboard gets the bare path, without the prefix.
        assertEquals("Plant.Pump1.Speed",
            Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void reportPropertiesSizesSheetColumnsFromStartColumn() throws Exception
    {
        File f = File.createTempFile("report", ".xls");
        WritableWorkbook wb = Workbook.createWorkbook(f);
        WritableSheet ws = wb.createSheet("Report", 0);
        ReportProperties.autoColWidth(ws, new ColumnProperties[] {new ColumnProperties("Tag", 30), new ColumnProperties("Value", 12)}, 2);
        // jxl counts column widths in 1/256 of a character, so 30 characters is 7680, and column 2
        // is the start column that was passed in.
        assertEquals(30 * 256, ws.getColumnView(2).getSize());
        assertEquals(12 * 256, ws.getColumnView(3).getSize());
        wb.close();
        f.delete();
    }

    @Test
    public void newMainPrintsLookupResult() throws Exception
    {
        String out = Gui.printed(() -> { biz.telrozo.NewMain.main(new String[0]); return null; });
        // The output is passed as the message, so a failure shows what was printed.
        assertTrue(out, out.contains("found ") && out.contains("/biz/misara/sounds/DispatchAlert.wav"));
    }
}
