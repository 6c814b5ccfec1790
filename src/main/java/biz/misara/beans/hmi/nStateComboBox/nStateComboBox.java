/*
 * A Swing combo box that shows the value of one OPC tag as a named choice and writes the matching
 * value back when the user picks another entry. set_Model turns "value:name" entries into a model
 * of names plus two lookup tables, one by name and one by value. setOPCServer attaches the item
 * listener and registers the paths. acceptProduct then receives each tag response, sets
 * gCurrentValue, and enables and reselects the box. A user selection goes through stateChanged, an
 * optional HMI-change script and writeTag. With scripting on, responses for extra tags collect in
 * gOPCHash until enough have arrived, and the data-change script then computes the shown value.
 */
package biz.misara.beans.hmi.nStateComboBox;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.hmiutils.EM_LogSourceGen;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.EM_LogSource;
import biz.misara.interfaces.JSScript;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.Retainable;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.NVStringPair;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.mozilla.javascript.Function;

public class nStateComboBox extends JComboBox implements OPCEnabled, Consumer, Retainable, JSScript, PopupEnabled, MouseListener, Descriptive, EM_LogSource {

    public static final String NO_INIT = "NO-INIT";
    public static final String NA = "NA";
    public static final String EMPTY = "";
    public static final String NO_CATEGORY = "No_Category";
    /**
     * Holds NO_INIT until set_FullOPCPath runs; toString and the description also return this
     * path.
     */
    private String gOpcPathStr = NO_INIT;
    private OPC_IO_Bridge gOpcServer = null;
    private String gCurrentValue = EMPTY;
    private String gOPCServerName = NA;
    private ComboBoxModel gOpcModel = null;
    /**
     * Maps an OPC path to the key its value is stored under in gOPCHash; the box's own path maps
     * to "self".
     */
    private Hashtable gTagAliasHash = new Hashtable();
    private boolean gWriteEnabled = false;
    private boolean gRETAINABLE = true;
    /**
     * Both tables share the NVStringPair objects built in set_Model: this one is keyed by display
     * name, the next by tag value.
     */
    private Hashtable gComboBoxDataByName = new Hashtable();
    private Hashtable gComboBoxDataByValue = new Hashtable();
    private Function gDataChangeFunc = null;
    private Function gHMIChangeFunc = null;
    private String gDataChangeScript = "function f(bean,opcHash)\n{\n"
            + "   // bean is the java component\n"
            + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            + "   return \"NA\";\n}";
    private String gHMIChangeScript = "function f(bean,opcHash)\n{\n"
            + "   // bean is the java component\n"
            + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            + "   return \"NA\";\n}";
    /**
     * Arguments passed to both scripts: slot 0 is this box, slot 1 is gOPCHash, and the other two
     * are placeholders; built only when scripting is enabled at runtime.
     */
    private Object[] gFuncArgs = null;
    /**
     * One more than the number of extra script tags, so 1 means only the box's own tag.
     */
    private long gOPCCount = 1L;
    private boolean gIsScripting = false;
    private Hashtable gOPCHash = null;
    private String gSelectedValue = EMPTY;
    private boolean gEventLogged = true;
    private String gEventCategory = NO_CATEGORY;
    private String gEventMessage = EMPTY;
    MouseAdapter gPopupMenuHandler = null;
    private boolean doAsyncWrite = false;
    /**
     * Cleared by updateGUISelection while it changes the selection, so the item event that change
     * fires does not start a write.
     */
    private boolean enable_events = true;

    /**
     * The box starts disabled and stays so until acceptProduct shows a first value.
     */
    public nStateComboBox() {
        super();
        setName("nComboBox");
        setFocusable(false);
        ObjectBookie.gOBJECT_COUNTER++;
        setEnabled(false);
    }


    /**
     * Reacts only to SELECTED events that come from the user; selections set from code are
     * filtered out by enable_events.
     */
    private void stateChanged(ItemEvent evt) {
        if (enable_events) {
            System.err.println("stateChanged! " + evt.toString());
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                if (gWriteEnabled) {
                    // Maps the chosen display name to the tag value it stands for.
                    gSelectedValue = ((NVStringPair) gComboBoxDataByName.get(getSelectedItem())).getValue();
                    // Picking the entry that already matches the tag value writes nothing.
                    if (gSelectedValue.compareTo(gCurrentValue) != 0) {
                        // After a successful write the box stays disabled until the next
                        // acceptProduct re-enables it with the confirmed value.
                        this.setEnabled(false);
                        String writeValue = gSelectedValue;
                        if (gHMIChangeFunc != null) {
                            if (gIsScripting) {
                                // The script result replaces the value to write; a null result (no
                                // function, or a script error) cancels the write below.
                                writeValue = ExecuteScript(gHMIChangeFunc);
                            }
                        }
                        try {
                            if (writeValue != null) {
                                writeTag(gOpcPathStr, writeValue);
                            } else {
                                this.setEnabled(true);
                            }
                        } catch (Exception err) {
                            // A failed write shows the exception message as a warning dialog.
                            JOptionPane.showMessageDialog(this, err.getMessage(), "Validation", JOptionPane.WARNING_MESSAGE);
                            // nothing was written: the box shows the tag's value again and is usable
                            updateGUISelection(gCurrentValue);
                            this.setEnabled(true);
                        }
                    }
                } else {
                    // Writing is enabled only after a first value has arrived, so earlier picks
                    // are refused and the selection is put back.
                    JOptionPane.showOptionDialog(null, "Write Error at: " + gOpcPathStr, "Acme Error Notification. Can't write this value!", JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE, null, null, null);
                    System.err.println("Writing disabled for this combo box: " + gOpcPathStr);
                    System.err.println("--> for path " + gOpcPathStr);
                    updateGUISelection(gCurrentValue);
                }
            }
        }
    }

    /**
     * Looks up the display name for a tag value and selects it; an unknown value leaves the
     * selection as it is and is only logged.
     */
    private void updateGUISelection(String val) {
        if (gComboBoxDataByValue.containsKey(val)) {
            NVStringPair aPair = (NVStringPair) gComboBoxDataByValue.get(val);
            enable_events = false;
            setSelectedItem(aPair.Name);
            enable_events = true;
        } else {
            System.err.println("nStateComboBox: Illegal Value '" + val + "' !");
            System.err.println("--> for path " + gOpcPathStr);
        }
    }

    /**
     * Each entry is trimmed and split at its first colon. The part before it is the value and the
     * rest is the name, so "1:Open" gives value "1" and name "Open". Entries are added to the two
     * lookup tables without clearing them first.
     */
    public void set_Model(ComboBoxModel aModel) {

        int arraySize = aModel.getSize();
        String[] strippedModel = new String[arraySize];
        Hashtable comboBoxData = new Hashtable();

        for (int i = 0; i < arraySize; i++) {
            NVStringPair currPair = null;

            String entry = ((String) aModel.getElementAt(i)).trim();
            // Only the first colon splits, so "2:A:B" gives value "2" and name "A:B".
            int colonPosition = entry.indexOf(':');
            if (colonPosition == -1) {
                // An entry without a colon leaves its slot in strippedModel null and shows an
                // error dialog.
                JOptionPane.showOptionDialog(null
                        , "Malformed entry. Please use 'name:value' format for item "
                        + (String) aModel.getElementAt(i)
                        , "Acme Error Notification. Bad format!"
                        , JOptionPane.DEFAULT_OPTION
                        , JOptionPane.ERROR_MESSAGE
                        , null
                        , null
                        , null);
            } else {
                String value = entry.substring(0, colonPosition);
                String name = entry.substring(colonPosition + 1);
                strippedModel[i] = name;

                // A repeated name reuses its pair, so the later entry's value wins.
                if (comboBoxData.containsKey(name) == false) {
                    currPair = new NVStringPair();
                    comboBoxData.put(name, currPair);
                } else {
                    currPair = (NVStringPair) comboBoxData.get(name);
                }
                currPair.setName(name);
                currPair.setValue(value);
            }
        }

        Enumeration e = comboBoxData.keys();
        while (e.hasMoreElements()) {
            NVStringPair currPair = (NVStringPair) comboBoxData.get(e.nextElement());
            gComboBoxDataByName.put(currPair.getName(), currPair);
            // If two names carry the same value, the by-value table keeps whichever pair the
            // enumeration reaches last.
            gComboBoxDataByValue.put(currPair.getValue(), currPair);
        }
        // The visible model holds only the names; values are reached through the lookup tables.
        super.setModel(new DefaultComboBoxModel(strippedModel));
    }

    public void set_HMIChangeScript(String script) {
        setHMIChangeScript(script);
    }

    public String get_HMIChangeScript() {
        return getHMIChangeScript();
    }

    public void set_DataChangeScript(String script) {
        setDataChangeScript(script);
    }

    public String get_DataChangeScript() {
        return getDataChangeScript();
    }

    /**
     * The model is only read in setOPCServer, and only when scripting is on, so it must be set
     * before the server.
     */
    public void set_OPCTags(ComboBoxModel opcModel) {
        gOpcModel = opcModel;
    }

    public void set_EnableScripting(boolean flag) {
        setEnableScripting(flag);
    }

    public boolean get_EnableScripting() {
        return getEnableScripting();
    }

    public String getSelectedValue() {
        return gSelectedValue;
    }

    public void set_AccessibleName(String aName) {
        this.setName(aName);
    }

    public void set_FullOPCPath(String i_fullOPCPAth) {
        gOpcPathStr = i_fullOPCPAth;
        // The "self" alias is registered only at runtime, not in a bean builder.
        if (Beans.isDesignTime() == false) {
            gTagAliasHash.put(gOpcPathStr, "self");
        }
        this.setToolTipText(gOpcPathStr);
    }

    public String get_FullOPCPath() {
        return gOpcPathStr;
    }

    /**
     * Returns false when the product could not be parsed into a tag.
     */
    public boolean acceptProduct(Object product) {
        // Error responses start with '#'
        String res = product.toString();
        // Responses starting with '#' that CrossroadsBabelFish.isValid rejects are shown in a
        // message window. The selection is put back and the product counts as accepted.
        if (res.startsWith("#")) {
            if (CrossroadsBabelFish.isValid(res) == false) {
                HMIMessageFeedback BMF = new HMIMessageFeedback(null, false, null, null);
                BMF.showMessageWindow(res);
                updateGUISelection(gCurrentValue);
                return true;
            }
        }
        OPCTag aTag = processRawOPCEvent(product);
        boolean readyToPrint = true;
        // A response that cannot be parsed into a tag is reported back as not accepted.
        if (aTag == null) {
            return false;
        }
        if (gIsScripting) {
            String aPath = aTag.getOPCPath();
            if (gTagAliasHash.containsKey(aPath)) {
                // Under an alias only the value string is stored; the box's own path also gets the
                // whole OPCTag under its path.
                gOPCHash.put(gTagAliasHash.get(aPath), aTag.getOPCValue());
                if (aPath.compareTo(gOpcPathStr) == 0) {
                    gOPCHash.put(aPath, aTag);
                }
            } else {
                gOPCHash.put(aPath, aTag);
            }
            // Waits until every tag has reported. With two aliased extra tags, gOPCCount is 3, so
            // 4 entries are needed: "self", the own path and the two aliases. Until then
            // readyToPrint is false and the box stays as it was.
            if (gOPCHash.size() >= (gOPCCount + 1L)) {
                readyToPrint = true;
                if (gDataChangeFunc != null) {
                    gCurrentValue = ExecuteScript(gDataChangeFunc);
                } else {
                    // Without a data-change script, only a response for the box's own path changes
                    // the value.
                    if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0) {
                        gCurrentValue = aTag.getOPCValue().trim();
                    }
                }
                // A failed script yields null, which is shown as "NULL"; that string selects
                // nothing unless the model defines it as a value.
                if (gCurrentValue == null) {
                    gCurrentValue = "NULL";
                }
            } else {
                readyToPrint = false;
            }
        } else {
            // Without scripting, only the own path was registered, so each parsed response sets
            // the value directly.
            gCurrentValue = aTag.getOPCValue().trim();
        }

        if (readyToPrint) {
            gWriteEnabled = true;
            // Copies the value so the queued update shows this response even if a later one
            // changes gCurrentValue first.
            final String aValue = gCurrentValue;
            // Enabling and reselection are posted through ThreadUtils.invokeLaterOnEDT instead of
            // being run inline.
            ThreadUtils.invokeLaterOnEDT(new Runnable() {
                public void run() {
                    setEnabled(true);
                    updateGUISelection(aValue);
                }
            });
        }
        return true;
    }

    public Thread getConsumerThreadRef() {
        return null;
    }

    public void registerPathForEvents(Consumer listener, String aPath) {
        // Without a server nothing is registered, so this only works once setOPCServer has stored
        // one.
        if (gOpcServer != null) {
            gOpcServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
        }
    }

    public void setOPCServer(OPC_IO_Bridge in) {
        // Each call adds another listener, so calling it twice would handle each selection twice.
        this.addItemListener(
                new ItemListener() {

                    public void itemStateChanged(ItemEvent evt) {
                        stateChanged(evt);
                    }
                });
        gOpcServer = in;
        registerPathForEvents(this, gOpcPathStr);
        // Extra script tags are registered only if scripting and the tag list were set before this
        // call. The list is then dropped either way.
        if (gOpcModel != null) {
            if (gIsScripting) {
                setOPCTags(gOpcModel);
            }
        }
        gOpcModel = null;
    }

    public void setCommManager(HMICommManager commManager) {
    }

    public OPC_IO_Bridge getOPCServer() {
        return gOpcServer;
    }

    public void setDefaultOPCServerName(String inServerName) {
        gOPCServerName = inServerName;
    }

    public String getDefaultOPCServerName(String name) {
        return gOPCServerName;
    }

    /**
     * The comm spec is the component name, so it shares storage with set_AccessibleName and the
     * constructor's default name.
     */
    public void setOPCCommSpec(String spec) {
        setName(spec);
    }

    public String getOPCCommSpec() {
        return getName();
    }

    public OPCTag processRawOPCEvent(Object product) {
        // The product must be a String, or the cast throws.
        return CrossroadsBabelFish.processTagResponse((String) product);
    }

    public void writeTag(String path, String value) throws MisaraException {
        // With no server the write is silently skipped. The async variant passes this box along
        // with the request.
        if (gOpcServer != null) {
            if (!this.is_DoAsyncWrite())
                gOpcServer.syncWriteTag(gOPCServerName, path, value);
            else {
                System.err.println("async_write_tag:" + path + "=" + value);
                gOpcServer.asyncWriteTag(this,gOPCServerName, path, value);
            }
        }
    }

    public boolean get_RetainValue() {
        return gRETAINABLE;
    }

    public void set_RetainValue(boolean val) {
        gRETAINABLE = val;
    }

    public String getRetainOPCPath() {
        return gOpcPathStr;
    }

    /**
     * Returns the script result as a string, or null if there is no function or it throws; callers
     * treat null as "no value".
     */
    public String ExecuteScript(Function func) {
        try {
            if (func != null) {
                return iJavaScript.execFunc(func, gFuncArgs).toString();
            } else {
                return null;
            }
        } catch (Exception err) {
            System.err.println("----> nComboBox script exe error: " + err.toString());
            return null;
        }
    }

    /**
     * If compiling fails the new text is kept, but the previously compiled function stays in use.
     */
    public void setDataChangeScript(String script) {
        try {
            gDataChangeScript = script;
            gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this, "nComboBox DataChange script compile error: " + err.toString());
        }
    }

    public String getDataChangeScript() {
        return gDataChangeScript;
    }

    public void setHMIChangeScript(String script) {
        try {
            gHMIChangeScript = script;
            gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this, "nComboBox HMIChange script compile error: " + err.toString());
        }
    }

    public String getHMIChangeScript() {
        return gHMIChangeScript;
    }

    public void setOPCTags(ComboBoxModel opcModel) {
        // Entries are "path" or "path:alias". For "Line1.Temp:temp" it registers "Line1.Temp" and
        // stores its value under "temp"; a colon at position 0 is not split.
        gOPCCount = 1 + opcModel.getSize();
        for (int i = 0; i < gOPCCount - 1L; i++) {
            String opcPath = opcModel.getElementAt(i).toString().trim();
            if (opcPath.indexOf(':') > 0) {
                List splitList = Split.splitOn_fast(opcPath, ':');
                opcPath = (String) splitList.get(0);
                gTagAliasHash.put(opcPath, splitList.get(1));
                System.err.println("registering for " + opcPath + ", as alias: " + splitList.get(1).toString());
            }
            registerPathForEvents(this, opcPath);
        }
    }

    public void setEnableScripting(boolean flag) {
        // The shared hash and argument array exist only when enabled at runtime. At design time
        // gOPCHash stays null even with the flag set.
        if (flag) {
            if (Beans.isDesignTime() == false) {
                gOPCHash = new Hashtable();
                gFuncArgs = new Object[4];
                gFuncArgs[0] = this;
                gFuncArgs[1] = gOPCHash;
                gFuncArgs[2] = "NO_INIT";
                gFuncArgs[3] = "NO_INIT";
            }
        }
        gIsScripting = flag;
    }

    public boolean getEnableScripting() {
        return gIsScripting;
    }

    public void setPopupServer(java.awt.event.MouseAdapter aMenu) {
        gPopupMenuHandler = aMenu;
        // Adds this box as listener on its child components, such as the arrow button, so clicks
        // on them reach mouseClicked.
        Component[] comps = this.getComponents();
        for (int i = 0; i < comps.length; i++) {
            comps[i].addMouseListener(this);
        }
    }

    public Object getPrintString() {
        return this;
    }

    public java.util.List getDescriptionVector() {
        List aboutList = new ArrayList();
        aboutList.clear();
        aboutList.add("Description for " + this.toString());
        aboutList.add("Access : " + this.getOPCCommSpec());
        aboutList.add("Value Now : " + gCurrentValue);
        if (gIsScripting) {
            // A script is listed only when its text differs from the default template set in the
            // field initializers.
            if (gDataChangeScript.compareTo("function f(bean,opcHash)\n{\n"
                    + "   // bean is the java component\n"
                    + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                    + "   return \"NA\";\n}") != 0) {
                aboutList.add("");
                aboutList.add("Start Data Change Script ------------------");
                aboutList.addAll(Split.splitOn_noTrim(gDataChangeScript, "\n"));
                aboutList.add("End Data Change Script ------------------");
            }
            if (gHMIChangeScript.compareTo("function f(bean,opcHash)\n{\n"
                    + "   // bean is the java component\n"
                    + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                    + "   return \"NA\";\n}") != 0) {
                aboutList.add("");
                aboutList.add("Start User Change Script ------------------");
                aboutList.addAll(Split.splitOn_noTrim(gHMIChangeScript, "\n"));
                aboutList.add("End User Change Script ------------------");
            }
        }
        return aboutList;
    }

    public String toEventString() {
        // Builds a match-all event from the category, the OPC path and the log message, with an
        // empty last argument.
        return EM_LogSourceGen.createMatchAllEvent(this.get_EM_Category(), gOpcPathStr, this.get_EM_LogMessage(), EMPTY);
    }

    public void set_EM_EventsLogged(boolean flag) {
        gEventLogged = flag;
    }

    public boolean get_EM_EventsLogged() {
        return gEventLogged;
    }

    public String get_EM_Category() {
        return gEventCategory;
    }

    public void set_EM_Category(String category) {
        gEventCategory = category;
    }

    public String get_EM_LogMessage() {
        return gEventMessage;
    }

    public void set_EM_LogMessage(String msg) {
        gEventMessage = msg;
    }

    public String toString() {
        return gOpcPathStr;
    }


    public void mouseClicked(MouseEvent e) {
        // Forwards the click as a release with this box as its source; the handler was stored by
        // setPopupServer, the only place this listener is added.
        e.setSource(this);
        gPopupMenuHandler.mouseReleased(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public JPopupMenu getContextMenu() {
        return null;
    }

    /**
     * Chooses between syncWriteTag and asyncWriteTag in writeTag.
     */
    public boolean is_DoAsyncWrite() {
        return doAsyncWrite;
    }

    public void set_DoAsyncWrite(boolean doAsyncWrite) {
        this.doAsyncWrite = doAsyncWrite;
    }
}
