/*
 * Builds one frame that lays the example beans out in a four-column grid, each under a label with
 * its type name, and then lets HMIInitializer wire them. The comm manager is named opcComm and
 * given the model entry Example:EX, so every OPC bean with the spec opcComm.EX resolves to server
 * Example on that manager's bridge. Beans are only configured here; connecting, joining and
 * starting all happen in startHMI, which main calls after the frame is visible.
 */
package biz.misara.beans.hmi.example;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl;
import biz.misara.beans.hmi.LooknFeel;
import biz.misara.beans.hmi.SQLPanel.SQLLabel;
import biz.misara.beans.hmi.SQLPanel.SQLPanel;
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
import biz.misara.hmiutils.HMIInitializer;
import com.misara.io.web.URLServiceManager;

/**
 * The bean library's example: one of each OPC bean bound to the "Example.*" tags of the comm
 * manager "opcComm" (server "Example", alias EX), the SQL beans on the TankLevels table (directly,
 * or with their NQS properties set through the named queries TANK_LEVEL and TANK_LEVELS of the
 * default web service) and the look-and-feel chooser, started by HMIInitializer as TestHMI starts
 * its beans.
 */
public class BeanLibraryExample extends JFrame
{
    /**
     * HMIInitializer splits this at the last dot into manager name opcComm and alias EX.
     */
    static final String COMM = "opcComm.EX";

    public BeanLibraryExample() throws Exception
    {
        super("Misara bean library example");
        // Zero rows lets the grid add rows as needed, four columns at a time, with 6-pixel gaps.
        JPanel beans = new JPanel(new GridLayout(0, 4, 6, 6));
        HMICommManagerImpl comm = new HMICommManagerImpl();
        // Must equal the part of COMM before its dot, or no bean finds this manager.
        comm.set_AccessibleName("opcComm");
        comm.set_ConnectionName("EXAMPLE");
        // Written as serverName:alias; EX after the colon is what COMM's suffix is matched
        // against.
        comm.set_Model(new DefaultComboBoxModel(new String[] {"Example:EX"}));
        beans.add(comm);

        iBitmask bits = new iBitmask();
        bits.set_BitRange(4);
        bits.set_AccessibleName(COMM);
        bits.set_FullOPCPath("Example.Bits");
        add(beans, "iBitmask", bits);

        iCheckBoxold mode = new iCheckBoxold();
        // This model puts the text before the colon, while nStateComboBox's model below puts the
        // number first.
        mode.set_Model(new DefaultComboBoxModel(new String[] {"Off:0", "Hand:1", "Auto:2"}));
        mode.set_AccessibleName(COMM);
        mode.set_FullOPCPath("Example.Mode");
        add(beans, "iCheckBoxold", mode);

        iRadioPanel radio = new iRadioPanel();
        radio.set_Model(new DefaultComboBoxModel(new String[] {"Low:1", "High:2"}));
        radio.set_AccessibleName(COMM);
        radio.set_FullOPCPath("Example.Speed");
        add(beans, "iRadioPanel", radio);

        nStateComboBox combo = new nStateComboBox();
        combo.set_Model(new DefaultComboBoxModel(new String[] {"0:Closed", "1:Open", "2:Travel"}));
        combo.set_AccessibleName(COMM);
        combo.set_FullOPCPath("Example.Gate");
        add(beans, "nStateComboBox", combo);

        iFrickDisplay frick = new iFrickDisplay();
        DefaultListModel screens = new DefaultListModel();
        screens.addElement("Main:1");
        screens.addElement("Alarms:2");
        frick.set_DisplayModel(screens);
        frick.set_resetDisplayValue("0");
        frick.set_AccessibleName(COMM);
        frick.set_CommandOPCPath("Example.FrickCommand");
        frick.set_DisplayOPCPath("Example.FrickScreen");
        add(beans, "iFrickDisplay", frick);

        iImageDigit digits = new iImageDigit();
        digits.set_NumFractions(1);
        digits.set_NumIntegers(3);
        // A class-path folder; the nStateImage model below points into the same folder.
        digits.set_imagePath("/biz/misara/images/Tiny_Red");
        digits.set_AccessibleName(COMM);
        digits.set_FullOPCPath("Example.Flow");
        add(beans, "iImageDigit", digits);

        iTextSubmit message = new iTextSubmit();
        message.set_AccessibleName(COMM);
        message.set_FullOPCPath("Example.Message");
        add(beans, "iTextSubmit", message);

        iSingleStateBtn pulse = new iSingleStateBtn();
        pulse.setText("Reset");
        pulse.set_selectedValue("1");
        pulse.set_deselectedValue("0");
        pulse.set_AccessibleName(COMM);
        pulse.set_FullOPCPath("Example.Reset");
        add(beans, "iSingleStateBtn", pulse);

        iSlider slider = new iSlider();
        slider.set_Writeable(true);
        slider.set_AccessibleName(COMM);
        slider.set_FullOPCPath("Example.Setpoint");
        add(beans, "iSlider", slider);

        iText text = new iText();
        text.set_AccessibleName(COMM);
        text.set_FullOPCPath("Example.Batch");
        add(beans, "iText", text);

        iToggle toggle = new iToggle();
        toggle.setText("Pump");
        toggle.set_selectedValue("1");
        toggle.set_deselectedValue("0");
        toggle.set_AccessibleName(COMM);
        toggle.set_FullOPCPath("Example.Pump");
        add(beans, "iToggle", toggle);

        nStateImage valve = new nStateImage();
        // Each entry pairs a state value with an image path in the digit-image folder.
        valve.set_Model(new DefaultComboBoxModel(new String[] {"0:/biz/misara/images/Tiny_Red/0.png",
            "1:/biz/misara/images/Tiny_Red/1.png", "2:/biz/misara/images/Tiny_Red/2.png"}));
        valve.set_AccessibleName(COMM);
        valve.set_FullOPCPath("Example.Valve");
        add(beans, "nStateImage", valve);

        nStateIndicator alarm = new nStateIndicator();
        alarm.set_Model(new DefaultComboBoxModel(new String[] {"0:#00FF00", "1:#FF0000"}));
        alarm.set_AccessibleName(COMM);
        alarm.set_FullOPCPath("Example.Alarm");
        add(beans, "nStateIndicator", alarm);

        iDialogEntry entry = new iDialogEntry();
        // The dialog is named by its class name string, not passed as an instance.
        entry.set_TargetDialogClass(ExampleValueDialog.class.getName());
        entry.set_AccessibleName(COMM);
        entry.set_FullOPCPath("Example.Batches");
        add(beans, "iDialogEntry", entry);

        // Both a direct statement and the named query TANK_LEVEL with the substitution TANK=T1 are
        // set, refreshing at rate 5.
        SQLLabel level = new SQLLabel();
        level.set_SQLStatement("SELECT Level FROM TankLevels WHERE Tank = 'T1'");
        level.set_RefreshRate(5);
        level.set_URLServiceManagerID(URLServiceManager.DEFAULT_ID);
        level.set_NQS_QueryID("TANK_LEVEL");
        level.set_NQS_SubsList(new DefaultComboBoxModel(new String[] {"TANK=T1"}));
        add(beans, "SQLLabel", level);

        SQLPanel tanks = new SQLPanel();
        tanks.set_SQLStatement("SELECT Tank, Level FROM TankLevels ORDER BY Tank");
        tanks.set_RefreshRate(5);
        tanks.set_RenderGrid(false); // the table view, whose right-click menu saves the rows
        tanks.set_URLServiceManagerID(URLServiceManager.DEFAULT_ID);
        // The named query TANK_LEVELS has no substitution list, unlike SQLLabel's.
        tanks.set_NQS_QueryID("TANK_LEVELS");
        add(beans, "SQLPanel", tanks);

        // The look-and-feel chooser needs no tag or comm binding.
        add(beans, "LooknFeel", new LooknFeel());

        getContentPane().add(beans);
        // Closing the example ends the process.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
        // the packed frame is taller than common screens: open it within the usable screen
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Width and height are capped at the usable area: a packed 1200x1600 frame on a 1920x1040
        // area becomes 1200x1040, placed at the area's top-left corner.
        setBounds(screen.x, screen.y, Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
    }

    /**
     * Puts a bean in its own cell with the type name above it, so every grid cell is labelled.
     */
    private static void add(JPanel beans, String name, Component bean)
    {
        JPanel cell = new JPanel(new java.awt.BorderLayout());
        cell.add(new JLabel(name), java.awt.BorderLayout.NORTH);
        cell.add(bean, java.awt.BorderLayout.CENTER);
        beans.add(cell);
    }

    public static void main(String[] args)
    {
        // The frame is built, shown and started on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    BeanLibraryExample frame = new BeanLibraryExample();
                    frame.setVisible(true);
                    // startHMI walks the content pane as it is at this moment, so every bean must
                    // already be added.
                    new HMIInitializer(frame, 6, args).startHMI();
                }
                catch (Exception e)
                {
                    // Any failure while building the frame is rethrown unchecked on the event
                    // dispatch thread.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
