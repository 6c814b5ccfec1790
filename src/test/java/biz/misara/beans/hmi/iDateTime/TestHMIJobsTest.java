/*
 * Drives the TestHMI program and frames of hand-built beans end to end against an OPCStandIn
 * process. It checks that tag values reach the screen, and that clicks and edits are written back
 * as "set" lines that appear in the OPCStandIn output. It also covers errors, popups, scripts,
 * colour coding and retained values. startHMI runs once: it starts the shared OPCStandIn and
 * points the comm-manager host, tag database and user.home system properties at it and at a fresh
 * temporary directory. It then launches TestHMI.main and waits for its window. Tests that need
 * their own beans go through frame, and every Swing read or click goes through Gui.onEDT, with
 * results polled by Gui.waitFor.
 */
package biz.misara.beans.hmi.iDateTime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl;
import biz.misara.beans.hmi.PopupMenus.BasicHMIMenu;
import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.beans.hmi.iCheckBox.iCheckBox;
import biz.misara.beans.hmi.iLabel.iLabel;
import biz.misara.testutil.Gui;
import biz.misara.testutil.HMIFrame;
import biz.misara.testutil.OPCStandIn;

public class TestHMIJobsTest
{
    /**
     * Shared by every test: it is started once in startHMI and closed in stop, so a tag changed by
     * one test keeps that value for later tests unless the test puts it back.
     */
    static OPCStandIn standIn;
    static TestHMI hmi;

    @BeforeClass
    public static void startHMI() throws Exception
    {
        standIn = new OPCStandIn("stubs/opc/tags.txt");
        System.setProperty(HMICommManagerImpl.PROP_OPC_HOST, standIn.address());
        System.setProperty("com.misara.io.api.tagdb.file", "stubs/opc/tagdb.txt");
        // A fresh home directory keeps per-user files from earlier runs out of these tests;
        // retainedValueIsRestoredAndKeptAcrossRuns writes its properties file under it.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        TestHMI.main(new String[0]);
        // TestHMI.main is called on the test thread, and the window is then polled for up to 20 s
        // because it may appear only after main has returned.
        hmi = Gui.waitFor(() -> Gui.showing(TestHMI.class), 20000);
    }

    @AfterClass
    public static void stop()
    {
        standIn.close();
    }

    /**
     * Searches the Swing tree on the EDT, depth first, and returns the first component of the type
     * that passes the test, or null when none does.
     */
    static <C extends Component> C bean(Container root, Class<C> type, java.util.function.Predicate<C> test) throws Exception
    {
        return Gui.onEDT(() -> Gui.find(root, type, test));
    }

    static iLabel label(Container root, String path) throws Exception
    {
        // Matches on get_FullOPCPath rather than on text, so a label is found whatever value it
        // currently shows.
        return bean(root, iLabel.class, l -> path.equals(l.get_FullOPCPath()));
    }

    static String textOf(JLabel l) throws Exception
    {
        return Gui.onEDT(l::getText);
    }

    /** A frame of the test's own beans, joined by HMIInitializer to a comm manager at address. */
    static JFrame frame(String address, Component... beans) throws Exception
    {
        // The host is passed through this system property, set before HMIFrame.started builds the
        // comm manager; it stays set afterwards, so each frame call sets it again.
        System.setProperty(HMICommManagerImpl.PROP_OPC_HOST, address);
        return HMIFrame.started("KEPware.KEPServerEx.V4:KEP", beans);
    }

    @Test
    public void hmiOpensConnectsAndFollowsTheStandIn() throws Exception
    {
        // maximized: at least the usable screen (a window manager adds its borders outside it)
        java.awt.Dimension screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();
        // Polls until the window covers at least the usable screen, then allows it to be at most
        // 20 pixels wider to leave room for window-manager borders.
        java.awt.Dimension size = Gui.waitFor(() -> hmi.getWidth() >= screen.width && hmi.getHeight() >= screen.height ? hmi.getSize() : null, 10000);
        assertTrue(size.toString(), size.width <= screen.width + 20);
        HMICommManagerImpl m = bean(hmi.getContentPane(), HMICommManagerImpl.class, x -> true);
        // The comm manager's first JLabel carries its connection status, which must name the
        // OPCStandIn address once connected.
        Gui.waitFor(() -> Gui.find(m, JLabel.class).getText().contains(" : CONNECTED to " + standIn.address()), 10000);
        iLabel random = label(hmi.getContentPane(), "Debug.RawData.random");
        iLabel time = label(hmi.getContentPane(), "Debug.Schedules.CE_SystemTime");
        iLabel status = label(hmi.getContentPane(), "Debug.Schedules.sched1_STATUS");
        Gui.waitFor(() -> "42.1".equals(random.getText()), 10000);
        Gui.waitFor(() -> "2026/12/14 08:00:00".equals(time.getText()), 10000);
        Gui.waitFor(() -> "Satisfied".equals(status.getText()), 10000);
        standIn.set("Debug.Schedules.sched1_STATUS", "0");
        // 17.25 is displayed with one decimal, and either rounding of the half is accepted, so the
        // check that follows takes 17.3 or 17.2.
        standIn.set("Debug.RawData.random", "17.25");
        Gui.waitFor(() -> "Unsatisfied".equals(status.getText()), 10000);
        Gui.waitFor(() -> "17.3".equals(random.getText()) || "17.2".equals(random.getText()), 10000);
        // Puts the status back to 1 so later tests on the shared OPCStandIn, such as the scripted
        // label expecting "1 @ ...", see the starting value.
        standIn.set("Debug.Schedules.sched1_STATUS", "1");
    }

    @Test
    public void enableSchedWritesItsTag() throws Exception
    {
        iCheckBox box = bean(hmi.getContentPane(), iCheckBox.class, b -> "Enable Sched".equals(b.getText()));
        // The click must start from an enabled, unticked box so that it writes 1.
        Gui.waitFor(() -> box.isEnabled() && !box.isSelected(), 10000);
        Gui.onEDT(() -> { box.doClick(); return null; });
        // The write is proven only when the OPCStandIn output shows this set line with value 1.
        standIn.waitForOutput("set Debug.Schedules.sched1_ENA = 1");
        Gui.waitFor(() -> box.isEnabled() && box.isSelected(), 10000);
        // dropped on a text field, the box gives its "server:path"; an equal string flavor is taken
        JTextField drop = new JTextField();
        // TransferSupport(drop, box) uses the box itself as the Transferable, so importData reads
        // the box's string data into the text field.
        assertTrue(Gui.onEDT(() -> drop.getTransferHandler().importData(new javax.swing.TransferHandler.TransferSupport(drop, box))));
        assertEquals("KEPware.KEPServerEx.V4:Debug.Schedules.sched1_ENA", drop.getText());
        assertTrue(box.isDataFlavorSupported(new java.awt.datatransfer.DataFlavor(String.class, "text")));
    }

    @Test
    public void writeErrorReplyFlipsTheBoxBackAndShowsTheMessage() throws Exception
    {
        iCheckBox box = Gui.onEDT(() -> {
            // The accessible name "opcComm.KEP" joins the box to the comm manager named opcComm,
            // which HMIFrame gives the single server entry ending in ":KEP".
            iCheckBox b = new iCheckBox();
            b.setText("ELR");
            b.set_AccessibleName("opcComm.KEP");
            b.set_FullOPCPath("LinkGroups.CE_Dispatch.elr_active");
            return b;
        });
        JFrame f = frame(standIn.address(), box);
        Gui.waitFor(() -> box.isEnabled() && !box.isSelected(), 10000);
        Thread.sleep(300); // the box is enabled before its first value reaches the screen
        Gui.onEDT(() -> { box.doClick(); return null; });
        // The refusal appears in an HMIMessageFeedback window whose text area carries the server's
        // reason.
        HMIMessageFeedback msg = Gui.waitFor(() -> Gui.showing(HMIMessageFeedback.class), 10000);
        assertTrue(Gui.onEDT(() -> Gui.find(msg.getContentPane(), javax.swing.JTextArea.class).getText())
            .contains("tag LinkGroups.CE_Dispatch.elr_active is read-only"));
        // After the refused write, the box must go back to unticked rather than keep the clicked
        // state.
        Gui.waitFor(() -> box.isEnabled() && !box.isSelected(), 10000);
        Gui.onEDT(() -> { msg.dispose(); f.dispose(); return null; });
    }

    /** What the focus manager does when the operator leaves the field. */
    static void loseFocus(JTextField field)
    {
        // Calls every focus listener directly instead of moving focus, so the test does not depend
        // on the window holding keyboard focus.
        for (java.awt.event.FocusListener l : field.getFocusListeners())
        {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    public void dateTimeShowsEditsAndWritesSeconds() throws Exception
    {
        // Picks the iDateTime whose seconds tag path ends in end_datetime.
        iDateTime end = bean(hmi.getContentPane(), iDateTime.class, d -> d.get_OpcPath_DateTimeSecs().endsWith("end_datetime"));
        // The bean's first JLabel shows the feedback value and its first JTextField the editable
        // one.
        JLabel feedback = bean(end, JLabel.class, l -> true);
        JTextField field = bean(end, JTextField.class, t -> true);
        Gui.waitFor(() -> "2026/12/14 16:00".equals(feedback.getText()), 10000);
        // The expected field text comes from the bean's own getDateTimeString_FromSeconds, so it
        // follows the bean's format and the JVM time zone.
        Gui.waitFor(() -> end.getDateTimeString_FromSeconds(1797264000L).equals(field.getText()), 10000);
        Gui.onEDT(() -> {
            // A double click, click count 2, on the feedback label comes before the edit, as an
            // operator would do it.
            feedback.dispatchEvent(new MouseEvent(feedback, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            // Month 13 is out of range, so this entry must be refused with an "Error" dialog.
            field.setText("2027/13/02 03:04");
            loseFocus(field);
            return null;
        });
        JDialog refused = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> "Error".equals(d.getTitle())), 10000);
        Gui.onEDT(() -> { refused.dispose(); return null; });
        Gui.onEDT(() -> {
            field.setText("2027/01/02 03:04");
            loseFocus(field);
            return null;
        });
        // The expected seconds come from iDateTime.DATE_FORMAT parsed in this JVM's default time
        // zone, with the milliseconds divided by 1000.
        long secs = new SimpleDateFormat(iDateTime.DATE_FORMAT).parse("2027/01/02 03:04").getTime() / 1000;
        standIn.waitForOutput("set Debug.Schedules.sched1_end_datetime = " + secs);
    }

    @Test
    public void rightClickShowsPopupAndCtrlClickOpensTrend() throws Exception
    {
        iLabel random = label(hmi.getContentPane(), "Debug.RawData.random");
        // Waits until the text differs from "iLabel1", so the popup opens on a label that has
        // received a value.
        Gui.waitFor(() -> !"iLabel1".equals(random.getText()), 10000);
        Gui.onEDT(() -> {
            // A right-button release flagged as a popup trigger is the event that brings up the
            // menu.
            random.dispatchEvent(new MouseEvent(random, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // The popup can sit in the layered pane of any window, so every window is searched for a
        // showing BasicHMIMenu.
        BasicHMIMenu menu = Gui.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                BasicHMIMenu m = w instanceof javax.swing.RootPaneContainer
                    ? Gui.find(((javax.swing.RootPaneContainer) w).getLayeredPane(), BasicHMIMenu.class, BasicHMIMenu::isShowing) : null;
                if (m != null) return m;
            }
            return null;
        }, 10000);
        String items = Gui.onEDT(() -> {
            StringBuilder sb = new StringBuilder();
            for (Component c : menu.getComponents()) if (c instanceof JMenuItem) sb.append(((JMenuItem) c).getText()).append('\n');
            return sb.toString();
        });
        // The menu items list the tag's path, access, tag number and value, and their texts are
        // joined by newlines above.
        assertTrue(items, items.contains("PATH : Debug.RawData.random"));
        assertTrue(items, items.contains("ACCESS : KEP.Debug"));
        assertTrue(items, items.contains("TAG : 1001"));
        assertTrue(items, items.contains("VALUE : "));
        // dropped on a text field, the label gives its "server:path"
        JTextField drop = new JTextField();
        assertTrue(Gui.onEDT(() -> drop.getTransferHandler().importData(new javax.swing.TransferHandler.TransferSupport(drop, random))));
        assertEquals("KEPware.KEPServerEx.V4:Debug.RawData.random", drop.getText());
        Gui.onEDT(() -> { menu.setVisible(false); return null; });
        Gui.onEDT(() -> {
            // A Ctrl+left press on the label must open a trend window whose title names the server
            // and path.
            random.dispatchEvent(new MouseEvent(random, MouseEvent.MOUSE_PRESSED, 0,
                InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        JFrame trend = Gui.waitFor(() -> Gui.showing(JFrame.class,
            f -> f.getTitle().equals("Trend : KEPware.KEPServerEx.V4 : Debug.RawData.random")), 10000);
        Gui.onEDT(() -> { trend.dispose(); return null; });
    }

    @Test
    public void dataChangeScriptComputesTextFromSeveralTags() throws Exception
    {
        iLabel scripted = Gui.onEDT(() -> {
            iLabel l = new iLabel();
            l.set_AccessibleName("opcComm.KEP");
            l.set_FullOPCPath("Debug.Schedules.sched1_start_datetime");
            l.set_EnableScripting(true);
            // The script receives the bean and a hash of values keyed by the alias after each
            // colon in the OPCTags entries, here st and fb, and its return value becomes the label
            // text.
            l.set_DataChangeScript("function f(bean,opcHash){ return opcHash.get('st') + ' @ ' + opcHash.get('fb'); }");
            l.set_OPCTags(new DefaultComboBoxModel<>(new String[] {"Debug.Schedules.sched1_STATUS:st",
                "Debug.Schedules.sched1_start_datetime_feedback:fb"}));
            return l;
        });
        JFrame f = frame(standIn.address(), scripted);
        // With status 1, the script builds "1 @ " followed by the start-time feedback text.
        Gui.waitFor(() -> "1 @ 2026/12/14 08:00".equals(scripted.getText()), 10000);
        // a script that does not compile is refused and the running one stays
        String running = scripted.get_DataChangeScript();
        // Queued with invokeLater so the test thread does not wait on the setter and can find and
        // close the refusal dialog.
        javax.swing.SwingUtilities.invokeLater(() -> scripted.set_DataChangeScript("function f(bean,opcHash){ return ; ; ) }"));
        JDialog refused = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> "Message".equals(d.getTitle())), 10000);
        Gui.onEDT(() -> { refused.dispose(); return null; });
        assertEquals(running, scripted.get_DataChangeScript());
        Gui.onEDT(() -> { f.dispose(); return null; });
    }

    @Test
    public void colourCodedLabelKeepsANewColourAfterTheHover() throws Exception
    {
        // the HMI's colour manager reads the colours from the system properties
        String key = biz.misara.beans.gui.ColorCodingManager.ColorCodingManager.PROP_PREFIX + ".ENUM..";
        // Colour keys are PROP_PREFIX + ".ENUM.." followed by the tag value, so value 1 maps to
        // green and value 0 to red.
        System.setProperty(key + "1", "#00FF00");
        System.setProperty(key + "0", "#FF0000");
        // A separate OPCStandIn keeps this status change away from the shared one used by the
        // other tests.
        try (OPCStandIn plant = new OPCStandIn("stubs/opc/tags.txt"))
        {
            iLabel coded = Gui.onEDT(() -> {
                iLabel l = new iLabel();
                l.setOpaque(true);
                l.set_CMEnabled(true);
                l.set_AccessibleName("opcComm.KEP");
                l.set_FullOPCPath("Debug.Schedules.sched1_STATUS");
                return l;
            });
            JFrame f = frame(plant.address(), coded);
            // Colour coding acts on the foreground, so value 1 must give Color.GREEN.
            Gui.waitFor(() -> "1".equals(coded.getText()) && java.awt.Color.GREEN.equals(coded.getForeground()), 10000);
            MouseEvent at = new MouseEvent(coded, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false);
            // The bean's mouseEntered is called directly, and the value changes to 0 while the
            // label is still hovered.
            Gui.onEDT(() -> { coded.mouseEntered(at); return null; });
            plant.set("Debug.Schedules.sched1_STATUS", "0");
            Gui.waitFor(() -> "0".equals(coded.getText()), 10000);
            Gui.onEDT(() -> { coded.mouseExited(at); return null; });
            // Once the hover ends, the foreground must be the colour for the new value 0, not the
            // colour saved when the hover began.
            assertEquals(java.awt.Color.RED, Gui.onEDT(coded::getForeground));
            Gui.onEDT(() -> { f.dispose(); return null; });
        }
        finally
        {
            // Cleared in finally so the colour map does not leak into other tests, even when an
            // assertion fails.
            System.clearProperty(key + "1");
            System.clearProperty(key + "0");
        }
    }

    @Test
    public void retainedValueIsRestoredAndKeptAcrossRuns() throws Exception
    {
        // Retained values are kept in .misara/default.properties under user.home, which startHMI
        // pointed at a temporary directory.
        java.io.File kept = new java.io.File(System.getProperty("user.home"), ".misara/default.properties");
        kept.getParentFile().mkdirs();
        // Seeds sched1_ENA=1 as if it had been kept from an earlier run.
        Files.writeString(kept.toPath(), "Debug.Schedules.sched1_ENA=1\n");
        try (OPCStandIn plant = new OPCStandIn("stubs/opc/tags.txt"))
        {
            iCheckBox box = Gui.onEDT(() -> {
                iCheckBox b = new iCheckBox();
                b.set_AccessibleName("opcComm.KEP");
                b.set_FullOPCPath("Debug.Schedules.sched1_ENA");
                b.set_RetainValue(true);
                return b;
            });
            JFrame f = frame(plant.address(), box);
            // At start the kept value 1 must be written to the tag, which shows as this set line
            // in the OPCStandIn output.
            plant.waitForOutput("set Debug.Schedules.sched1_ENA = 1");
            Gui.waitFor(box::isSelected, 10000);
            plant.set("Debug.Schedules.sched1_ENA", "0");
            // A change made on the plant side must then be written back to the file as 0.
            Gui.waitFor(() -> Files.readString(kept.toPath()).contains("Debug.Schedules.sched1_ENA=0"), 10000);
            Gui.onEDT(() -> { f.dispose(); return null; });
        }
    }

    @Test
    public void withoutTheStandInTheManagerShowsNotConnected() throws Exception
    {
        int dead;
        // Binds a free port and closes it at once, so nothing is listening there and the
        // connection attempt fails.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { dead = s.getLocalPort(); }
        iLabel l = Gui.onEDT(iLabel::new);
        JFrame f = frame("127.0.0.1:" + dead, l);
        HMICommManagerImpl m = bean(f.getContentPane(), HMICommManagerImpl.class, x -> true);
        Gui.waitFor(() -> Gui.find(m, JLabel.class).getText().contains(" : NOT CONNECTED to 127.0.0.1:" + dead), 10000);
        // Failing to connect must not close or hide the frame.
        assertTrue(f.isShowing());
        Gui.onEDT(() -> { f.dispose(); return null; });
    }

    @Test
    public void dateTimeMainPrintsConversions() throws Exception
    {
        // Gui.printed runs iDateTime.main on the EDT and captures what it writes to System.out.
        String out = Gui.printed(() -> { iDateTime.main(new String[0]); return null; });
        // Only the shape of the output is checked, because the values depend on the current time.
        assertTrue(out, out.matches("(?s).*NOW_STR \\+ 1 Day = \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d.*DATE_SEC from NOW_SEC = \\d+.*"));
    }
}
