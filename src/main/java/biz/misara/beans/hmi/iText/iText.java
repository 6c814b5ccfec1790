/*
 * Binds a Swing text field to one tag path on an OPC bridge, showing the tag's live value and
 * writing user edits back. setOPCServer attaches the action and focus listeners and registers the
 * field's own path for change events. With scripting on, it also registers the extra paths held in
 * the tag model. Server responses enter through acceptProduct, which parses them into tags,
 * optionally runs the data-change script, formats FLOAT values and displays prefix + value +
 * suffix. On focus loss, evtFocusLost checks the edited text, optionally passes it through the
 * HMI-change script, and hands it to writeTag, which writes it on a deferred runnable.
 * gCurrentValue is the last accepted value and is shared by the display, comparison and write
 * paths.
 */
package biz.misara.beans.hmi.iText;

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
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.Split;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.mozilla.javascript.Function;

/**
 * This is a replacement for javax.swing.JTextField. In addition to the 
 * normal methods found in JTextField, when the field loses focus (Enter
 * moves the focus to the parent) the value of the TextField is written
 * into an OPC tag, iff, the value entered differs from the current one.
 * Also, if the tag being read changes value in the background then the
 * iText field is immediately updated. iText can do rudimentary numeric
 * verification; an optional sign, digits and at most one decimal point
 * (grouping commas are stripped).
 * <p>In addition to the standard Swing JBean properties there is also a:
 * <ul>
 * <li><b>ShowChangedValue</b> if true then the intended value to be written is shown
 * while its being written, otherwise "###" is shown.
 * </ul>
@see javax.swing.JTextField
 */
public class iText extends JTextField implements OPCEnabled, Consumer, Retainable, JSScript, PopupEnabled, Descriptive, EM_LogSource{
    
    public static final String NO_INIT = "NO-INIT";
    /**
     * NA is the starting value of gCurrentValue and of the server name until real values are set.
     */
    public static final String NA = "NA";
    public static final String EMPTY = "";
    public static final String NO_CATEGORY = "No_Category";
    /**
     * The colours and border in effect before editing are saved on focus gain and restored on
     * focus loss.
     */
    private Color bgColor = null;
    private Color fgColor = null;
    private final Color editColor = Color.black;
    private Border myBorder = null;
    /**
     * Chooses what writeTag shows while a write is pending: "*" followed by the value when true,
     * "###" when false.
     */
    private boolean ShowChangedValue = false;
    private String gOPCServerName = NA;
    /**
     * Last value accepted from the server or returned by the data-change script. User input is
     * compared against it to skip unchanged writes.
     */
    private String gCurrentValue = NA;
    /**
     * Trimmed by set_FullOPCPath. It is also what toString returns.
     */
    private String gOpcPathStr;
    private OPC_IO_Bridge gOpcServer;
    /**
     * Held only until setOPCServer, which consumes it when scripting is on and then clears it.
     */
    ComboBoxModel gOpcModel = null;
    private String _suffix = EMPTY;
    private String _prefix = EMPTY;
    /**
     * Created lazily by set_Precision with grouping off, so 1234.5 prints as "1234.5" rather than
     * "1,234.5".
     */
    private NumberFormat gNumFormat = null;
    private int gNumPrecision = 1;
    private boolean gRETAINABLE = true;
    private boolean gValidateNumeric = false;
    /**
     * Maps a tag path to its script alias. The field's own path maps to "self".
     */
    private final Hashtable gTagAliasHash = new Hashtable();
    private Function gDataChangeFunc = null;
    private Function gHMIChangeFunc = null;
    /**
     * The default script text. getDescriptionVector compares against this exact text to decide
     * whether a custom script is present.
     */
    private String gDataChangeScript =
        "function f(bean,opcHash)\n" + "{\n"
        + "   // bean is the java component\n"
        + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
        + "   return \"NA\";\n" + "}";
    private String gHMIChangeScript =
        "function f(bean,opcHash,newValue)\n" + "{\n"
        + "   // bean is the java component\n"
        + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
        + "   // newValue is the user's change\n" + "   return newValue;\n"
        + "}";
    /**
     * Holds {bean, opcHash, newValue}. It is created by setEnableScripting(true) and shared by
     * both scripts.
     */
    private Object[] gFuncArgs = null;
    /**
     * Set to one plus the number of model entries. acceptProduct waits until gOPCHash holds at
     * least gOPCCount + 1 entries before running the script.
     */
    private long gOPCCount = 1L;
    private boolean gIsScripting = false;
    /**
     * Holds alias keys mapped to value strings and path keys mapped to OPCTag objects.
     */
    private Hashtable gOPCHash = null;
    private boolean gEventLogged = true;
    private String gEventCategory = NO_CATEGORY;
    private String gEventMessage = EMPTY;

    /**
     * Names the component after its class until set_AccessibleName or setOPCCommSpec changes it,
     * and increments the shared object counter.
     */
    public iText() {
        super();

        setName(this.getClass().getName());
        ObjectBookie.gOBJECT_COUNTER++;
    }

    @Override
    public void finalize() throws Throwable {
        // Ends the script context only when scripting was enabled.
        try {
            if (gIsScripting) {
                iJavaScript.terminateContext();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Enter moves focus to the parent, so the focus-lost handler runs and submits the value.
     */
    public void evtActionHandler() {
        getParent().requestFocus();
    }

    public void evtFocusGained(FocusEvent evt)
    {
        // Switches to a white background and black text only when the field paints its own
        // background.
        if (isOpaque()) {

            bgColor = getBackground();
            setBackground(new Color(255, 255, 255));
            fgColor = getForeground();
            setForeground(editColor);
        }
        // The bare value, without prefix or suffix, is shown so the user edits only the value.
        // selectAll lets typing replace it.
        setText(gCurrentValue);
        this.selectAll();
        myBorder = getBorder();
        setBorder(new BevelBorder(BevelBorder.LOWERED, Color.red, Color.orange,
                Color.red, Color.orange));        
    }

    public void evtFocusLost(FocusEvent evt)
    {

        if (isOpaque()) {
            setBackground(bgColor);
            setForeground(fgColor);
        }
        setBorder(myBorder);

        // Empty input, or input equal to gCurrentValue, is not submitted and the formatted current
        // value is restored instead.
        String newValue = getText().trim();
        boolean okToSubmit = true;
        if ((newValue.compareTo(EMPTY) == 0)
                || (newValue.compareTo(gCurrentValue) == 0)) {

            okToSubmit = false;
        }
        if (okToSubmit && gValidateNumeric) {

            // Commas are stripped before matching, so "1,234.5" becomes "1234.5" and passes. ".5"
            // and "1." fail because digits are required on both sides of the point. The stripped
            // text is what gets written.
            newValue = newValue.replaceAll(",", "");
            boolean isNumeric = newValue.matches("^[-+]?\\d+(\\.\\d+)?$");
            if (!isNumeric) {

                okToSubmit = false;
                JOptionPane.showMessageDialog(this,
                        "Number validation failed for "
                        + newValue, "Validation Error",
                        JOptionPane.ERROR_MESSAGE);
            }

        } // if validate

        if (okToSubmit) {

            // The user's value goes into slot 2 of the script arguments. The HMI script's return
            // value is written instead, and a null result writes nothing.
            if ((gHMIChangeScript != null) && gIsScripting) {

                gFuncArgs[2] = newValue;
                String scriptResult = ExecuteScript(gHMIChangeFunc);
                if (scriptResult != null) {
                    writeTag(gOpcPathStr, scriptResult);
                }

            } // ie scripting

            else {

                writeTag(gOpcPathStr, newValue);

            }
        } // ie response validated

        else {

            // Rejected or unchanged input falls back to the last accepted value.
            setText(_prefix.concat(gCurrentValue).concat(_suffix));
        }
    } // evtFocusLost

    //--------------------------------------------------------------------
    // HMI block
    //--------------------------------------------------------------------
    public void set_FullOPCPath(String i_fullOPCPAth) {

        // !!! this is crucial, it trims whitespace off this string
        String fp = i_fullOPCPAth.trim();
        // At run time the field's own path is aliased as "self", so scripts find its value under
        // that key. At design time this is skipped.
        if (!Beans.isDesignTime()) {

            gTagAliasHash.put(fp, "self");
        }
        gOpcPathStr = fp;
    }

    public String get_FullOPCPath() {
        return gOpcPathStr;
    }

    /**
     * The component name doubles as the OPC comm spec returned by getOPCCommSpec.
     */
    public void set_AccessibleName(String aName) {

        setName(aName);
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
     * Must be set before setOPCServer, which reads the model and then discards it.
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

    public String get_suffix() {

        return _suffix;
    }

    public String get_prefix() {

        return _prefix;
    }

    public void set_suffix(String _suffix) {

        this._suffix = _suffix;
    }

    public void set_prefix(String _prefix) {

        this._prefix = _prefix;
    }

    public void set_Precision(int precision) {

        // Example: with precision 1, 12.345 shows as "12.3" and 5 as "5.0", since minimum and
        // maximum fraction digits are equal.
        gNumPrecision = precision;
        if (gNumFormat == null) {

            gNumFormat = new DecimalFormat();
            gNumFormat.setGroupingUsed(false);
        }
        gNumFormat.setMaximumFractionDigits(gNumPrecision);
        gNumFormat.setMinimumFractionDigits(gNumPrecision);
    }

    public int get_Precision() {

        return gNumPrecision;
    }

    //-----------------------------------------------------------------------
    // Consumer
    //-----------------------------------------------------------------------

    /**
     *
     * @param product the raw response from the server
     * @return false if the response could not be parsed into a tag.
     */
    public boolean acceptProduct(Object product) {

        String res = product.toString();
        // A "#"-prefixed response that the translator rejects is treated as a server error
        // message. It is shown in a popup, the old value is redisplayed, and true is returned.
        if (res.startsWith("#") && !CrossroadsBabelFish.isValid(res)) {
            // This must be the error message from the server
            // so, show it on the screen and not in the iText component

            HMIMessageFeedback BMF = new HMIMessageFeedback(null, false, null,
                    null);
            BMF.showMessageWindow(res);
            setText(_prefix.concat(gCurrentValue).concat(_suffix));
            return true;
        } // ie this is a bad read

        // A null tag means the response could not be parsed, and false is returned.
        OPCTag aTag = processRawOPCEvent(product);
        if (aTag == null) { // ie read failed on the server

            return false;
        }
        boolean readyToPrint = true;
        if (gIsScripting) {

            String aPath = aTag.getOPCPath();
            if (gTagAliasHash.containsKey(aPath)) {

                // An aliased path stores its value string under the alias. The field's own path
                // additionally stores its full OPCTag under the path.
                gOPCHash.put(gTagAliasHash.get(aPath), aTag.getOPCValue());

                // this is also the path to the bean, so set the OPCTag object
                // into the Hashtable.
                if (aPath.compareTo(gOpcPathStr) == 0) {

                    gOPCHash.put(aPath, aTag);
                }
            } // ie we know it as an alias

            else {

                // Paths without an alias store the OPCTag itself under the path.
                gOPCHash.put(aPath, aTag);
            }

            // wait till all the entries are filled before executing the script
            if (gOPCHash.size() >= (gOPCCount + 1)) {

                readyToPrint = true;
                if (gDataChangeFunc != null) { // ie user defined

                    // The script's return value becomes the displayed value. A null is shown as
                    // "NULL" and the hash contents are dumped for diagnosis.
                    gCurrentValue = ExecuteScript(gDataChangeFunc);
                    if (gCurrentValue == null) {
                        gCurrentValue = "NULL";
                        System.err.println("Failed on path: " + aPath
                                + " , value = " + aTag.toString());
                        System.err.println("Hash value = " + gOPCHash.toString());
                    }

                } // ie func defined

                else if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0) {

                    gCurrentValue = aTag.getOPCValue();

                }
            } // ie a valid script reference

            else {

                // Until every expected tag has arrived, nothing is displayed.
                readyToPrint = false;
            }
        } // ie scripting enabled

        else {

            gCurrentValue = aTag.getOPCValue().trim();
        }
        if (aTag.getOPCType().compareTo("FLOAT") == 0) {

            // Only non-scripted FLOAT values are formatted to gNumPrecision. A formatting
            // exception is logged and the unformatted value is kept.
            if (!gIsScripting) {
                try {
                    if (gNumFormat == null) {

                        set_Precision(gNumPrecision);
                    }
                    gCurrentValue = gNumFormat.format(StringTo.Double(gCurrentValue,
                            -1.0));
                } // try catch
                catch (Exception err) {
                    System.err.println("iText number format failed : " + err.toString());
                }
            } // ie not scripting
        }
        if (readyToPrint) {

            setText(_prefix.concat(gCurrentValue).concat(_suffix));
        }
        return true;
    }

    public Thread getConsumerThreadRef() {

        return null;
    }

    //------------------------------------------------------------------------
    // OPCEnabled
    //------------------------------------------------------------------------
    public void registerPathForEvents(Consumer listener, String aPath) {

        // register for change of value events from the Bridge
        if (gOpcServer != null) {
            // A permanent request keyed on the path asks the bridge to keep delivering value
            // changes to the listener. Nothing is registered when no server is set.
            gOpcServer.submitPermanentHashKeyRequest(listener,
                    CrossroadsBabelFish.makeRequestHashKey(aPath));
        }
    }

    /**
     * Each call adds another action and focus listener, so it is meant to be called once, after
     * the path, the tag model and scripting have been configured.
     */
    public void setOPCServer(OPC_IO_Bridge in) {
        gOpcServer = in;

        addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {

                evtActionHandler();
            }
        }); // addActionListener

        addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {

                evtFocusGained(evt);
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {

                evtFocusLost(evt);
            }
        });

        // register for change of value events
        if (gOpcPathStr != null) {

            registerPathForEvents(this, gOpcPathStr);
        }
        // Extra model paths are registered only when scripting is enabled, and the model is then
        // released either way.
        if (gOpcModel != null) {
            if (gIsScripting) {

                setOPCTags(gOpcModel);
            }
        }

        // NB null reference passed to GC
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
     * The spec is stored as the component name, which getDescriptionVector reports as "Access".
     */
    public void setOPCCommSpec(String spec) {

        setName(spec);
    }

    public String getOPCCommSpec() {

        return getName();
    }

    public OPCTag processRawOPCEvent(Object product) {

        // The product must be a String, since it is cast before parsing.
        return CrossroadsBabelFish.processTagResponse((String) product);
    }

    public void writeTag(String path, final String aValue) {

        // defer the display update and the write
        final iText textField = this;
        final Consumer consumer = this;
        final String fPath = path;
        final String fValue = aValue;
        // The display change and the write run later on a runnable, so the comparison uses
        // gCurrentValue as it is at run time.
        ThreadUtils.invokeLater("iTextOPCChange", new Runnable() {

            public void run() {

                if (gOpcServer != null) {

                    // A placeholder is shown until a server response updates the display through
                    // acceptProduct. This component is passed as the consumer of the asynchronous
                    // write.
                    if (gCurrentValue.compareTo(fValue) != 0) {

                        if (!is_ShowChangedValue()) {

                            textField.setText("###");
                        } // ie don't reveal the value

                        else {

                            textField.setText("*" + fValue);
                        }
                        try {
                            gOpcServer.asyncWriteTag(consumer, gOPCServerName,
                                    fPath, fValue);

                        } catch (MisaraException ex) {
                            ex.printStackTrace();
                        }
                    } // ie values differ

                    else { // they are the same

                        // When the value equals the current one, no write is made and the
                        // formatted value is simply redisplayed.
                        textField.setText(_prefix.concat(gCurrentValue).concat(_suffix));
                    }
                } // if (gOpcServer != null)
            } // run()

        });
    }

    public boolean get_RetainValue() {
        // The retain flag and getRetainOPCPath expose this field's own path for value retention.
        return gRETAINABLE;
    }

    public void set_RetainValue(boolean val) {

        gRETAINABLE = val;
    }

    public String getRetainOPCPath() {
        return gOpcPathStr;
    }

    //----------------------------------------------------------------------
    // Scripting Section
    //----------------------------------------------------------------------
    public String ExecuteScript(Function func) {

        try {

            // Returns null both for a missing function and for any script exception, and callers
            // treat null as "no result".
            if (func == null) {
                return null;
            }
            return iJavaScript.execFunc(func, gFuncArgs);
        } // try

        catch (Exception err) {
            Debug.errPrint(this, "Script exe error: " + err.toString());
        }
        return null;
    }

    public void setDataChangeScript(String script) {

        try {
            // The text is stored before compiling, so on a compile error the new text is kept but
            // the previously compiled function stays in use.
            gDataChangeScript = script;
            gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this,
                    "iLabel DataChange script compile error: "
                    + err.toString());
        }

    }

    public String getDataChangeScript() {

        return gDataChangeScript;
    }

    public void setHMIChangeScript(String script) {

        try {
            // As with the data-change script, a compile failure keeps the old compiled function
            // and reports the error in a dialog.
            gHMIChangeScript = script;
            gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this,
                    "iText HMIChange script compile error: "
                    + err.toString());
        }

    }

    public String getHMIChangeScript() {

        return gHMIChangeScript;
    }

    public void setOPCTags(ComboBoxModel opcModel) {

        // Entries take the form "path:alias". For example, "Line1.Speed:spd" registers
        // "Line1.Speed" under alias "spd". A colon at position 0 is not treated as an alias
        // separator.
        gOPCCount = 1 + opcModel.getSize();
        for (int i = 0; i < gOPCCount - 1; i++) {

            String opcPath = opcModel.getElementAt(i).toString().trim();
            if (opcPath.indexOf(':') > 0) { // ie there's an alias

                List splitList = Split.splitOn_fast(opcPath, ':');
                opcPath = (String) splitList.get(0);
                gTagAliasHash.put(opcPath, splitList.get(1));

            } // ie there's an alias
            registerPathForEvents(this, opcPath);
        } // for i
    }

    public void setEnableScripting(boolean flag) {

        if (flag) {

            // Each enable creates a fresh hash and argument array. Slot 2 holds a placeholder
            // until evtFocusLost sets the user's value.
            gOPCHash = new Hashtable();
            gFuncArgs = new Object[3];
            gFuncArgs[0] = this;
            gFuncArgs[1] = gOPCHash;
            gFuncArgs[2] = "0"; // dummy value
        }

        // Disabling only clears the flag and leaves the hash and arguments in place.
        gIsScripting = flag;
    }

    public boolean getEnableScripting() {

        return gIsScripting;
    }

    // PopupEnabled
    public void setPopupServer(MouseAdapter aMenu) {

        // The supplied adapter is installed as a mouse listener so it can show its popup on this
        // field.
        super.addMouseListener(aMenu);
    }

    public Object getPrintString() {
        return this;
    }

    //----------------------------------------------------------------
    // Descriptive
    //----------------------------------------------------------------
    //
    public List getDescriptionVector() {

        // The list starts with a font entry and header lines, followed by the hash contents and,
        // when scripting is on, a nested blue list holding the script source.
        Font mainFont = new Font("Verdana", Font.PLAIN, 11);
        NamedList mainList = new NamedList();
        NamedList scriptList = new NamedList();
        mainList.add(mainFont);
        mainList.add("Descripion for " + toString());
        mainList.add("Access : " + getOPCCommSpec());
        mainList.add("Current Value = " + gCurrentValue);
        if (gOPCHash != null) {

            mainList.add(new JSeparator());

            // create a hash with the alias as the key and the path as the value
            Hashtable reverseAliasLookup = new Hashtable();
            String key;
            Object value;

            // Inverts the alias map so that alias keys in gOPCHash can be shown with their source
            // path.
            java.util.Enumeration e = gTagAliasHash.keys();
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();

                // get corresponding value from the Hashtable
                value = gTagAliasHash.get(key);
                reverseAliasLookup.put(value, key);
            } // while

            e = gOPCHash.keys();
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                Object tag = gOPCHash.get(key);
                // OPCTag entries print their value and type. Other entries are alias values,
                // prefixed with their path in parentheses.
                if (tag instanceof OPCTag) {

                    OPCTag opctag = (OPCTag) tag;
                    mainList.add(key + " = " + opctag.getOPCValue() + ", Type="
                            + opctag.getOPCType());
                } // ie an tag object not alias

                else {
                    // look up the path for this alias
                    String fp = (String) reverseAliasLookup.get(key);
                    mainList.add("(" + fp + ") " + key + " = "
                            + tag.toString());
                }
            } // while
            mainList.add(new JSeparator());
        }
        if (gIsScripting) {

            scriptList.setName("Scripting Enabled");
            scriptList.add(mainFont);
            scriptList.add(Color.blue);
            mainList.add(scriptList);
            // Script text is listed only when it differs from the built-in default.
            if (gDataChangeScript.compareTo(
                    "function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}") != 0) {

                scriptList.add("Start Data Change Script ------------------");
                scriptList.addAll(Split.splitOn_noTrim(gDataChangeScript, "\n"));
                scriptList.add("End Data Change Script ------------------");

            } // ie there's a script
            if (gHMIChangeScript.compareTo(
                    "function f(bean,opcHash,newValue)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   // newValue is the user's change\n   return newValue;\n}") != 0) {

                scriptList.add("");
                scriptList.add("Start User Change Script ------------------");
                scriptList.addAll(Split.splitOn_noTrim(gHMIChangeScript, "\n"));
                scriptList.add("End User Change Script ------------------");

            } // ie there's a script
        } // ie scripting enabled

        return mainList;
    }

    //--------------------------------------------------------------------------
    // The Object interface
    //--------------------------------------------------------------------------
    //
    @Override
    public String toString() {

        // Returns the OPC path, which is null until set_FullOPCPath is called.
        return gOpcPathStr;
    }

    //------------------------------------------
    // EM_LogSource
    //------------------------------------------
    //
    public String toEventString() {

        // Builds the log event from the category, the field's path and the configured message.
        return EM_LogSourceGen.createMatchAllEvent(get_EM_Category(),
                gOpcPathStr, get_EM_LogMessage(), "");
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

    public JPopupMenu getContextMenu() {

        // No context menu of its own is supplied.
        return null;
    }

    public boolean is_ShowChangedValue() {
        return ShowChangedValue;
    }

    public void set_ShowChangedValue(boolean ShowChangedValue) {
        this.ShowChangedValue = ShowChangedValue;
    }

    public boolean get_ValidateNumeric() {
        return gValidateNumeric;
    }

    public void set_ValidateNumeric(boolean validate) {
        gValidateNumeric = validate;
    }
} // iText
