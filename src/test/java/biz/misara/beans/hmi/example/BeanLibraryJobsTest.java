/*
 * Starts BeanLibraryExample once against OPCStandIn, which serves the tags listed in
 * stubs/opc/tags.txt, and against NQSStandIn, then drives each bean in its frame. A test waits for
 * the tag's first value, changes the tag with standIn.set, and checks the write the bean sends
 * back with written. Beans come from the running frame by type through bean, so all tests share
 * one frame and one set of tag values. A test that needs other settings builds its own bean and
 * frame with HMIFrame.started under "Example:EX" and disposes the frame afterwards. Swing reads
 * and clicks go through Gui.onEDT, and anything that opens a modal dialog is queued with
 * invokeLater so the test thread stays free to answer it.
 */
package biz.misara.beans.hmi.example;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl;
import biz.misara.beans.hmi.LooknFeel;
import biz.misara.beans.hmi.SQLPanel.SQLLabel;
import biz.misara.beans.hmi.SQLPanel.SQLPanel;
import biz.misara.beans.hmi.SQLPanel.SQLBeansJobsTest;
import biz.misara.beans.hmi.dialog_entry.iDialogEntry;
import biz.misara.beans.hmi.iBitmask.iBitmask;
import biz.misara.beans.hmi.iCheckBoxold;
import biz.misara.beans.hmi.iFrickDisplay.iFrickDisplay;
import biz.misara.beans.hmi.iImageDigit.iImageDigit;
import biz.misara.beans.hmi.iPanel.iTextSubmit;
import biz.misara.beans.hmi.iRadioPanel;
import biz.misara.beans.hmi.iSingleStateBtn.iSingleStateBtn;
import biz.misara.beans.hmi.iSlider.iSlider;
import biz.misara.beans.hmi.iText.iText;
import biz.misara.beans.hmi.iToggle.iToggle;
import biz.misara.beans.hmi.nStateComboBox.nStateComboBox;
import biz.misara.beans.hmi.nStateImage.nStateImage;
import biz.misara.beans.hmi.nStateIndicator.nStateIndicator;
import biz.misara.testutil.Gui;
import biz.misara.testutil.HMIFrame;
import biz.misara.testutil.NQSStandIn;
import biz.misara.testutil.OPCStandIn;
import com.misara.config.ConfigurationReader;

/**
 * The bean library's example against the OPC stand-in: each bean shows, follows and writes its
 * tag. Its SQL beans run their NQS named queries on the NQS stand-in (the README's NQS variant).
 */
public class BeanLibraryJobsTest
{
    /**
     * Holds the tags, their values and the log of the writes the beans make; it is shared by every
     * test, so a value one test sets is what the next test sees.
     */
    static OPCStandIn standIn;
    static NQSStandIn nqs;
    static BeanLibraryExample example;

    @BeforeClass
    public static void start() throws Exception
    {
        standIn = new OPCStandIn("stubs/opc/tags.txt");
        System.setProperty(HMICommManagerImpl.PROP_OPC_HOST, standIn.address());
        nqs = new NQSStandIn();
        // The property is in place before initialize runs, so the configuration read below sees
        // the NQS URL.
        System.setProperty(ConfigurationReader.PROP_PREFIX + "nqsHostURL", nqs.url());
        ConfigurationReader.initialize(ConfigurationReader.DEFAULT_RESOURCE);
        System.setProperty(SQLLabel.PROP_USEWEBSERVICES, "");
        System.setProperty(SQLPanel.PROP_USEWEBSERVICES, "");
        // user.home points to a new empty directory, so the example sees a fresh home on every
        // run.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // main is void, so the frame is taken from the screen by polling for a showing
        // BeanLibraryExample.
        BeanLibraryExample.main(new String[0]);
        example = Gui.waitFor(() -> Gui.showing(BeanLibraryExample.class), 20000);
    }

    @AfterClass
    public static void stop()
    {
        System.clearProperty(SQLLabel.PROP_USEWEBSERVICES);
        System.clearProperty(SQLPanel.PROP_USEWEBSERVICES);
        nqs.close();
        standIn.close();
    }

    @Test
    public void exampleOpensWithinTheUsableScreen() throws Exception
    {
        // getMaximumWindowBounds leaves out the screen insets such as a taskbar, so this is the
        // usable area.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle frame = Gui.onEDT(example::getBounds);
        // The message prints both rectangles, so a failure shows by how much the frame is too
        // large.
        assertTrue(frame + " within " + screen, frame.width <= screen.width && frame.height <= screen.height);
    }

    @Test
    public void sqlBeansShowTheTankLevelsThroughNQSAndThePanelsMenuSavesThem() throws Exception
    {
        SQLLabel level = bean(SQLLabel.class);
        SQLPanel tanks = bean(SQLPanel.class);
        // "72.5" is 72.456 rounded to one decimal.
        Gui.waitFor(() -> "72.5".equals(level.getText()), 20000);
        String[][] rows = {{"Tank", "Level"}, {"T1", "72.456"}, {"T2", "41.27"}};
        Gui.waitFor(() -> java.util.Arrays.deepEquals(rows, SQLBeansJobsTest.cells(tanks)), 20000);
        // right-click on the table, then Save
        Gui.onEDT(() -> {
            JTable t = Gui.find(tanks, JTable.class);
            // A press with BUTTON3 and popupTrigger set to true, sent straight to the table, opens
            // its context menu without a real mouse.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // The popup can sit in a window of its own, so every open window is searched for a showing
        // Save item.
        JMenuItem save = Gui.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                JMenuItem item = Gui.find(w, JMenuItem.class, i -> i.isShowing() && "Save".equals(i.getText()));
                if (item != null) return item;
            }
            return null;
        }, 10000);
        // Queued rather than run through onEDT, because Save opens a modal file chooser that would
        // hold the onEDT call until it closed.
        SwingUtilities.invokeLater(save::doClick);
        File dir = Files.createTempDirectory("xls").toFile();
        // Gui.choose answers the chooser with the directory and the name tanks; the file read
        // below is tanks.xls.
        Gui.choose(dir, "tanks");
        // Two dialogs follow the save; the first is answered OK and the second No, each found by
        // the button it carries.
        for (String answer : new String[] {"OK", "No"})
        {
            JDialog d = Gui.waitFor(() -> Gui.showing(JDialog.class, x -> Gui.find(x, JButton.class, b -> answer.equals(b.getText())) != null), 20000);
            Gui.onEDT(() -> { Gui.find(d, JButton.class, b -> answer.equals(b.getText())).doClick(); return null; });
        }
        // jxl's getCell takes column then row, and the table starts at row 3 counting from 0: the
        // headers are there, T1 is in row 4 and T2 in row 5, so cell (1,5) is T2's level.
        jxl.Workbook book = jxl.Workbook.getWorkbook(new File(dir, "tanks.xls"));
        jxl.Sheet sheet = book.getSheet("Sheet 1");
        assertEquals("Tank", sheet.getCell(0, 3).getContents());
        assertEquals("Level", sheet.getCell(1, 3).getContents());
        assertEquals("T2", sheet.getCell(0, 5).getContents());
        assertEquals("41.27", sheet.getCell(1, 5).getContents());
        book.close();
    }

    @Test
    public void lookNFeelSwitchesTheLookOfTheOpenFrame() throws Exception
    {
        LooknFeel box = bean(LooknFeel.class);
        iToggle toggle = bean(iToggle.class);
        try
        {
            // The new look must reach components already on screen, which shows in the class of
            // the toggle's UI delegate.
            Gui.onEDT(() -> { box.setSelectedItem("MotifLookAndFeel"); return null; });
            assertEquals("com.sun.java.swing.plaf.motif.MotifToggleButtonUI", Gui.onEDT(() -> toggle.getUI().getClass().getName()));
        }
        finally
        {
            // Metal is put back in finally so the later tests run under the look they started
            // with.
            Gui.onEDT(() -> { box.setSelectedItem("MetalLookAndFeel"); return null; });
        }
        assertEquals("javax.swing.plaf.metal.MetalToggleButtonUI", Gui.onEDT(() -> toggle.getUI().getClass().getName()));
    }

    static <C extends Component> C bean(Class<C> type) throws Exception
    {
        // Only the example's content pane is searched, so beans that a test builds in a frame of
        // its own are never returned here.
        return Gui.onEDT(() -> Gui.find(example.getContentPane(), type));
    }

    static void click(AbstractButton b) throws Exception
    {
        Gui.onEDT(() -> { b.doClick(); return null; });
    }

    static void written(String path, String value) throws Exception
    {
        // Waits until OPCStandIn has logged the line "set <path> = <value>", for example "set
        // Example.Bits = 14"; every write check goes through this.
        standIn.waitForOutput("set " + path + " = " + value);
    }

    static List<Boolean> bits(iBitmask b) throws Exception
    {
        return Gui.onEDT(() -> {
            List<Boolean> out = new ArrayList<>();
            // Each child is read as a JCheckBox in component order, so the list index is the box
            // index.
            for (Component c : b.getComponents()) out.add(((JCheckBox) c).isSelected());
            return out;
        });
    }

    @Test
    public void bitmaskShowsFollowsAndWritesTheBits() throws Exception
    {
        iBitmask b = bean(iBitmask.class);
        Gui.waitFor(() -> bits(b).equals(List.of(true, false, true, false)), 10000);
        standIn.set("Example.Bits", "6");
        // 6 is binary 0110, so boxes 1 and 2 are ticked and boxes 0 and 3 are clear.
        Gui.waitFor(() -> bits(b).equals(List.of(false, true, true, false)), 10000);
        // Ticking box 3 adds bit 3, worth 8, to 6, so the bean writes 14.
        click((JCheckBox) Gui.onEDT(() -> b.getComponent(3)));
        written("Example.Bits", "14");
        // 32 bits: bit 31 is one box in either order, and a write with it stays positive
        iBitmask[] wide = Gui.onEDT(() -> new iBitmask[] {new iBitmask(), new iBitmask()});
        for (int i = 0; i < 2; i++)
        {
            wide[i].set_BitRange(32);
            wide[i].set_isBigEndian(i == 0);
            wide[i].set_RetainValue(false); // the tag's value, not the 14 kept from the example's bitmask
            wide[i].set_AccessibleName("opcComm.EX");
            wide[i].set_FullOPCPath("Example.Bits");
        }
        // Both bitmasks read the same tag, so one update checks one box order and one click checks
        // the other.
        javax.swing.JFrame f = HMIFrame.started("Example:EX", wide[0], wide[1]);
        // 2147483648 is 2^31, only bit 31 set, one above Integer.MAX_VALUE.
        standIn.set("Example.Bits", "2147483648");
        List<Boolean> littleEndian = new ArrayList<>(java.util.Collections.nCopies(32, false));
        littleEndian.set(0, true);
        // wide[1] is not big-endian, and there bit 31 is box 0, so only index 0 is ticked.
        Gui.waitFor(() -> bits(wide[1]).equals(littleEndian), 10000);
        // In wide[0] box 0 is bit 0, so ticking it adds 1 to 2^31; the expected 2147483649 is the
        // unsigned value, where a signed 32-bit int would read -2147483647.
        click((JCheckBox) Gui.onEDT(() -> wide[0].getComponent(0)));
        written("Example.Bits", "2147483649");
        Gui.onEDT(() -> { f.dispose(); return null; });
    }

    @Test
    public void checkBoxOldShowsFollowsAndWritesTheChoice() throws Exception
    {
        iCheckBoxold c = bean(iCheckBoxold.class);
        Gui.waitFor(() -> Gui.button(c, JRadioButton.class, "Hand").isSelected(), 10000);
        standIn.set("Example.Mode", "2");
        Gui.waitFor(() -> Gui.button(c, JRadioButton.class, "Auto").isSelected(), 10000);
        click(Gui.button(c, JRadioButton.class, "Off"));
        written("Example.Mode", "0");
        // 9 matches no entry of the model, so the wait is for no button selected at all, not for a
        // fallback choice.
        standIn.set("Example.Mode", "9"); // no such choice: none is shown
        Gui.waitFor(() -> Gui.find(c, JRadioButton.class, AbstractButton::isSelected) == null, 10000);
        // a name without the '.' of "manager.server" is refused, one with it taken
        iCheckBoxold other = Gui.onEDT(iCheckBoxold::new);
        // Queued because a refused name opens a modal dialog titled "OPC Comm", which onEDT would
        // wait on.
        SwingUtilities.invokeLater(() -> other.set_AccessibleName("opcComm"));
        JDialog refused = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> "OPC Comm".equals(d.getTitle())), 10000);
        Gui.onEDT(() -> { refused.dispose(); other.set_AccessibleName(".EX"); return null; });
        // ".EX" has nothing before the dot and is still accepted, and getOPCCommSpec returns it
        // unchanged.
        assertEquals(".EX", other.getOPCCommSpec());
        // after a malformed entry the buttons left write nothing, and throw nothing
        Gui.onEDT(() -> {
            // "broken" has no colon and value, unlike "Off:0"; the check is only that clicking Off
            // then throws nothing out of doClick.
            other.set_Model(new javax.swing.DefaultComboBoxModel<>(new String[] {"Off:0", "broken"}));
            Gui.button(other, JRadioButton.class, "Off").doClick();
            return null;
        });
    }

    @Test
    public void radioPanelShowsFollowsAndWritesTheChoice() throws Exception
    {
        iRadioPanel r = bean(iRadioPanel.class);
        Gui.waitFor(() -> Gui.button(r, JRadioButton.class, "Low").isSelected(), 10000);
        standIn.set("Example.Speed", "2");
        Gui.waitFor(() -> Gui.button(r, JRadioButton.class, "High").isSelected(), 10000);
        click(Gui.button(r, JRadioButton.class, "Low"));
        written("Example.Speed", "1");
        standIn.set("Example.Speed", "9"); // no such choice: none is shown
        Gui.waitFor(() -> Gui.find(r, JRadioButton.class, AbstractButton::isSelected) == null, 10000);
        // with confirmation: Cancel before any value, OK, then the window closed
        iRadioPanel sure = Gui.onEDT(() -> {
            iRadioPanel p = new iRadioPanel();
            // Low and Slow share the value 1, so a tag value of 1 has to pick one of them; the
            // wait below expects the first, Low.
            p.set_Model(new javax.swing.DefaultComboBoxModel<>(new String[] {"Low:1", "Slow:1", "High:2"}));
            p.set_DialogEnable(true);
            p.set_RetainValue(false); // the tag's value, not the 9 kept from the example's panel
            p.set_AccessibleName("opcComm.EX");
            p.set_FullOPCPath("Example.Speed");
            return p;
        });
        // Before the frame starts the panel has no tag value, and cancelling the confirmation
        // leaves every button clear instead of selecting High.
        answer(sure, "High", "Cancel");
        assertNull(Gui.onEDT(() -> Gui.find(sure, JRadioButton.class, AbstractButton::isSelected)));
        javax.swing.JFrame f = HMIFrame.started("Example:EX", sure);
        standIn.set("Example.Speed", "1");
        Gui.waitFor(() -> Gui.button(sure, JRadioButton.class, "Low").isSelected(), 10000); // a value's first entry
        // OK on the confirmation writes High's value 2, and High is then shown selected.
        answer(sure, "High", "OK");
        written("Example.Speed", "2");
        Gui.waitFor(() -> Gui.button(sure, JRadioButton.class, "High").isSelected(), 10000);
        // Closing the dialog without an answer leaves High selected, the same result as Cancel.
        answer(sure, "Low", null);
        assertTrue(Gui.button(sure, JRadioButton.class, "High").isSelected());
        Gui.onEDT(() -> { f.dispose(); return null; });
        // after a malformed entry the buttons left write nothing, and throw nothing
        Gui.onEDT(() -> {
            // The dialog is turned off first so the click below does not wait on a confirmation.
            sure.set_DialogEnable(false);
            sure.set_Model(new javax.swing.DefaultComboBoxModel<>(new String[] {"Off:0", "broken"}));
            Gui.button(sure, JRadioButton.class, "Off").doClick();
            return null;
        });
    }

    /** Clicks the panel's button and answers its confirmation with button, or closes it (null). */
    static void answer(iRadioPanel panel, String choice, String button) throws Exception
    {
        // Queued so the modal confirmation can open without holding this thread; the dialog is
        // then found by its title.
        SwingUtilities.invokeLater(() -> Gui.find(panel, JRadioButton.class, b -> choice.equals(b.getText())).doClick());
        JDialog d = Gui.waitFor(() -> Gui.showing(JDialog.class, x -> "Variable Modification Warning".equals(x.getTitle())), 10000);
        Gui.onEDT(() -> {
            if (button != null) Gui.find(d, JButton.class, b -> button.equals(b.getText())).doClick();
            else d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // Waiting until the dialog is gone keeps the next call from finding this same dialog still
        // showing.
        Gui.waitFor(() -> !d.isShowing(), 10000);
    }

    @Test
    public void stateComboBoxShowsFollowsAndWritesTheState() throws Exception
    {
        nStateComboBox c = bean(nStateComboBox.class);
        Gui.waitFor(() -> "Closed".equals(c.getSelectedItem()), 10000);
        standIn.set("Example.Gate", "1");
        Gui.waitFor(() -> "Open".equals(c.getSelectedItem()), 10000);
        // Travel writes 2, just as Open follows the value 1.
        Gui.onEDT(() -> { c.setSelectedItem("Travel"); return null; });
        written("Example.Gate", "2");
    }

    @Test
    public void frickDisplayRequestsAScreenShowsItAndResetsTheCommand() throws Exception
    {
        iFrickDisplay f = bean(iFrickDisplay.class);
        // The command menu is the bean's list with two entries; the screen list is found
        // separately by its iList type.
        JList menu = Gui.onEDT(() -> Gui.find(f, JList.class, l -> l.getModel().getSize() == 2));
        Gui.waitFor(() -> menu.isEnabled(), 10000);
        Gui.onEDT(() -> { menu.setSelectedIndex(1); return null; });
        written("Example.FrickCommand", "2");
        // The screen text is URL-encoded: %0A is a line feed and %20 a space, so the list gets two
        // lines, "ALARMS" and "  none".
        standIn.set("Example.FrickScreen", "ALARMS%0A%20%20none");
        JList screen = Gui.onEDT(() -> Gui.find(f, biz.misara.beans.gui.iList.iList.class));
        Gui.waitFor(() -> screen.getModel().getSize() == 2 && "  none".equals(screen.getModel().getElementAt(1)), 10000);
        // Once the screen is shown, the command is written back to 0 and the menu is enabled
        // again.
        written("Example.FrickCommand", "0");
        Gui.waitFor(() -> menu.isEnabled(), 10000);
        // a cleared selection sends nothing and leaves the list usable
        assertTrue(Gui.onEDT(() -> { menu.clearSelection(); return menu.isEnabled(); }));
    }

    /** The image names of the digit labels (an ImageIcon keeps its URL as description), "" for none. */
    static List<String> digits(iImageDigit d) throws Exception
    {
        return Gui.onEDT(() -> {
            List<String> out = new ArrayList<>();
            for (Component c : d.getComponents())
            {
                javax.swing.ImageIcon icon = (javax.swing.ImageIcon) ((JLabel) c).getIcon();
                out.add(icon == null ? "" : icon.getDescription().replaceAll(".*/|\\.png$", ""));
            }
            return out;
        });
    }

    @Test
    public void imageDigitShowsTheNumberAsDigitLabels() throws Exception
    {
        iImageDigit d = bean(iImageDigit.class);
        Gui.waitFor(() -> digits(d).equals(List.of("minus", "", "1", "2", "decimal", "5")), 10000);
        standIn.set("Example.Flow", "3.5");
        // 3.5 has fewer digits than -12.5, so the unused places show blank icons ("") rather than
        // zeros.
        Gui.waitFor(() -> digits(d).equals(List.of("", "", "", "3", "decimal", "5")), 10000);
        // scripted without a script, whole numbers, no images: the characters show as text
        iImageDigit plain = Gui.onEDT(() -> {
            iImageDigit p = new iImageDigit();
            p.set_imagePath("/biz/misara/images/none");
            p.set_EnableScripting(true);
            p.set_AccessibleName("opcComm.EX");
            p.set_FullOPCPath("Example.Flow");
            return p;
        });
        javax.swing.JFrame f = HMIFrame.started("Example:EX", plain);
        java.util.concurrent.Callable<List<String>> texts = () -> Gui.onEDT(() -> {
            List<String> out = new ArrayList<>();
            for (Component c : plain.getComponents()) out.add(((JLabel) c).getText());
            return out;
        });
        standIn.set("Example.Flow", "-5");
        // Four labels: the sign, then three places filled from the right, so -5 shows as "-",
        // blank, blank, "5".
        Gui.waitFor(() -> texts.call().equals(List.of("-", "", "", "5")), 10000);
        standIn.set("Example.Flow", "0");
        // 0 leaves the sign blank and shows "0" in the last place, not an empty display.
        Gui.waitFor(() -> texts.call().equals(List.of("", "", "", "0")), 10000);
        Gui.onEDT(() -> { f.dispose(); return null; });
    }

    @Test
    public void textSubmitWritesItsText() throws Exception
    {
        iTextSubmit t = bean(iTextSubmit.class);
        Gui.onEDT(() -> { Gui.find(t, JTextArea.class).setText("pump 3 inspected"); return null; });
        click(Gui.onEDT(() -> Gui.find(t, JButton.class)));
        // The whole text is written as one value, spaces included.
        written("Example.Message", "pump 3 inspected");
    }

    @Test
    public void singleStateButtonWritesAMomentaryPulse() throws Exception
    {
        iSingleStateBtn b = bean(iSingleStateBtn.class);
        Gui.waitFor(() -> b.isEnabled(), 10000);
        click(b);
        // The pulse is two separate writes, 1 and then 0, each checked in the log.
        written("Example.Reset", "1");
        written("Example.Reset", "0");
        Gui.waitFor(() -> b.isEnabled(), 10000); // no warning holds the button back
    }

    @Test
    public void sliderShowsFollowsAndWritesItsPosition() throws Exception
    {
        iSlider s = bean(iSlider.class);
        Gui.waitFor(() -> s.getValue() == 40, 10000);
        standIn.set("Example.Setpoint", "60");
        Gui.waitFor(() -> s.getValue() == 60, 10000);
        Gui.onEDT(() -> {
            s.setValue(70);
            // The write comes from the release handler, which is called directly after the slider
            // is moved to 70.
            s.thisMouseReleased(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        written("Example.Setpoint", "70");
    }

    @Test
    public void textShowsFollowsAndWritesOnFocusLoss() throws Exception
    {
        iText t = bean(iText.class);
        Gui.waitFor(() -> "B-100".equals(t.getText()), 10000);
        standIn.set("Example.Batch", "B-101");
        Gui.waitFor(() -> "B-101".equals(t.getText()), 10000);
        Gui.onEDT(() -> {
            t.setText("B-200");
            // Focus loss is faked by calling each FocusListener directly, and that is where iText
            // sends its write; no real focus change is needed.
            for (java.awt.event.FocusListener l : t.getFocusListeners())
                l.focusLost(new java.awt.event.FocusEvent(t, java.awt.event.FocusEvent.FOCUS_LOST));
            return null;
        });
        written("Example.Batch", "B-200");
    }

    @Test
    public void toggleShowsFollowsAndWritesItsState() throws Exception
    {
        iToggle t = bean(iToggle.class);
        Gui.waitFor(() -> t.isEnabled() && !t.isSelected(), 10000);
        click(t);
        written("Example.Pump", "1");
        // The server setting the pump back to 0 clears the toggle, so the bean still follows the
        // tag after its own write.
        standIn.set("Example.Pump", "0");
        Gui.waitFor(() -> !t.isSelected(), 10000);
    }

    @Test
    public void stateImageAndIndicatorFollowTheirStates() throws Exception
    {
        nStateImage valve = bean(nStateImage.class);
        nStateIndicator alarm = bean(nStateIndicator.class);
        // The valve has an icon once its first state arrives; that icon is kept so a change can be
        // seen by identity.
        Gui.waitFor(() -> valve.getIcon() != null, 10000);
        javax.swing.Icon one = Gui.onEDT(valve::getIcon);
        Gui.waitFor(() -> Color.GREEN.equals(alarm.getBackground()), 10000);
        standIn.set("Example.Valve", "2");
        standIn.set("Example.Alarm", "1");
        Gui.waitFor(() -> valve.getIcon() != one, 10000);
        Gui.waitFor(() -> Color.RED.equals(alarm.getBackground()), 10000);
        // a known state, then at once an unknown one, from the bridge's thread: the image hides
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // This holds the event thread until countDown, so whatever the two showWhichIcon calls
        // below queue there runs back to back after it.
        SwingUtilities.invokeLater(() -> {
            try { busy.await(); } catch (InterruptedException e) { }
        });
        valve.showWhichIcon("1");
        valve.showWhichIcon("7");
        busy.countDown();
        // 7 is not in the model, so the later call wins and the image ends with no icon, although
        // 1 was a known state.
        Gui.waitFor(() -> valve.getIcon() == null, 10000);
    }

    @Test
    public void dialogEntryOpensTheCallersDialogAndWritesItsValue() throws Exception
    {
        iDialogEntry e = bean(iDialogEntry.class);
        Gui.waitFor(() -> "7".equals(e.getText()), 10000);
        // Dispatched from a queued task because the release opens ExampleValueDialog, which onEDT
        // would wait on.
        javax.swing.SwingUtilities.invokeLater(
            () -> e.dispatchEvent(new MouseEvent(e, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        ExampleValueDialog d = Gui.waitFor(() -> Gui.showing(ExampleValueDialog.class), 10000);
        Gui.onEDT(() -> {
            Gui.find(d, JTextField.class).setText("9");
            // The dialog's only JButton confirms; the value is written and then shown back in the
            // field.
            Gui.find(d, JButton.class).doClick();
            return null;
        });
        written("Example.Batches", "9");
        Gui.waitFor(() -> "9".equals(e.getText()), 10000);
    }

    @Test
    public void dataChangeScriptDecidesTheIndicatorsState() throws Exception
    {
        nStateIndicator inverted = new nStateIndicator();
        inverted.set_Model(new javax.swing.DefaultComboBoxModel<>(new String[] {"0:#00FF00", "1:#FF0000"}));
        inverted.set_EnableScripting(true);
        // The script returns the opposite of the tag: Example.Locked holds 1, so the state is "0",
        // which the model maps to green.
        inverted.set_DataChangeScript("function f(bean,opcHash) { return String(opcHash.get('self')) == '1' ? '0' : '1'; }");
        inverted.set_AccessibleName("opcComm.EX");
        inverted.set_FullOPCPath("Example.Locked");
        javax.swing.JFrame f = HMIFrame.started("Example:EX", inverted);
        Gui.waitFor(() -> Color.GREEN.equals(inverted.getBackground()), 10000);
        Gui.onEDT(() -> { f.dispose(); return null; });
    }

    @Test
    public void errorRepliesAreShownAndTheBeansReturnToTheServersValue() throws Exception
    {
        iText text = new iText();
        iBitmask bits = new iBitmask();
        // Two bits are enough, because Example.Locked holds 1 and shows as true, false.
        bits.set_BitRange(2);
        for (Object b : new Object[] {text, bits})
        {
            ((biz.misara.interfaces.OPCEnabled) b).set_AccessibleName("opcComm.EX");
        }
        text.set_FullOPCPath("Example.Locked");
        bits.set_FullOPCPath("Example.Locked");
        javax.swing.JFrame f = HMIFrame.started("Example:EX", text, bits);
        // Example.Locked refuses writes, so every bean here takes the error path and the reply
        // carries this text.
        String readOnly = "tag Example.Locked is read-only";
        // iText: the error reply is shown and the field shows the server's value again
        Gui.waitFor(() -> "1".equals(text.getText()), 10000);
        Gui.onEDT(() -> {
            text.setText("5");
            for (java.awt.event.FocusListener l : text.getFocusListeners())
                l.focusLost(new java.awt.event.FocusEvent(text, java.awt.event.FocusEvent.FOCUS_LOST));
            return null;
        });
        biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback msg =
            Gui.waitFor(() -> Gui.showing(biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback.class), 10000);
        assertTrue(Gui.onEDT(() -> Gui.find(msg.getContentPane(), JTextArea.class).getText()).contains(readOnly));
        Gui.waitFor(() -> "1".equals(text.getText()), 10000);
        Gui.onEDT(() -> { msg.dispose(); return null; });
        // iBitmask: a failed synchronous write warns and unticks the box again, also after a
        // failed write of the whole value
        Gui.waitFor(() -> bits(bits).equals(List.of(true, false)), 10000);
        // Runs writeTag with 3 on the event thread; the refused whole-value write opens a
        // Validation dialog, which is closed before the box is tried.
        javax.swing.SwingUtilities.invokeLater(() -> bits.writeTag("Example.Locked", "3"));
        JDialog first = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> "Validation".equals(d.getTitle())), 10000);
        Gui.onEDT(() -> { Gui.find(first, JButton.class).doClick(); return null; });
        Gui.waitFor(() -> !first.isShowing(), 10000);
        // Ticking box 1 would make 3; the write is refused, and after the warning the boxes must
        // read true, false again.
        javax.swing.SwingUtilities.invokeLater(() -> ((JCheckBox) bits.getComponent(1)).doClick());
        JDialog warning = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> "Validation".equals(d.getTitle())), 10000);
        Gui.onEDT(() -> { Gui.find(warning, JButton.class).doClick(); return null; });
        Gui.waitFor(() -> bits(bits).equals(List.of(true, false)), 10000);
        Gui.onEDT(() -> { f.dispose(); return null; });
        // nStateComboBox: a refused write warns, and the box shows the tag's state and is usable
        nStateComboBox combo = Gui.onEDT(nStateComboBox::new);
        // 0 maps to Off and 1 to On, so Locked's 1 shows On.
        combo.set_Model(new javax.swing.DefaultComboBoxModel<>(new String[] {"0:Off", "1:On"}));
        // iToggle: a refused write is shown, flipped back, and the toggle is usable at once
        iToggle toggle = Gui.onEDT(iToggle::new);
        toggle.set_selectedValue("1");
        toggle.set_deselectedValue("0");
        combo.set_AccessibleName("opcComm.EX");
        combo.set_FullOPCPath("Example.Locked");
        toggle.set_AccessibleName("opcComm.EX");
        toggle.set_FullOPCPath("Example.Locked");
        javax.swing.JFrame g = HMIFrame.started("Example:EX", combo, toggle);
        Gui.waitFor(() -> combo.isEnabled() && "On".equals(combo.getSelectedItem()), 10000);
        // Queued because the refusal raises a modal Validation dialog.
        javax.swing.SwingUtilities.invokeLater(() -> combo.setSelectedItem("Off"));
        JDialog refused = Gui.waitFor(() -> Gui.showing(JDialog.class, d -> "Validation".equals(d.getTitle())), 10000);
        Gui.onEDT(() -> { Gui.find(refused, JButton.class).doClick(); return null; });
        Gui.waitFor(() -> combo.isEnabled() && "On".equals(combo.getSelectedItem()), 10000);
        Gui.waitFor(() -> toggle.isEnabled() && toggle.isSelected(), 10000);
        click(toggle);
        biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback shown =
            Gui.waitFor(() -> Gui.showing(biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback.class), 10000);
        Gui.waitFor(() -> toggle.isEnabled() && toggle.isSelected(), 5000); // well before its 15 s timer
        Gui.onEDT(() -> { shown.dispose(); g.dispose(); return null; });
    }

    @Test
    public void testDigitImageShowsMinus102WithThePlaceholderDigits() throws Exception
    {
        // gIsRuntime is a static flag shared by every bean; the old value is saved and restored so
        // the other tests keep the value they ran with.
        boolean runtime = biz.misara.hmiutils.HMIInitializer.gIsRuntime;
        biz.misara.hmiutils.HMIInitializer.gIsRuntime = false; // a plain program, no HMI started
        try
        {
            biz.misara.beans.hmi.iImageDigit.testDigitImage.main(new String[0]);
            biz.misara.beans.hmi.iImageDigit.testDigitImage t =
                Gui.waitFor(() -> Gui.showing(biz.misara.beans.hmi.iImageDigit.testDigitImage.class), 10000);
            // sign, three integer digits, point, one fraction digit
            assertEquals(List.of("minus", "1", "0", "2", "decimal", "0"), digits(Gui.onEDT(() -> Gui.find(t.getContentPane(), iImageDigit.class))));
            Gui.onEDT(() -> { t.dispose(); return null; });
        }
        finally
        {
            biz.misara.hmiutils.HMIInitializer.gIsRuntime = runtime;
        }
    }

    @Test
    public void stateImagePreviewsAStateOnlyAtDesignTime() throws Exception
    {
        nStateImage image = Gui.onEDT(() -> {
            nStateImage i = new nStateImage();
            i.set_Model(new javax.swing.DefaultComboBoxModel<>(new String[] {"1:/biz/misara/images/Tiny_Red/1.png",
                "2:/biz/misara/images/Tiny_Red/2.png"}));
            return i;
        });
        javax.swing.Icon before = Gui.onEDT(image::getIcon);
        boolean runtime = biz.misara.hmiutils.HMIInitializer.gIsRuntime;
        try
        {
            // With the flag true, the sleep gives any queued icon change time to land before the
            // icon is checked to be the same object as before.
            biz.misara.hmiutils.HMIInitializer.gIsRuntime = true;
            image.set_showWhichIcon("2");
            Thread.sleep(300);
            assertSame(before, Gui.onEDT(image::getIcon));
            biz.misara.hmiutils.HMIInitializer.gIsRuntime = false;
            image.set_showWhichIcon("2");
            // With the flag false the same call loads the model's 2.png entry.
            Gui.waitFor(() -> String.valueOf(image.getIcon()).endsWith("2.png"), 10000);
        }
        finally
        {
            biz.misara.hmiutils.HMIInitializer.gIsRuntime = runtime;
        }
    }

    @Test
    public void iLabelBeanInfoNamesMembersILabelHas() throws Exception
    {
        java.beans.PropertyDescriptor[] properties = new biz.misara.beans.hmi.iLabel.delete_iLabelBeanInfo().getPropertyDescriptors();
        // every descriptor but "peer" (no getPeer since Java 9) is built
        assertEquals(143, properties.length);
        assertEquals(142, java.util.Arrays.stream(properties).filter(java.util.Objects::nonNull).count());
    }
}
