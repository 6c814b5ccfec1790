/*
 * Shows a column of radio buttons bound to one OPC tag. set_Model builds one button per
 * "name:value" entry and fills lookup tables keyed by button name and by value. Tag updates arrive
 * through acceptProduct, which parses the raw product and selects the button whose value matches.
 * A user's selection turns the button's name back into its value and sends it through writeTag.
 * setOPCServer registers the panel for events on the current path, so set_FullOPCPath has to come
 * first; colours, fonts, icons and tooltips are kept in fields and pushed to the buttons reached
 * through the name table.
 */
package biz.misara.beans.hmi;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.hmiutils.EM_LogSourceGen;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.EM_LogSource;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.Retainable;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.util.NamedList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.mozilla.javascript.Function;

public class iCheckBoxold extends JPanel implements OPCEnabled, Consumer, Retainable, PopupEnabled, MouseListener, Descriptive, EM_LogSource {

    public static String NO_INIT = "NO-INIT";
    public static String NA = "NA";
    public static String EMPTY = "";
    public static final String NO_CATEGORY = "No_Category";
    /**
     * Stays NO_INIT until set_FullOPCPath runs; it is the path written to, registered for events,
     * shown in tooltips and returned by toString.
     */
    private String gOpcPathStr = NO_INIT;
    private OPC_IO_Bridge gOpcServer = null;
    /**
     * Last value received from the tag, trimmed; writeTag compares against it, so it holds NA
     * until the first update.
     */
    private String gCurrentValue = NA;
    private String gOPCServerName = NA;
    ComboBoxModel gOpcModel = null;
    /**
     * Maps value to button; when values repeat, the first entry keeps the key. Null until
     * set_Model runs, and nulled again when a model entry is malformed.
     */
    private Hashtable hashValueLookup = null;
    /**
     * Maps button name to button; the colour, font, icon, border and tooltip loops walk only this
     * table, so a second button with a repeated name gets none of those settings.
     */
    private Hashtable hashNameLookup = null;
    /**
     * Maps button name to value string, read by the selection handler to find what to write.
     */
    private Hashtable hashNVLookup = null;
    private boolean gRETAINABLE = true;
    /**
     * Set true on the first tag value that matches a button and never reset.
     */
    private boolean Initialized = false;
    private String ObjectID = "ID0";
    private Color gForegroundColor = Color.BLACK;
    private Color gBackgroundColor = Color.ORANGE;
    /**
     * Icons load from the classpath at construction; a setter may replace any of them, and
     * initAllIcons skips a null icon.
     */
    private ImageIcon rolloverIcon = new ImageIcon(getClass().getResource("/biz/misara/icons/hmi/radio/rolloverIcon.png"));
    private ImageIcon rolloverSelectedIcon = new ImageIcon(getClass().getResource("/biz/misara/icons/hmi/radio/selectedRolloverIcon.png"));
    private ImageIcon pressedIcon = new ImageIcon(getClass().getResource("/biz/misara/icons/hmi/radio/pressedIcon.png"));
    private ImageIcon selectedIcon = new ImageIcon(getClass().getResource("/biz/misara/icons/hmi/radio/selectedIcon.png"));
    private ImageIcon defaultIcon = new ImageIcon(getClass().getResource("/biz/misara/icons/hmi/radio/defaultIcon.png"));
    private Font panelFont = null;
    private Function gDataChangeFunc = null;
    private Function gHMIChangeFunc = null;
    private String gDataChangeScript =
            "function f(bean,opcHash)\n"
            + "{\n"
            + "   // bean is the java component\n"
            + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            + "   return \"NA\";\n"
            + "}";
    private String gHMIChangeScript =
            "function f(bean,opcHash)\n"
            + "{\n"
            + "   // bean is the java component\n"
            + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            + "   return \"NA\";\n"
            + "}";
    private Object[] gFuncArgs = null;
    private long gOPCCount = 1;
    private boolean gIsScripting = false;
    private Hashtable gOPCHash = null;
    // Generic Event Logging Variables
    private boolean gEventLogged = true;
    private String gEventCategory = NO_CATEGORY;
    private String gEventMessage = EMPTY;
    // Hook for the Popup Menu server
    MouseAdapter gPopupMenuHandler = null;

    /**
     * Creates new form iRadioPanel
     */
    public iCheckBoxold() {
        setName("iRadioPanel");
        setPreferredSize(new Dimension(40, 100));
        // The shared counter numbers each instance, so the third panel built gets ID3.
        ObjectBookie.gOBJECT_COUNTER++;
        ObjectID = "ID" + ObjectBookie.gOBJECT_COUNTER;
        initComponents();
    }

    /**
     * Turns a user's selection into a tag write: the button text is looked up as a name in
     * hashNVLookup, and its value is written to gOpcPathStr. When acceptProduct selects a button
     * this runs too, but gCurrentValue already holds that value, so writeTag sends nothing.
     */
    private void radioButtonItemStateChanged(ItemEvent evt) {
        Object obj = evt.getItem();
        if (evt.getID() == ItemEvent.ITEM_STATE_CHANGED) {
            // Deselecting the previously chosen button also fires an item event; only the newly
            // selected one is acted on.
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                if (obj instanceof JRadioButton) {
                    JRadioButton rb = (JRadioButton) obj;
                    String value = (String) hashNVLookup.get(rb.getText());
                    // no value table after a malformed model: nothing to write
                    if (hashValueLookup != null && hashValueLookup.containsKey(value)) {
                        writeTag(gOpcPathStr, value);
                    }
                } else {
                    System.err.println(obj.getClass().toString());
                }
            }
        }
    }

    /**
     * Rebuilds the panel from a model whose entries are "name:value" strings split at the first
     * colon, so "Open:1" gives name Open and value 1, and "A:b:c" gives name A and value b:c. A
     * null model leaves everything unchanged. A malformed entry stops the loop and nulls the value
     * and name tables, leaving the buttons already added on the panel.
     */
    public void set_Model(ComboBoxModel aModel) {

        if (aModel == null) {
            return;
        }

        int arraySize = aModel.getSize();

        // Three fresh tables replace any earlier ones, each sized at twice the entry count.
        hashNameLookup = new Hashtable(arraySize * 2);
        hashValueLookup = new Hashtable(arraySize * 2);
        hashNVLookup = new Hashtable(arraySize * 2);

        try {
            //Remove All
            removeAll();
            // removeAll also takes off the check box created by initComponents.
            if (gButonGroup.getButtonCount() > 0) {
                Enumeration e = java.util.Collections.enumeration(java.util.Collections.list(gButonGroup.getElements())); // a copy: removing skips none
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    gButonGroup.remove((AbstractButton) key);
                }
            }

            // Each model entry is "name:value"
            for (int i = 0; i < arraySize; i++) {
                String modelEntry = (String) aModel.getElementAt(i);
                int colonPosition = modelEntry.indexOf(':');
                if (colonPosition == -1) {
                    throw new Exception("Malformed model entry at: " + (String) aModel.getElementAt(i));
                }
                String radioName = modelEntry.substring(0, colonPosition);
                String radioValue = modelEntry.substring(colonPosition + 1);

                JRadioButton aChoiceItem = new JRadioButton(radioName);
                aChoiceItem.setName(radioName);
                aChoiceItem.setFocusPainted(false);
                // At design time buttons get no listener, so clicking them in a builder writes no
                // tag.
                if (Beans.isDesignTime() == false) {
                    aChoiceItem.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent evt) {
                            radioButtonItemStateChanged(evt);
                        }
                    });
                }
                // Every button is added to the panel and group, but when a key repeats only the
                // first button is kept in each table.
                if (!hashValueLookup.containsKey(radioValue)) {
                    hashValueLookup.put(radioValue, aChoiceItem);
                }
                if (!hashNameLookup.containsKey(radioName)) {
                    hashNameLookup.put(radioName, aChoiceItem);
                }
                if (!hashNVLookup.containsKey(radioName)) {
                    hashNVLookup.put(radioName, radioValue);
                }
                this.add(aChoiceItem);
                // Grouping makes the buttons mutually exclusive, so selecting one deselects the
                // rest.
                gButonGroup.add(aChoiceItem);
            }//end for


            // Styling runs after the loop so the new buttons take the stored colours, font and
            // icons, and the current path as tooltip.
            initAllColors();
            initAllFonts();
            initAllIcons();
            initAllToolTips();
        } catch (Exception err) {

            err.printStackTrace();
            hashValueLookup = null;
            hashNameLookup = null;
        }
    }

    /**
     * With false, the group is cleared and each button is then set unselected. With true, the
     * buttons are selected one after another, and because the group keeps a single selection, only
     * the last one in the table's enumeration order stays selected.
     */
    public void defaultAllSelection(boolean flag) {

        if (hashNameLookup == null) {
            return;
        }
        // a button of the group is only deselected by clearing the group
        if (!flag) {
            gButonGroup.clearSelection();
        }
        for (Enumeration e = hashNameLookup.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null) {
                System.err.println(jrb);
                jrb.setSelected(flag);
            }
        }
    }

    /**
     * Applies the stored colours to each button in the name table; both colour setters call it so
     * a change shows at once.
     */
    public void initAllColors() {

        if (hashNameLookup == null) {
            return;
        }
        for (Enumeration e = hashNameLookup.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null) {
                jrb.setForeground(gForegroundColor);
                jrb.setBackground(gBackgroundColor);
            }
        }
    }

    public Color get_ChoiceBackground() {
        return gBackgroundColor;
    }

    public Color get_ChoiceForeground() {
        return gForegroundColor;
    }

    public void set_ChoiceBackground(Color bg) {
        gBackgroundColor = bg;
        initAllColors();
    }

    public void set_ChoiceForeground(Color fg) {
        gForegroundColor = fg;
        initAllColors();
    }

    /**
     * Acts only on the buttons present now; buttons built by a later set_Model do not get the
     * flag.
     */
    public void setBorderPainted(boolean flag) {

        if (hashNameLookup == null) {
            return;
        }
        for (Enumeration e = hashNameLookup.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null) {
                jrb.setBorderPainted(flag);
            }
        }
    }

    /**
     * Like setBorderPainted, this reaches only the current buttons, and a later set_Model does not
     * reapply it.
     */
    public void setContentAreaFilled(boolean flag) {

        if (hashNameLookup == null) {
            return;
        }
        for (Enumeration e = hashNameLookup.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null) {
                jrb.setContentAreaFilled(flag);
            }
        }
    }

    /**
     * The font is kept for the buttons rather than passed to the panel; a null font leaves the
     * buttons' fonts as they are.
     */
    @Override
    public void setFont(Font font) {
        panelFont = font;
        initAllFonts();
    }

    /**
     * Tooltips show the path as it was when this last ran; set_FullOPCPath does not call it, so
     * only the next set_Model refreshes them.
     */
    public void initAllToolTips() {

        if (hashNameLookup == null) {
            return;
        }
        for (Enumeration e = hashNameLookup.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            jrb.setToolTipText(gOpcPathStr);
        }
    }

    public void initAllFonts() {

        if (hashNameLookup == null) {
            return;
        }
        for (Enumeration e = hashNameLookup.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null && panelFont != null) {
                jrb.setFont(panelFont);
            }
        }
    }

    /**
     * Each non-null icon replaces the matching button icon; a null one leaves that button icon
     * unchanged.
     */
    public void initAllIcons() {

        if (hashNameLookup == null) {
            return;
        }
        for (Enumeration e = hashNameLookup.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null) {
                if (defaultIcon != null) {
                    jrb.setIcon(defaultIcon);
                }
                if (selectedIcon != null) {
                    jrb.setSelectedIcon(selectedIcon);
                }
                if (pressedIcon != null) {
                    jrb.setPressedIcon(pressedIcon);
                }
                if (rolloverIcon != null) {
                    jrb.setRolloverIcon(rolloverIcon);
                }
                if (rolloverSelectedIcon != null) {
                    jrb.setRolloverSelectedIcon(rolloverSelectedIcon);
                }
            }
        }
    }

    /**
     * Each icon setter stores its icon and then reapplies all five icons to the existing buttons.
     */
    public void setIcon(ImageIcon icon) {
        defaultIcon = icon;
        initAllIcons();
    }

    public void setSelectedIcon(ImageIcon icon) {
        selectedIcon = icon;
        initAllIcons();
    }

    public void setPressedIcon(ImageIcon icon) {
        pressedIcon = icon;
        initAllIcons();
    }

    public void setRolloverIcon(ImageIcon icon) {
        rolloverIcon = icon;
        initAllIcons();
    }

    public void setRolloverSelectedIcon(ImageIcon icon) {
        rolloverSelectedIcon = icon;
        initAllIcons();
    }

    /**
     * Copies the panel through Object.clone and then adds this panel's children to the copy; any
     * exception is printed and null is returned.
     */
    public Object clone2() {
        try {

            Object clone = super.clone();
            for (int i = 0, count = getComponentCount(); i < count; i++) {
                ((JPanel) clone).add(getComponent(i));
            }
            return clone;
        } catch (Exception err) {
            System.err.println(err);
            return null;
        }
    }

    public ComboBoxModel get_Model() {
        return null;
    }

    @Override
    public void set_FullOPCPath(String i_fullOPCPAth) {
        // Surrounding spaces are trimmed, so " A.B " is stored as "A.B".
        gOpcPathStr = i_fullOPCPAth.trim();
    }

    @Override
    
    public String get_FullOPCPath() {
        return gOpcPathStr;
    }

    @Override
    public void set_AccessibleName(String aName) {

        // Refused only when the name has no '.'; any other name becomes the component name.
        if (aName.indexOf('.') != -1) {
            setOPCCommSpec(aName);
        } else {
            JOptionPane.showMessageDialog(this, "OPC Communiciation Name is missing the '.' seperator", "OPC Comm", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Parses the raw product into a tag; a null tag means an unusable response and gives false.
     * The trimmed value is stored before any button is selected, which keeps the resulting
     * selection event from writing back. A value with no matching button clears every selection,
     * and with no value table only the stored value changes.
     */
    @Override
    public boolean acceptProduct(Object product) {
        OPCTag aTag = processRawOPCEvent(product);
        if (aTag == null) {
            return false;
        }

        gCurrentValue = aTag.getOPCValue().trim();
        if (hashValueLookup != null) {
            if (hashValueLookup.containsKey(gCurrentValue)) {
                JRadioButton radioButton = (JRadioButton) hashValueLookup.get(gCurrentValue);
                radioButton.setSelected(true);
                if (!Initialized) {
                    Initialized = true;
                }
            } else {
                defaultAllSelection(false);
            }
        }
        return true;
    }

    @Override
    public Thread getConsumerThreadRef() {
        return null;
    }

    /**
     * Registers only once a server is set; the request key is built from the path.
     */
    @Override
    public void registerPathForEvents(Consumer listener, String aPath) {
        if (gOpcServer != null) {
            gOpcServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
        }
    }

    /**
     * Registers with whatever path is set at this moment, so changing the path afterwards does not
     * re-register.
     */
    @Override
    public void setOPCServer(OPC_IO_Bridge in) {
        gOpcServer = in;
        registerPathForEvents(this, gOpcPathStr);

        if (gOpcModel != null && gIsScripting == true) {
        }

        gOpcModel = null;
    }

    @Override
    public void setCommManager(HMICommManager commManager) {
    }

    public OPC_IO_Bridge getOPCServer() {
        return gOpcServer;
    }

    @Override
    public void setDefaultOPCServerName(String inServerName) {
        gOPCServerName = inServerName;
    }

    @Override
    public String getDefaultOPCServerName(String name) {

        // Returns the stored name whatever argument is passed.
        return gOPCServerName;
    }

    @Override
    public void setOPCCommSpec(String spec) {
        // The comm spec is the component name itself; getOPCCommSpec reads it back.
        setName(spec);
    }

    public String getOPCCommSpec() {
        return this.getName();
    }

    @Override
    public OPCTag processRawOPCEvent(Object product) {

        // The product is cast to String, so a product of any other type throws ClassCastException.
        return CrossroadsBabelFish.processTagResponse((String) product);

    }

    /**
     * Writes only when a server is set and the value differs from gCurrentValue. The panel is
     * disabled during the synchronous write and re-enabled on both success and failure, and a
     * failure's message is shown in a warning dialog.
     */
    @Override
    public void writeTag(String path, String aValue) {
        //if the value has changed write it

        if (gOpcServer != null && gCurrentValue.compareTo(aValue) != 0) {
            //Prevents multiple button clicks while we are processing
            setEnabled(false);
            try {
                gOpcServer.syncWriteTag(gOPCServerName, path, aValue);
                setEnabled(true);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(this, err.getMessage(), "Validation", JOptionPane.WARNING_MESSAGE);
                setEnabled(true);
            }
        }
    }

    @Override
    public boolean get_RetainValue() {
        return gRETAINABLE;
    }

    @Override
    public void set_RetainValue(boolean val) {
        gRETAINABLE = val;
    }

    @Override
    public String getRetainOPCPath() {
        return gOpcPathStr;
    }

    /**
     * Adds this panel as mouse listener to the children present at the call; calling it again adds
     * it again, and buttons from a later set_Model are not covered.
     */
    @Override
    public void setPopupServer(java.awt.event.MouseAdapter aMenu) {
        gPopupMenuHandler = aMenu;
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            comps[i].addMouseListener(this);
        }
    }

    /**
     * Builds the description list: a font first, then header lines, then between two separators
     * one "name maps to value" line per distinct value, ordered by the value table's enumeration.
     */
    public List getDescriptionVector() {
        Font mainFont = new Font("Verdana", Font.PLAIN, 11);
        NamedList mainList = new NamedList();
        mainList.add(mainFont);
        mainList.add("Descripion for " + this.toString());
        mainList.add("Access : " + this.getOPCCommSpec());
        mainList.add("Current Value = " + gCurrentValue);
        if (hashValueLookup != null) {
            mainList.add(new JSeparator());
            JRadioButton radioButton;
            for (Enumeration e = hashValueLookup.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                radioButton = (JRadioButton) hashValueLookup.get(key);
                mainList.add(radioButton.getName() + " maps to " + key);
            }
            mainList.add(new JSeparator());
        }
        return mainList;
    }

    @Override
    public String toEventString() {
        // Builds a match-all event from category, path and message, with an empty last argument.
        return EM_LogSourceGen.createMatchAllEvent(this.get_EM_Category(), gOpcPathStr, this.get_EM_LogMessage(), "");
    }

    @Override
    public void set_EM_EventsLogged(boolean flag) {
        gEventLogged = flag;
    }

    @Override
    public boolean get_EM_EventsLogged() {
        return gEventLogged;
    }

    @Override
    public String get_EM_Category() {
        return gEventCategory;
    }

    @Override
    public void set_EM_Category(String category) {
        gEventCategory = category;
    }

    @Override
    public String get_EM_LogMessage() {
        return gEventMessage;
    }

    @Override
    public void set_EM_LogMessage(String msg) {
        gEventMessage = msg;
    }

    @Override
    public String toString() {
        // The path doubles as the display string, which also heads the description list.
        return this.gOpcPathStr;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        // A click on a child is re-sourced to the panel and handed to the popup handler as a
        // release, so the menu sees the panel rather than the button.
        e.setSource(this);
        gPopupMenuHandler.mouseReleased(e);

    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /** Builds the child components and the layout of the panel. */
    private void initComponents() {
        // The group is created here, before any set_Model call, which relies on it existing.
        gButonGroup = new javax.swing.ButtonGroup();
        jCheckBox1 = new javax.swing.JCheckBox();

        // Zero rows with one column stacks the children vertically, one per row, however many
        // there are.
        setLayout(new java.awt.GridLayout(0, 1));

        jCheckBox1.setText("jCheckBox1");
        jCheckBox1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        add(jCheckBox1);
    }

    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    @Override
    public javax.swing.JPopupMenu getContextMenu() {
        return null;
    }

    @Override
    public Object getPrintString() {
        return this;
    }

    private javax.swing.ButtonGroup gButonGroup;
    private javax.swing.JCheckBox jCheckBox1;
}
