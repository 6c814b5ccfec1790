/*
 * Shows an OPC tag's discrete value as a single column of radio buttons and writes the user's
 * choice back to the tag. set_Model turns "name:value" strings into buttons and three lookup
 * tables. acceptProduct parses incoming tag text, stores it as the current value and selects the
 * matching button; a user selection goes through radioButtonItemStateChanged to writeTag,
 * optionally after a modal confirmation dialog. Both paths share gCurrentValue: writeTag drops any
 * value equal to it, so the selection made for a received value is not written back. The OPC path
 * should be set before setOPCServer registers for events and before set_Model sets the tooltips.
 */
package biz.misara.beans.hmi;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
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
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import org.jdesktop.layout.GroupLayout;
import org.mozilla.javascript.Function;

public class iRadioPanel extends javax.swing.JPanel implements OPCEnabled, Consumer,
                                                               Retainable, PopupEnabled,
                                                               java.awt.event.MouseListener, Descriptive, EM_LogSource
{
   public static String NO_INIT = "NO-INIT";
   public static String NA = "NA";
   public static String EMPTY = "";
   public static final String NO_CATEGORY = "No_Category";
   /**
    * Tag path used for event registration, writes, tooltips, toString and the event string; it
    * stays NO-INIT until set_FullOPCPath is called.
    */
   private String gOpcPathStr = NO_INIT;
   private OPC_IO_Bridge gOpcServer = null;
   /**
    * Last value received through acceptProduct, trimmed. It is NA until the first one arrives, and
    * writeTag never changes it.
    */
   private String gCurrentValue = NA;
   /**
    * Passed as the first argument of every syncWriteTag call.
    */
   private String gOPCServerName = NA;
   ComboBoxModel gOpcModel = null;
   /**
    * The three tables are built together by set_Model: value to button, name to button, and name
    * to value. For a repeated key the first model entry wins.
    */
   private Hashtable hashValueLookup = null;
   private Hashtable hashNameLookup = null;
   private Hashtable hashNVLookup = null;
   private boolean gRETAINABLE = true;
   /**
    * Becomes true the first time a received value matches a button.
    */
   private boolean Initialized = false;
   /**
    * Each panel takes the next value of the shared ObjectBookie counter; if the counter stands at
    * 4, this panel becomes "ID5".
    */
   private String ObjectID = "ID0";
   private Color gForegroundColor = Color.BLACK;
   private Color gBackgroundColor = Color.ORANGE;
   /**
    * Classpath images that initAllIcons puts on each button, for the rollover, selected, pressed
    * and default states.
    */
   private ImageIcon rolloverIcon = new ImageIcon(this.getClass().getResource("/biz/misara/icons/hmi/radio/rolloverIcon.png"));
   private ImageIcon rolloverSelectedIcon = new ImageIcon(this.getClass().getResource("/biz/misara/icons/hmi/radio/selectedRolloverIcon.png"));
   private ImageIcon pressedIcon = new ImageIcon(this.getClass().getResource("/biz/misara/icons/hmi/radio/pressedIcon.png"));
   private ImageIcon selectedIcon = new ImageIcon(this.getClass().getResource("/biz/misara/icons/hmi/radio/selectedIcon.png"));
   private ImageIcon defaultIcon = new ImageIcon(this.getClass().getResource("/biz/misara/icons/hmi/radio/defaultIcon.png"));
   private java.awt.Font panelFont = null;
   private Function gDataChangeFunc = null;
   private Function gHMIChangeFunc = null;
   private String gDataChangeScript = "function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}";
   private String gHMIChangeScript = "function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}";
   private Object[] gFuncArgs = null;
   private long gOPCCount = 1;
   private boolean gIsScripting = false;
   private Hashtable gOPCHash = null;
   private boolean gEventLogged = true;
   private String gEventCategory = NO_CATEGORY;
   private String gEventMessage = EMPTY;
   /**
    * Set by the OK and Cancel handlers and read by the selection handler once the modal dialog has
    * closed.
    */
   private boolean gDialogClickedOK = false;
   /**
    * Copied into the dialog text on every showSureDialog call, so a set_DialogMessage change shows
    * up on the next confirmation.
    */
   private String gDialogMessage = "Are you sure You wanted to make this change?";
   /**
    * When true, a user selection that differs from the current value must be confirmed before it
    * is written.
    */
   private boolean gDialogEnable = false;
   
   MouseAdapter gPopupMenuHandler = null;
   
    public iRadioPanel()
    {
        super();
        // Preferred size of 40 by 100 pixels until the layout sizes the panel.
        this.setPreferredSize(new java.awt.Dimension(40, 100));
        ObjectBookie.gOBJECT_COUNTER++;
        ObjectID = "ID" + ObjectBookie.gOBJECT_COUNTER;
        
        // Creates the button group and the dialog, which set_Model and showSureDialog use.
        initComponents();
    } // end of constructor

    private void showSureDialog()
    {
        // only OK sets it, not an earlier answer nor closing the window
        gDialogClickedOK = false;
        // Replaces the placeholder text set in initComponents.
        msgTextArea.setText(gDialogMessage);
        sureDialog.setSize(545, 200);
        sureDialog.setLocationRelativeTo(null);
        // The dialog is modal, so this call blocks until OK or Cancel hides it. Only after that
        // does the caller read gDialogClickedOK.
        sureDialog.setVisible(true);
    }

    private void radioButtonItemStateChanged(java.awt.event.ItemEvent evt)
    {
        Object obj = evt.getItem();
        // Only SELECTED events get through. The deselection that the button group fires for the
        // previous button is ignored, so one click leads to at most one write.
        if (evt.getID() == ItemEvent.ITEM_STATE_CHANGED &&
                evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        {
            if (obj instanceof JRadioButton)
            {
                JRadioButton rb = (JRadioButton) obj;
                // The button text is the model name, so this turns "Open" back into its value,
                // e.g. "1".
                String value = (String) hashNVLookup.get(rb.getText());
                // no value table after a malformed model: nothing to write
                if (hashValueLookup != null && hashValueLookup.containsKey(value))
                {
                    // Without the dialog option, the value goes straight to writeTag.
                    if (get_DialogEnable())
                    {
                        // Selecting the button that is already current opens no dialog. This
                        // covers the selection that acceptProduct queues for a received value.
                        if (value.compareTo(gCurrentValue) != 0)
                        {
                            showSureDialog();
                            if (gDialogClickedOK)
                            {
                                // The write goes ahead only after OK; writeTag then checks again
                                // that the value differs from the current one.
                                writeTag(gOpcPathStr, value);
                            }
                            else
                            {
                                // On Cancel the button of the last value received from the tag is
                                // reselected. The listener fires again with a value equal to
                                // gCurrentValue, so there is no second dialog and no write. Before
                                // any known value, no button is selected.
                                JRadioButton radioButton =
                                        (JRadioButton) hashValueLookup.
                                                get(gCurrentValue);
                                // Looking up NA before any value has arrived finds no button, so
                                // the group is cleared instead.
                                if (radioButton != null)
                                    radioButton.setSelected(true);
                                else
                                    gButonGroup.clearSelection();
                            }
                        }
                    }
                    else
                    {
                        // When acceptProduct selects a button, that selection also arrives here.
                        // writeTag ignores it because gCurrentValue was already set to the same
                        // value.
                        writeTag(gOpcPathStr, value);
                    }
                }
            }
            else
            {
                // Prints only the class name of an unexpected item, to standard error.
                System.err.println(obj.getClass().toString());
            }
        }
    }

    /**
     * Builds one radio button per "name:value" entry of the model.
     */
    public void set_Model(ComboBoxModel aModel)
    {
        // A null model leaves the existing buttons and tables as they are.
        if (aModel == null)
        {
            return;
        }
        
        // Each table starts with twice as many slots as there are entries; three entries give a
        // capacity of 6.
        final int arraySize = aModel.getSize();
        hashNameLookup = new Hashtable(arraySize * 2);
        hashValueLookup = new Hashtable(arraySize * 2);
        hashNVLookup = new Hashtable(arraySize * 2);
        try
        {
            // Start with a clean slate and make sure the button group is clean as well..
            this.removeAll();
            // The button group still holds the old buttons after removeAll clears the panel, so
            // they are taken out here. Otherwise old and new buttons would deselect each other.
            if (gButonGroup.getButtonCount() > 0)
            {
                // remove the old selections
                java.util.Enumeration e = java.util.Collections.enumeration(java.util.Collections.list(gButonGroup.getElements())); // a copy: removing skips none
                // Iterating over a copy lets buttons be removed from the group while the loop
                // runs.
                while (e.hasMoreElements())
                {
                    Object key = e.nextElement();
                    gButonGroup.remove((AbstractButton) key);
                }
            }
            
            for (int i = 0; i < arraySize; i++)
            {
                // Every entry must be a String. Any other type throws a ClassCastException, which
                // the catch below handles like a malformed entry.
                String modelEntry = (String) aModel.getElementAt(i);
                // now wemust parse the entry
                int colonPosition = modelEntry.indexOf(':');
                // An entry with no colon stops the build. The buttons added before it stay on the
                // panel.
                if (colonPosition == -1)
                {
                    throw new Exception("Malformed model entry at: " +
                            (String) aModel.getElementAt(i));
                }
                
                // get the name and value strings (it should never be more than a word)
                final String radioName = modelEntry.substring(0, colonPosition);
                // The split is at the first colon, so "Open:1" gives name "Open" and value "1",
                // and "A:b:c" gives name "A" and value "b:c". Neither part is trimmed, while
                // received values are, so a value written as " 1" never matches.
                String radioValue = modelEntry.substring(colonPosition + 1);
                
                // now setup the radio buttons and add them to the lookup table
                JRadioButton aChoiceItem = new JRadioButton(radioName);
                // The component name is what getDescriptionVector prints for each mapping.
                aChoiceItem.setName(radioName);
                aChoiceItem.setFocusPainted(false);
                // No listener is attached at design time, so selecting a button in a GUI builder
                // writes nothing.
                if (!java.beans.Beans.isDesignTime())
                {
                    aChoiceItem.addItemListener(
                            new java.awt.event.ItemListener()
                    {
                        public void itemStateChanged(
                                final java.awt.event.ItemEvent evt)
                        {
                            radioButtonItemStateChanged(evt);
                        }
                    });
                }
                
                // With "On:1" and "Start:1", the value 1 selects On's button only. Start's button
                // is still added to the panel and the group.
                if (!hashValueLookup.containsKey(radioValue))
                {
                    hashValueLookup.put(radioValue, aChoiceItem);
                }
                // A repeated name keeps only its first button here. The init methods walk this
                // table, so later buttons with the same name get no colors, font, icons or
                // tooltip.
                if (!hashNameLookup.containsKey(radioName))
                {
                    hashNameLookup.put(radioName, aChoiceItem);
                }
                if (!hashNVLookup.containsKey(radioName))
                {
                    hashNVLookup.put(radioName, radioValue);
                }
                // GridLayout(0, 1) stacks the buttons in one column of equal-height rows, in model
                // order.
                add(aChoiceItem);
                // Joining the group makes the buttons mutually exclusive.
                gButonGroup.add(aChoiceItem);
            }
            
            // Styling comes after the loop so that the stored colors, font and icons reach every
            // new button held in the name table.
            initAllColors();
            initAllFonts();
            initAllIcons();
            initAllToolTips();
            
        }
        catch (Exception err)
        {
            // On failure the value and name tables are set to null, which disables writes,
            // selection by value and styling. The name-to-value table and the buttons already
            // added are kept.
            err.printStackTrace();
            hashValueLookup = null;
            hashNameLookup = null;
        }
    }

    public void defaultAllSelection(boolean flag)
    {
        if (hashNameLookup == null)
        {
            return;
        }
        // a button of the group is only deselected by clearing the group
        if (!flag)
        {
            // Clearing the group is how every button ends up deselected for a false flag.
            gButonGroup.clearSelection();
        }
        java.util.Enumeration e = hashNameLookup.keys();
        // With a true flag, the group lets only one button stay selected, so the one enumerated
        // last wins. Each selection also goes through the item listener and may write its value to
        // the tag.
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null)
            {
                // Prints each button to standard error.
                System.err.println(jrb);
                jrb.setSelected(flag);
            }
        }
    }

    public void initAllColors()
    {
        if (hashNameLookup == null)
        {
            return;
        }
        // Buttons are reached through the name table, so nothing happens before a successful
        // set_Model.
        java.util.Enumeration e = hashNameLookup.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null)
            {
                jrb.setForeground(gForegroundColor);
                jrb.setBackground(gBackgroundColor);
            }
        }
    }

    public Color get_ChoiceBackground()
    {
        return gBackgroundColor;
    }

    public Color get_ChoiceForeground()
    {
        return gForegroundColor;
    }

    public void set_ChoiceBackground(Color bg)
    {
        // The color is stored even when there are no buttons yet, so set_Model applies it later.
        gBackgroundColor = bg;
        initAllColors();
    }

    public void set_ChoiceForeground(Color fg)
    {
        gForegroundColor = fg;
        initAllColors();
    }

    /**
     * Applies only to the buttons that exist now and is not stored, so buttons from a later
     * set_Model keep the default.
     */
    public void setBorderPainted(boolean flag)
    {
        if (hashNameLookup == null)
        {
            return;
        }
        java.util.Enumeration e = hashNameLookup.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null)
            {
                jrb.setBorderPainted(flag);
            }
        }
    }

    /**
     * Not stored either, so only the current buttons are affected.
     */
    public void setContentAreaFilled(boolean flag)
    {
        if (hashNameLookup == null)
        {
            return;
        }
        java.util.Enumeration e = hashNameLookup.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null)
            {
                jrb.setContentAreaFilled(flag);
            }
        }
    }

    public void setFont(java.awt.Font font)
    {
        // The font is stored for the buttons only; the panel's own font is not changed by this
        // override. A null font leaves the buttons' fonts as they are.
        panelFont = font;
        initAllFonts();
    }

    public void initAllToolTips()
    {
        if (hashNameLookup == null)
        {
            return;
        }
        java.util.Enumeration e = hashNameLookup.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            // The tooltip is the path as it stood when the buttons were built. set_FullOPCPath
            // does not call this again, so a path set later leaves the old text, e.g. "NO-INIT".
            jrb.setToolTipText(gOpcPathStr);
        }
    }

    public void initAllFonts()
    {
        if (hashNameLookup == null)
        {
            return;
        }
        java.util.Enumeration e = hashNameLookup.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            // Without a stored font, each button keeps the look-and-feel font.
            if (jrb != null && panelFont != null)
            {
                jrb.setFont(panelFont);
            }
        }
    }

    public void initAllIcons()
    {
        if (hashNameLookup == null)
        {
            return;
        }
        java.util.Enumeration e = hashNameLookup.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            JRadioButton jrb = (JRadioButton) hashNameLookup.get(key);
            if (jrb != null)
            {
                // A null icon is skipped, so setting one to null keeps the icon existing buttons
                // already have. Buttons built afterwards get the look-and-feel default.
                if (defaultIcon != null)
                {
                    jrb.setIcon(defaultIcon);
                }
                if (selectedIcon != null)
                {
                    jrb.setSelectedIcon(selectedIcon);
                }
                if (pressedIcon != null)
                {
                    jrb.setPressedIcon(pressedIcon);
                }
                if (rolloverIcon != null)
                {
                    jrb.setRolloverIcon(rolloverIcon);
                }
                if (rolloverSelectedIcon != null)
                {
                    jrb.setRolloverSelectedIcon(rolloverSelectedIcon);
                }
            }
        }
    }

    public void setIcon(javax.swing.ImageIcon icon)
    {
        // Each icon setter stores its icon and then reapplies all five to the current buttons.
        defaultIcon = icon;
        initAllIcons();
    }

    public void setSelectedIcon(javax.swing.ImageIcon icon)
    {
        selectedIcon = icon;
        initAllIcons();
    }

    public void setPressedIcon(javax.swing.ImageIcon icon)
    {
        pressedIcon = icon;
        initAllIcons();
    }

    public void setRolloverIcon(javax.swing.ImageIcon icon)
    {
        rolloverIcon = icon;
        initAllIcons();
    }

    public void setRolloverSelectedIcon(javax.swing.ImageIcon icon)
    {
        rolloverSelectedIcon = icon;
        initAllIcons();
    }

    public Object clone2()
    {
        try
        {
            // Any exception, including a failed clone, is printed and null is returned.
            Object clone = super.clone();
            int count = this.getComponentCount();
            for (int i = 0; i < count; i++)
            {
                ((javax.swing.JPanel) clone).add(this.getComponent(i));
            }
            return clone;
        }
        catch (Exception err)
        {
            System.err.println(err);
            return null;
        }
        
    }

    public ComboBoxModel get_Model()
    {
        // The model given to set_Model is not kept, so this always returns null.
        return null;
    }
    // **************** END PROPERTIES SECTION ****************
    
    // **************** Retainable/HMIDescription Implementation ****************
    public void set_FullOPCPath(String i_fullOPCPAth)
    {
        // The path is trimmed before being stored, and the server is not registered again here.
        // Registration happens in setOPCServer with whatever path is stored at that moment.
        gOpcPathStr = i_fullOPCPAth.trim();
    }

    public String get_FullOPCPath()
    {
        return gOpcPathStr;
    }

    public void set_AccessibleName(String aName)
    {
        // Only a name with no '.' at all is rejected.
        if (aName.indexOf('.') != -1)
        {
            // A name with a dot, e.g. "Server.Tag", becomes the component name through
            // setOPCCommSpec. Without a dot, an error dialog is shown and the name is left
            // unchanged.
            setOPCCommSpec(aName);
        }
        else
        {
            javax.swing.JOptionPane.showMessageDialog(this,
                    "OPC Communiciation Name is missing the '.' seperator",
                    "OPC Comm",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean acceptProduct(Object product)
    {
        // A null tag from the parser means the event is refused and nothing changes.
        OPCTag aTag = processRawOPCEvent(product);
        if (aTag == null)
        {
            return false;
        }
        // The value is stored before the selection is queued, so the item listener sees an
        // unchanged value and writeTag skips it.
        gCurrentValue = aTag.getOPCValue().trim();
        if (hashValueLookup != null)
        {
            if (hashValueLookup.containsKey(gCurrentValue))
            {
                // The button is chosen now but selected later, on the event-dispatch queue.
                final JRadioButton radioButton =
                        (JRadioButton) hashValueLookup.get(gCurrentValue);
                biz.misara.util.ThreadUtils.invokeLaterOnEDT(new Runnable()
                {
                    public void run()
                    {
                        radioButton.setSelected(true);
                    }
                });
                if (!Initialized)
                {
                    Initialized = true;
                }
            }
            else
            {
                // A value that matches no model entry asks every button to deselect, queued like a
                // selection so that it follows one still queued.
                biz.misara.util.ThreadUtils.invokeLaterOnEDT(new Runnable()
                {
                    public void run()
                    {
                        defaultAllSelection(false);
                    }
                });
            }
        }
        // True is returned for any parsed tag, even when no button matches or no model is loaded.
        return true;
    }

    public Thread getConsumerThreadRef()
    {
        // There is no dedicated consumer thread, so this returns null.
        return null;
    }

    public void registerPathForEvents(Consumer listener, String aPath)
    {
        if (gOpcServer != null)
        {
            // The request key is built from the path by CrossroadsBabelFish. Without a server, the
            // call does nothing.
            gOpcServer.submitPermanentHashKeyRequest(listener,
                    CrossroadsBabelFish.makeRequestHashKey(aPath));
        }
    }

    public void setOPCServer(OPC_IO_Bridge in)
    {
        gOpcServer = in;
        // Registers this panel with the path stored now, so set_FullOPCPath must come first for
        // events to arrive.
        registerPathForEvents(this, gOpcPathStr);
        if (gOpcModel != null && gIsScripting)
        {
        }
        gOpcModel = null;
    }

    public void setCommManager(HMICommManager commManager)
    {
        // This is a null op.
    }

    public OPC_IO_Bridge getOPCServer()
    {
        return gOpcServer;
    }

    public void setDefaultOPCServerName(String inServerName)
    {
        gOPCServerName = inServerName;
    }

    public String getDefaultOPCServerName(String name)
    {
        // The argument is ignored and the stored name is returned.
        return gOPCServerName;
    }

    public void setOPCCommSpec(String spec)
    {
        // The comm spec is kept as the component name, so setName and getOPCCommSpec share one
        // value.
        setName(spec);
    }

    public String getOPCCommSpec()
    {
        return getName();
    }

    public OPCTag processRawOPCEvent(Object product)
    {
        // The product must be a String; anything else throws a ClassCastException out of
        // acceptProduct.
        return CrossroadsBabelFish.processTagResponse((String) product);
    }

    public void writeTag(String path, String aValue)
    {
        // Writes only when a server is set and the value differs from the last received one.
        // Choosing "1" twice before the server echoes it back writes it twice.
        if (gOpcServer != null && gCurrentValue.compareTo(aValue) != 0)
        {
            // The panel is disabled during the synchronous write and re-enabled on both success
            // and failure.
            setEnabled(false);
            try
            {
                gOpcServer.syncWriteTag(gOPCServerName, path, aValue);
                setEnabled(true);
            }
            catch (Exception err)
            {
                // After a failed write, the button the user chose stays selected until
                // acceptProduct selects another one.
                JOptionPane.showMessageDialog(this, err.getMessage(),
                        "Validation",
                        JOptionPane.WARNING_MESSAGE);
                setEnabled(true);
            }
        }
    }

    public boolean get_RetainValue()
    {
        // Retaining is on by default.
        return gRETAINABLE;
    }

    public void set_RetainValue(boolean val)
    {
        gRETAINABLE = val;
    }

    public String getRetainOPCPath()
    {
        return gOpcPathStr;
    }
    // ***************** Retain/Describe implementation  *****************
    // ***************** HMIPopup Implementation *****************
    
    public void setPopupServer(MouseAdapter aMenu)
    {
        // The listener is added only to the children present now. Buttons from a later set_Model
        // do not get it, and each call adds it again, so clicks are forwarded once per call.
        gPopupMenuHandler = aMenu;
        java.awt.Component[] comps = this.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            comps[i].addMouseListener(this);
        }
    }
    // ***************** Descriptive Implementation *****************
    
    public java.util.List getDescriptionVector()
    {
        // The first list element is the font, followed by text lines and separators.
        final Font mainFont = new Font("Verdana", Font.PLAIN, 11);
        NamedList mainList = new NamedList();
        
        mainList.add(mainFont);
        mainList.add("Descripion for " + this.toString());
        // The comm spec is the component name set through set_AccessibleName or setOPCCommSpec.
        mainList.add("Access : " + getOPCCommSpec());
        mainList.add("Current Value = " + gCurrentValue);
        if (hashValueLookup != null)
        {
            mainList.add(new javax.swing.JSeparator());
            java.util.Enumeration e = hashValueLookup.keys();
            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                // One line per distinct value, e.g. "Open maps to 1". The order follows Hashtable
                // enumeration, not the model.
                mainList.add(((Component) hashValueLookup.get(key)).getName() + " maps to " +
                        key);
            }
            mainList.add(new javax.swing.JSeparator());
        }
        
        return mainList;
        
    }
    // ***************** EM_LogSourceGenerator  Implementation *****************
    
    public String toEventString()
    {
        // The event text is built from the category, the path, the message and an empty fourth
        // field.
        return biz.misara.hmiutils.EM_LogSourceGen.createMatchAllEvent(get_EM_Category(),
                gOpcPathStr,
                get_EM_LogMessage(),
                "");
    }

    public void set_EM_EventsLogged(boolean flag)
    {
        gEventLogged = flag;
    }

    public boolean get_EM_EventsLogged()
    {
        return gEventLogged;
    }

    public String get_EM_Category()
    {
        return gEventCategory;
    }

    public void set_EM_Category(String category)
    {
        gEventCategory = category;
    }

    public String get_EM_LogMessage()
    {
        return gEventMessage;
    }

    public void set_EM_LogMessage(String msg)
    {
        gEventMessage = msg;
    }
    // ***************** EM_LogSourceGenerator  Implementation *****************
    
    public String toString()
    {
        // The path is the panel's text form, which the description heading also uses.
        return gOpcPathStr;
    }
    
    
    public void mouseClicked(java.awt.event.MouseEvent e)
    {
        // The click is re-sourced to the panel, so the popup handler sees the panel rather than
        // the button clicked. It is then passed on as a release.
        e.setSource(this);
        gPopupMenuHandler.mouseReleased(e);
    }
    
    public void mouseEntered(java.awt.event.MouseEvent e)
    {
    }
    
    public void mouseExited(java.awt.event.MouseEvent e)
    {
    }
    
    public void mousePressed(java.awt.event.MouseEvent e)
    {
    }
    
    public void mouseReleased(java.awt.event.MouseEvent e)
    {
    }
    
    private void initComponents()
    {
        // The button group and the dialog exist from construction onward; set_Model and
        // showSureDialog depend on them.
        gButonGroup = new javax.swing.ButtonGroup();
        sureDialog = new javax.swing.JDialog();
        jPanel1 = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        msgTextArea = new javax.swing.JTextArea();
        
        sureDialog.setTitle("Variable Modification Warning");
        sureDialog.setAlwaysOnTop(true);
        // Modal, so showSureDialog's setVisible call blocks until a button hides the dialog.
        sureDialog.setModal(true);
        jPanel1.setBackground(java.awt.Color.red);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(
                    final java.awt.event.ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });
        
        okButton.setText("OK");
        okButton.setSelected(true);
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(
                    final java.awt.event.ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });
        
        msgTextArea.setColumns(80);
        msgTextArea.setEditable(false);
        msgTextArea.setFont(new java.awt.Font("Verdana", Font.PLAIN, 18));
        msgTextArea.setLineWrap(true);
        msgTextArea.setRows(5);
        msgTextArea.setTabSize(4);
        // Placeholder only; showSureDialog replaces it with gDialogMessage each time.
        msgTextArea.setText(" Are you sure you want to change the Convertible Mode?");
        msgTextArea.setWrapStyleWord(true);
        jScrollPane1.setViewportView(msgTextArea);
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The text area is at least 519 pixels wide. The two 116-pixel buttons sit at either end,
        // with a gap of at least 287 pixels that stretches between them.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
                .add(jPanel1Layout.createSequentialGroup()
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 287, Short.MAX_VALUE)
                .add(okButton, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(okButton)
                .add(cancelButton))
                .addContainerGap())
        );
        sureDialog.getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
        
        this.setBackground(new java.awt.Color(255, 255, 255));
        // Zero rows and one column lets the grid grow one row per button.
        this.setLayout(new java.awt.GridLayout(0, 1));
        
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Hiding the dialog ends the blocking setVisible call in showSureDialog.
        gDialogClickedOK = true;
        sureDialog.setVisible(false);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Closing the dialog any other way also leaves the flag false, so the choice is treated as
        // a cancel.
        gDialogClickedOK = false;
        sureDialog.setVisible(false);
    }

    public JPopupMenu getContextMenu()
    {
        // This panel provides no context menu of its own.
        return null;
    }
    
    public Object getPrintString()
    {
        return this;
    }

    public String get_DialogMessage()
    {
        return gDialogMessage;
    }

    public void set_DialogMessage(String gDialogMessage)
    {
        // Used from the next confirmation on.
        this.gDialogMessage = gDialogMessage;
    }
    
    public boolean get_DialogEnable()
    {
        return gDialogEnable;
    }

    public void set_DialogEnable(boolean gDialogEnable)
    {
        // Affects only selections made after this call.
        this.gDialogEnable = gDialogEnable;
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.ButtonGroup gButonGroup;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea msgTextArea;
    private javax.swing.JButton okButton;
    private javax.swing.JDialog sureDialog;
    
    
} // end of class
