/*
 * Shows one live OPC value as label text. The label subscribes to its own full path and, with
 * scripting on, to extra tags. acceptProduct turns each raw event into an OPCTag, may run a
 * compiled data-change script over the tags gathered so far, maps the result through a value:text
 * table or formats floats, colours it and writes prefix+text+suffix to the label. setOPCServer is
 * where subscriptions are made, so the full path, the extra-tag model and scripting must be set
 * before it is called. Mouse handlers swap colours on hover, open a trend frame on Ctrl+left press
 * and build a popup on right release, and a drag exports "server:path" as text.
 */
package biz.misara.beans.hmi.iLabel;

import biz.misara.beans.Charting.SimpleGraphFrameMaker;
import biz.misara.beans.PropertyEditors.ColorManager.CMClass;
import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;
import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.beans.hmi.PopupMenus.BasicHMIMenu;
import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.hmiutils.EM_LogSourceGen;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.ColorManagerEnabled;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.EM_LogSource;
import biz.misara.interfaces.JSScript;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.interfaces.Retainable;
import biz.misara.interfaces.iGraphable;
import biz.misara.io.opc.OPCTag50;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.SoundPlayer;
import biz.misara.util.SoundPlayerFactory;
import biz.misara.util.Split;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;

import com.misara.io.api.tagdb.TagDBLookup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import jxl.common.Logger;

import org.mozilla.javascript.Function;

/**
 * Swing based component that consumes OPC events and displays them as text.
 * iLabel can transform data using a script, map values through a lookup model
 * and color-code the text based on the data.
 */
public class iLabel extends JLabel implements OPCEnabled, Consumer, Retainable,
        JSScript, PopupEnabled, Descriptive, MouseListener,
        DragGestureListener, DragSourceListener, Transferable,
        ColorManagerEnabled, EM_LogSource, iGraphable, ActionListener
{
    /**
     * Placeholder path held until set_FullOPCPath runs; toString, drag data and event strings all
     * show it until then.
     */
    public static final String NO_INIT = "NO-INIT";
    /**
     * Initial current value, shown in the popup before any event has been accepted.
     */
    public static final String NA = "NA";
    public static final String EMPTY = "";
    public static final String NO_CATEGORY = "No_Category";
    /**
     * Returned by isDataFlavorSupported for string flavor; its negation is returned for every
     * other flavor.
     */
    public static final boolean DRAGGABLE = true;
    
    /**
     * Event ID placed in the ActionEvent that showMessage hands to the feedback dialog;
     * actionPerformed maps this ID to stopping the looped sound.
     */
    public static final int ID_STOP_AUDIBLE = 100;
    public static final String  STOP_AUDIBLE = "STOP_AUDIBLE";
    
    /**
     * Trimmed full path of this label's own tag; used for the subscription, the "self" alias, the
     * drag payload, the popup header and toString.
     */
    private String gOpcPathStr = NO_INIT;
    private OPC_IO_Bridge gOpcServer = null;
    /**
     * Value after scripting or raw copy and before lookup; it is what the lookup table is keyed on
     * and what the popup reports.
     */
    private String gCurrentValue = NA;
    private String gPreviousValue = "";
    private String gOPCServerName = NA;
    /**
     * Extra tag list queued by set_OPCTags; setOPCServer consumes it once and then clears it.
     */
    ComboBoxModel gOpcModel = null;
    /**
     * Lookup from raw value to display text, built by set_Model; null means values are shown
     * unmapped (or float-formatted).
     */
    private Hashtable gStringReplaceHash = null;
    /**
     * Maps an OPC path to its alias; acceptProduct uses it to decide whether a tag is stored by
     * alias or by path, and the popup inverts it.
     */
    private Hashtable gTagAliasHash = new Hashtable();
    
    
    private boolean gRETAINABLE = false;
    /**
     * Three timestamps give the interval between displayed updates: last is the newest update
     * (seeded in the constructor), previous the one before it, current a scratch value.
     */
    private Calendar gLastTimestamp       = null;
    private Calendar gPreviousTimestamp   = null;
    private Calendar gCurrentTimestamp    = null;
    /**
     * Whole seconds between the two newest displayed updates; integer division, so 2500 ms becomes
     * 2.
     */
    private long g_sec_SinceLastChange = 0;
    private String _suffix = "";
    private String _prefix = "";
    
    /**
     * Created lazily by set_Precision at runtime only; acceptProduct calls set_Precision first if
     * it is still null.
     */
    private NumberFormat gNumFormat = null;
    private int gNumPrecision = 1;
    
    
    private Color origFG,origBG;
    
    /**
     * Compiled forms of the two scripts; they stay null until the matching setter compiles
     * successfully.
     */
    private Function gDataChangeFunc = null;
    private Function gHMIChangeFunc = null;
    /**
     * Default script text; the popup compares the current scripts with this exact string to decide
     * whether a custom script exists, so editing one copy without the other changes that test.
     */
    private String gDataChangeScript = "function f(bean,opcHash)\n{\n"
                                     + "   // bean is the java component\n"
                                     + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                                     + "   return \"NA\";\n"
                                     +"}";
    private String gHMIChangeScript = "function f(bean,opcHash)\n{\n"
                                     + "   // bean is the java component\n"
                                     + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                                     + "   return \"NA\";\n"
                                     +"}";
    /**
     * Argument array passed to every script call; built by setEnableScripting(true) and shared, so
     * the script sees gOPCHash as it fills.
     */
    private Object[] gFuncArgs = null;
    /**
     * One more than the number of extra tags; acceptProduct waits until gOPCHash holds gOPCCount+1
     * entries before it displays anything.
     */
    private long gOPCCount = 1;
    private boolean gIsScripting = false;
    /**
     * Values gathered for the script: OPCTag objects keyed by path, or plain value strings keyed
     * by alias.
     */
    private Hashtable gOPCHash = null;
    
    
    // Color Manager variables
    private ColorCodingManager gColorManager = null;
    /**
     * Colour-coding switch read by acceptProduct; class and scheme are passed with the display
     * text to the manager's getColor.
     */
    private boolean gIsUsingColorManager = false;
    private String gColorManagerClass  = "ENUM";
    private String gColorManagerScheme = "";
    private boolean gEventLogged = false;
    private String gEventCategory = NO_CATEGORY;
    private String gEventMessage = EMPTY;
    private static Logger logger = Logger.getLogger(iLabel.class);

    /**
     * Resource path and player for the looped alert sound; the player stays null when the resource
     * is missing, and playSound then does nothing.
     */
    private String gSoundLocation = null;
    private SoundPlayer gSoundPlayer = null;
    private int gIntTest = 1;
    private String testColor = "255,255,255";
    /**
     * Four component slots held only for outside code to set and read; nothing here uses them.
     */
    private Component extComponent01 = null;
    private Component extComponent02 = null;
    private Component extComponent03 = null;
    private Component extComponent04 = null;
    
    /**
     * Per-instance scratch map for store/retrieve, created on first use by either method.
     */
    private Map keyValueStore = null;
    
    /**
     * Adds or replaces the value under key; later stores with the same key overwrite earlier ones.
     */
    public void store(Object key,Object value){
        if (keyValueStore == null) {
            keyValueStore = new HashMap();
        }
        keyValueStore.put(key, value);
    } 
    
    /**
     * Returns null for a key that was never stored, since HashMap.get yields null for missing
     * keys.
     */
    public Object retrieve(Object key){
        if (keyValueStore == null) {
            keyValueStore = new HashMap();
        }
        return keyValueStore.get(key);
    }    
    
    
    /** Creates a new instance of iLabel */
    public iLabel(){
        // Starting name, which also serves as the OPC comm spec until setOPCCommSpec or
        // set_AccessibleName replaces it.
        setName("iLabel");
        // Listeners and drag support are attached only at runtime, so a GUI builder sees a plain
        // label.
        if (!Beans.isDesignTime()) // at runtime enable mouse and drag support
        {
            this.addMouseListener(this);
            this.setFocusable(false);
            DragSource dragSource = DragSource.getDefaultDragSource();
            // The label is its own gesture listener; dragGestureRecognized starts the drag with
            // this object as the Transferable.
            dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_COPY_OR_MOVE,this);
            // Seeds the last-change time so the first displayed update measures its interval from
            // construction.
            gLastTimestamp = Calendar.getInstance();
        }
        // Counted for every instance, design time included.
        ObjectBookie.gOBJECT_COUNTER++;
    }
    
    /**
     * Terminates the script context if scripting is enabled
     */    
    public void finalize(){
        // Only labels that enabled scripting call into the script engine's context teardown.
        if (gIsScripting)
        {
            iJavaScript.terminateContext();
        }
    }
    
    /**
     * Used to set look-up strings.
     * Set as a ComboBoxModel with entries in the format value:displayText
     */
    public void set_Model(ComboBoxModel g_aModel)
    {
        // A null model leaves any existing table untouched.
        if (g_aModel == null) return;
        // At design time the model is ignored, so the table is built only in a running
        // application.
        if (!Beans.isDesignTime())
        {
            int arraySize = g_aModel.getSize();
            // A fresh table replaces the old one, so entries from an earlier model never linger.
            gStringReplaceHash = new Hashtable();
            try
            {
                for (int i = 0; i < arraySize; i++)
                {
                    String entry = (String) g_aModel.getElementAt(i);
                    // Splits at the first colon only, so the display text may hold colons:
                    // "2:ON:AUTO" maps "2" to "ON:AUTO".
                    int colonPosition = entry.indexOf(':');
                    if (colonPosition == -1)
                    {
                        // One entry with no colon falls through to the catch, which discards the
                        // whole table rather than keeping a partial one.
                        throw new Exception("Malformed model entry at: " + (String) g_aModel.getElementAt(i));
                    }
                    
                    String value = entry.substring(0,colonPosition);
                    String replaceStr = entry.substring(colonPosition +1);
                    // On duplicate values the first entry wins; "1:RUN" then "1:STOP" leaves "1"
                    // mapped to RUN.
                    if (!gStringReplaceHash.containsKey(value))
                        gStringReplaceHash.put(value,replaceStr);
                }
            }
            catch (Exception err)
            {
                // A non-String element also ends here through the cast's ClassCastException, with
                // the same result: no table.
                err.printStackTrace();
                gStringReplaceHash = null;
            }
        }
    }
    
    public ComboBoxModel get_Model()
    {
        return null;
    }
    
    /** Sets the full OPC path; at runtime the path is registered under the alias "self"
     */
    public void set_FullOPCPath(String i_fullOPCPAth)
    {
        // Trimmed so that event paths, which are compared exactly in acceptProduct, match despite
        // stray spaces.
        String fp = i_fullOPCPAth.trim();
        if (!Beans.isDesignTime())
        {
            // Registers the own path under alias "self", so scripts read this label's value as
            // opcHash["self"].
            gTagAliasHash.put(fp, "self");
        }
        gOpcPathStr = fp;
    }
    
    public String get_FullOPCPath()
    {
        return gOpcPathStr;
    }
    
    /** Sets the OPC Path String
     */
    public void set_AccessibleName(String a_name)
    {
        // The accessible-name property becomes the comm spec, which is stored as the component
        // name.
        setOPCCommSpec(a_name);
    }
    
    public void set_HMIChangeScript(String a_Script)
    {
        setHMIChangeScript(a_Script);
    }
    
    public String get_HMIChangeScript()
    {
        return getHMIChangeScript();
    }
    
    public void set_DataChangeScript(String a_Script)
    {
        setDataChangeScript(a_Script);
    }
    
    public String get_DataChangeScript()
    {
        return getDataChangeScript();
    }
    
    public void set_OPCTags(ComboBoxModel a_OPCModel)
    {
        // Only queued here; subscription happens in setOPCServer, and only when scripting is on by
        // then.
        gOpcModel = a_OPCModel;
    }
    
    public void set_EnableScripting(boolean enableScripting)
    {
        setEnableScripting(enableScripting);
    }
    
    public boolean get_EnableScripting()
    {
        return getEnableScripting();
    }
    
    public String get_suffix(){
        return _suffix;
    }
    
    public String get_prefix(){
        return _prefix;
    }
    
    
    public void set_suffix(String suffixStr){
        _suffix = suffixStr;
    }
    
    public void set_prefix(String prefixStr){
        _prefix = prefixStr;
    }
    
    public void set_Precision(int in)
    {
        // Kept at design time too, so the property survives and is applied to the formatter at
        // runtime.
        gNumPrecision = in;
        if (!Beans.isDesignTime())
        {
            if (gNumFormat == null)
                gNumFormat = NumberFormat.getInstance();
            // Equal min and max give a fixed number of decimals: precision 2 turns 3.14159 into
            // "3.14" and 3 into "3.00". The default locale's format also adds grouping, e.g.
            // 1234.5 becomes "1,234.50" in an English locale.
            gNumFormat.setMaximumFractionDigits(gNumPrecision);
            gNumFormat.setMinimumFractionDigits(gNumPrecision);
        }
    }
    
    public int get_Precision()
    {
        return gNumPrecision;
    }
    
    /**
     * Specifies a sound file, loaded as a class resource, used by playSound
     * @param a_loc path to the file
     */
    @Deprecated
    public void set_SoundFile(String a_loc) {
        // The path is kept even when loading fails, so the getter returns what was asked for.
        gSoundLocation = a_loc;
        try {
            // Class.getResource resolves a path without a leading "/" relative to this class's
            // package.
            URL aFileLoc = getClass().getResource(a_loc);
            if (aFileLoc != null) {
                // The player is replaced only on success; a missing file leaves any earlier player
                // in place.
                gSoundPlayer = SoundPlayerFactory.getInstance(aFileLoc);
            } else {
                Debug.errPrint(this,"a sound file '"+a_loc+"' was not found!");
            }
        } catch (Exception err) {
            Debug.errPrint(this, err.toString());
        }
    }
    
    /**
     * Returns the sound file used by playSound
     * @return path to the file
     */
    @Deprecated
    public String get_SoundFile() {
        return gSoundLocation;
    }
    
    /**
     * rolls the audio file
     * @param flag if true then start the audio-file via SoundPlayer in a continuous loop, otherwise stop it.
     */
    @Deprecated
    public void playSound(boolean flag) {
        Debug.infoPrint(this, "setting playSound flag to "+flag );
        if (gSoundPlayer != null) {
            // true loops the clip until playSound(false) is called, which actionPerformed does on
            // ID_STOP_AUDIBLE.
            if (flag) {
                gSoundPlayer.playInLoop();
            } else {
                gSoundPlayer.stopPlay();
            }
        }
    }

    
    
    public void showMessage(String title,String msg,String cmd) {
        try {
            Frame parent = null;
            // The dialog gets a Frame owner only when the window holding the label is a Frame;
            // otherwise it is given null.
            Object top   = getTopLevelAncestor();
            if(top instanceof Frame) {
                parent = (Frame) top;
            }
            // The label is passed as the listener along with a prepared STOP_AUDIBLE event whose
            // source is this label, which actionPerformed recognises.
            final HMIMessageFeedback BMF = new HMIMessageFeedback(parent,false,this,new ActionEvent(this, ID_STOP_AUDIBLE, STOP_AUDIBLE));
            
            if(title != null)   {
                BMF.setMsgTitle(title);
            }
            if(cmd != null) {
                BMF.setCmdText(cmd);
            }
            if(msg != null)  {
                // A null message is shown as "NO MESSAGE" rather than skipping the window.
                BMF.showMessageWindow(msg);
            } else {
                BMF.showMessageWindow("NO MESSAGE");
            }
        } catch (Exception ex) {
            // Any failure while building or showing the dialog is logged and printed, never thrown
            // to the caller.
            logger.debug(ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    
    
    public void showMessage(String msg) {
        // Title and command text keep the dialog's own defaults.
        showMessage(null, msg,null);
    }
    
    public void set_CMEnabled(boolean flag)
    {
        setCMEnabled(flag);
    }
    
    public boolean get_CMEnabled()
    {
        return getCMEnabled();
    }
    
    public void set_CMClass(String a_cmClass)
    {
        setCMClass(a_cmClass);
    }
    
    public String get_CMClass()
    {
        return getCMClass();
    }
    
    public void set_CMClass2(CMClass a_cmClass)
    {
        
    }
    
    public CMClass get_CMClass2()
    {
        return new CMClass("NOTUSED");
    }
    
    public void set_CMScheme(String a_cmScheme)
    {
        setCMScheme(a_cmScheme);
    }
    
    public String get_CMScheme()
    {
        return getCMScheme();
    }
    
    public boolean acceptProduct(Object obj)
    {
        // Raw events must be Strings; a tag the translator cannot parse yields null and the event
        // is refused.
        OPCTag aTag = processRawOPCEvent(obj);
        if (aTag == null)
            return false;
        boolean readyToPrint = true;
        String text = "na";
        if (gIsScripting)
        {
            String aPath = aTag.getOPCPath();
            // An aliased path is stored as alias->value string; the own path, aliased "self", is
            // also stored as path->OPCTag, so it fills two entries and every other tag fills one.
            if (gTagAliasHash.containsKey(aPath))
            {
                gOPCHash.put(gTagAliasHash.get(aPath),aTag.getOPCValue());
                if (aPath.compareTo(gOpcPathStr) ==0)
                    gOPCHash.put(aPath,aTag);
            }
            else
            {
                gOPCHash.put(aPath,aTag);
            }
            // Ready once every subscribed tag has reported at least once. Example: own path plus
            // two extra tags gives gOPCCount 3; "self", the own path and one entry per extra tag
            // make 4 = 3+1.
            if (gOPCHash.size() >= ((gOPCCount +1)))
            {
                readyToPrint = true;
                if (gDataChangeFunc != null)
                {
                    // The result becomes the displayed value; script errors or a null result turn
                    // it into "NULL" with diagnostics on stderr.
                    gCurrentValue = ExecuteScript(gDataChangeFunc);
                    if (gCurrentValue == null)
                    {
                        gCurrentValue = "NULL";
                        System.err.println("Failed on path: " + aPath + " , value = " + aTag.toString());
                        System.err.println("Hash value = " + gOPCHash.toString());
                    }
                }
                else
                {
                    // Without a compiled script, only events for the own path change the value;
                    // extra tags only refresh the shown text.
                    if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0)
                        gCurrentValue = aTag.getOPCValue();
                }
                if (gCurrentValue == null)
                    gCurrentValue = "NULL";
            }
            else
                readyToPrint = false;
        }
        else
        {
            gCurrentValue = aTag.getOPCValue();
        }
        // Below the readiness threshold the event only updates gOPCHash and nothing is displayed.
        if (readyToPrint)
        {
            if (gStringReplaceHash != null)
            {
                // Unmapped values are shown as they are; the lookup takes priority over float
                // formatting.
                if ((gStringReplaceHash.containsKey(gCurrentValue)))
                {
                    text = (String) gStringReplaceHash.get(gCurrentValue);
                }
                else
                    text = gCurrentValue;
            }
            else if (!gIsScripting && aTag.getOPCType().compareTo("FLOAT") == 0)
            {
                try
                {
                    if (gNumFormat == null)
                        set_Precision(gNumPrecision);
                    // Stores the formatted string back into gCurrentValue, so the popup and change
                    // tracking see "12.3" rather than the raw value.
                    gCurrentValue = gNumFormat.format(StringTo.Double(gCurrentValue));
                }
                catch (Exception err)
                {
                    Debug.errPrint(this,err.toString());
                }
                text = gCurrentValue;
            }
            else  {
                text = gCurrentValue;
            }
            
            if (getCMEnabled())
            {
                // The colour is keyed on the final display text, so with a lookup table the colour
                // scheme must use the mapped text such as "RUNNING", not the raw "1".
                setForeground(getCMColor(gColorManagerClass,gColorManagerScheme,text));
            }
            
            // Shifts last into previous and stamps now as last; the popup reports these as the two
            // newest changes.
            gCurrentTimestamp = Calendar.getInstance();
            gPreviousTimestamp = gLastTimestamp;
            gLastTimestamp = gCurrentTimestamp;
            g_sec_SinceLastChange = (gCurrentTimestamp.getTimeInMillis() - gPreviousTimestamp.getTimeInMillis())/1000;
            // Prefix and suffix wrap the text here only, so gCurrentValue and the lookup keys
            // never include them.
            ThreadUtils.updateJLabel(this,_prefix.concat(text).concat(_suffix));
        }
        if (gPreviousValue.compareTo(gCurrentValue) != 0)
        {
            gPreviousValue = gCurrentValue;
        }
        // true means the event was parsed and recorded, whether or not the label changed.
        return true;
    }
    
    
    /** Not used; always returns null
     */
    public Thread getConsumerThreadRef()
    {
        return null;
    }
    
    /** Registers the consumer with the OPC server for events on the given path. */
    public void registerPathForEvents(Consumer subscriber, String full_path_in)
    {
        // Without a server the request is silently dropped, which is why extra tags wait in
        // gOpcModel until setOPCServer runs.
        if (gOpcServer != null)
        {
            // The subscription is permanent and keyed by a hash built from the path by the
            // translator.
            gOpcServer.submitPermanentHashKeyRequest(subscriber, CrossroadsBabelFish.makeRequestHashKey(full_path_in));
        }
    }
    
    /** Sets the OPC Server used for data transfer.
     *@param in - The OPC Communication Server manager*/
    public void setOPCServer(OPC_IO_Bridge in)
    {
        gOpcServer = in;
        // The own path is registered first; at this point it must already hold the real path, not
        // NO-INIT.
        registerPathForEvents(this, gOpcPathStr);
        // Extra tags are subscribed only when scripting was enabled before this call; either way
        // the queued model is dropped afterwards.
        if (gOpcModel != null && gIsScripting)
            setOPCTags(gOpcModel);
        gOpcModel = null;
    }
    
    public void setCommManager(HMICommManager commManager){
        
    }
    
    public OPC_IO_Bridge getOPCServer()
    {
        return gOpcServer;
    }
    
    /** Sets the default OPC subscription Name*/
    public void setDefaultOPCServerName(String inServerName)
    {
        gOPCServerName = inServerName;
    }
    
    public String getDefaultOPCServerName(String datum)
    {
        // The argument is ignored; the stored default name is returned.
        return gOPCServerName;
    }
    
    
    /** Sets the OPC Path String*/
    public void setOPCCommSpec(String spec)
    {
        setName(spec);
    }
    
    /** Uses the component name as the communication spec*/
    public String getOPCCommSpec()
    {
        // The component name doubles as the comm spec; the popup shows it as access text unless a
        // cached tag supplies a source id.
        return getName();
    }
    
    public OPCTag  processRawOPCEvent(Object obj)
    {
        // Casts to String, so any non-String event object fails here with ClassCastException.
        return CrossroadsBabelFish.processTagResponse((String) obj);
    }

    public void writeTag(String path,String value) throws MisaraException {
        
    }
    
    
    /**
     * If true then the bean can maintain its own state between sessions
     * @return retainable
     */
    public boolean get_RetainValue()
    {
        return gRETAINABLE;
    }
    
    /**
     * Set to true if you want the component to retain its state between application instances
     */
    public void set_RetainValue(boolean b)
    {
        gRETAINABLE = b;
    }
    
    /**
     * Returns the OPC Path that identifies the data to be retained
     */
    public String getRetainOPCPath()
    {
        return gOpcPathStr;
    }
    
    /** Returns the full OPC path as the pen name*/
    public String getPenName()
    {
        return get_FullOPCPath();
    }
    
    /*** returns the current value*/
    public String getPenValue()
    {
        // Returns the displayed text, prefix and suffix included, not the raw value.
        return getText();
    }
    
    /**
     * Calls the compiled function with the shared argument array; null means no function, a
     * failure or a null result, and acceptProduct treats that as "NULL".
     */
    public String ExecuteScript(Function func)
    {
        try
        {
            if (func == null) return null;
            // toString() turns any script return value into text; the arguments exist only after
            // setEnableScripting(true) ran at runtime.
            String result = iJavaScript.execFunc(func,gFuncArgs).toString();
            if (result == null)
            {
                System.err.println("----> iLabel["+ get_FullOPCPath() +"] script exe error: script returned NULL!!!");
            }
            return result;
        }
        catch (Exception err)
        {
            System.err.println("----> iLabel["+ get_FullOPCPath() +"] script exe error: "+err.toString());
            return null;
        }
    }
    
    /**
     * On a compile error a dialog is shown and the earlier function and text are kept.
     */
    public void setDataChangeScript(String script)
    {
        try
        {
            // the text is taken only with the function it compiles to
            gDataChangeFunc = iJavaScript.compileFunc(script);
            gDataChangeScript = script;
        }
        catch (Exception err)
        {
            err.printStackTrace();
            JOptionPane.showMessageDialog(this,"iLabel DataChange script compile error: "+err.toString());
        }
    }
    
    public String getDataChangeScript()
    {
        return gDataChangeScript;
    }
    
    public void setHMIChangeScript(String script)
    {
        try
        {
            // The text is stored only if it compiles, so the getter and the popup always show the
            // compiled script.
            gHMIChangeFunc = iJavaScript.compileFunc(script);
            gHMIChangeScript = script;
        }
        catch (Exception err)
        {
            JOptionPane.showMessageDialog(this,"iLabel HMIChange script compile error: "+err.toString());
        }
    }
    
    public String getHMIChangeScript()
    {
        return gHMIChangeScript;
    }
    
    public void setOPCTags(ComboBoxModel g_opcModel)
    {
        // One more than the model size; the loop below runs once per model entry.
        gOPCCount = 1 + g_opcModel.getSize();
        String opcPath = null;
        List splitList = null;
        for (int i = 0;i < (gOPCCount - 1);i++)
        {
            opcPath = g_opcModel.getElementAt(i).toString().trim();
            // A colon after the first character marks "path:alias"; a leading colon is not read as
            // an alias separator.
            if (opcPath.indexOf(':') > 0) // there is an alias
            {
                splitList = Split.splitOn_fast(opcPath,':');
                opcPath = (String) splitList.get(0);
                // Stored as path->alias, which makes acceptProduct keep this tag as alias->value
                // string instead of an OPCTag.
                gTagAliasHash.put(opcPath,splitList.get(1));
            }
            // Registers the bare path without the alias; this does nothing if no server is set
            // yet.
            registerPathForEvents(this,opcPath);
        }
    }
    
    public void setEnableScripting(boolean flag)
    {
        if (flag && !Beans.isDesignTime())
        {
            // A fresh hash on every enable discards values gathered so far, so readiness in
            // acceptProduct starts over.
            gOPCHash = new Hashtable();
            gFuncArgs = new Object[4]; // bean,opcHash,opcPath,opcDataChangeValue
            gFuncArgs[0] = this;
            gFuncArgs[1] = gOPCHash;
            // Slots 2 and 3 stay at their placeholder; only the bean and the hash change the
            // script's view.
            gFuncArgs[2] = "NO_INIT";
            gFuncArgs[3] = "NO_INIT";
        }
        // The flag is stored even at design time, where no hash or arguments exist.
        gIsScripting = flag;
    }
    
    public boolean getEnableScripting()
    {
        return gIsScripting;
    }
    
    
    
    public void setPopupServer(MouseAdapter aMenu)
    {
        // Do nothing
    }
    
    public List getDescriptionVector() {
        // Returns an empty named list; no description entries are added.
        NamedList mainList = new NamedList();
        
        return mainList;
    }
    
    public JPopupMenu getContextMenu() {
        return null;
    }
 
    public Object getPrintString()
    {
        return "NOT_IMPLEMENTED";
    }
    
    public String toString()
    {
        // Used as the drag payload's path part and wherever the label is printed.
        return gOpcPathStr;
    }
    
    public void mouseClicked(MouseEvent e)
    {
        
    }
    
    public void mouseEntered(MouseEvent e)
    {
        // Only opaque labels swap colours, since a transparent background would not show the
        // change.
        if(isOpaque())
        {
            // Saves both colours so mouseExited can restore them.
            origBG = getBackground();
            origFG = getForeground();
            setBackground(origFG);
            setForeground(origBG);
        }
    }
    public void mouseExited(MouseEvent e)
    {
        if (isOpaque())
        {
            setBackground(origBG);
            // a colour set while the pointer hovered (a color-coded value) stays the foreground
            setForeground(getForeground().equals(origBG) ? origFG : getForeground());
        }
    }
    
    public void mousePressed(MouseEvent e)
    {
        // Both Ctrl and left button must be held; other modifiers may also be down.
        final long goodMask = (InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK);
        if((e.getModifiersEx() & goodMask) == goodMask)
        {
            // Opens a trend frame for the own path using the current server and default server
            // name.
            new SimpleGraphFrameMaker(getOPCServer(),getDefaultOPCServerName(null),gOpcPathStr);
        }
    }
    
    public void mouseReleased(MouseEvent e)
    {
        // The popup is checked on release only.
        maybeShowPopup(e);
    }
    
    private BasicHMIMenu createPopupMenu()
    {
        BasicHMIMenu popup = new BasicHMIMenu(this);
        List menuItems = new ArrayList();
        // Header shows the full path, current value and comm spec; a cached tag below may replace
        // the access text.
        popup.setMenuInfoText(get_FullOPCPath());
        popup.setMenuCurrentValue(gCurrentValue);
        popup.setMenuAccessText(getOPCCommSpec());


        // A cache hit puts TAG and ENG lines at the top of the menu, with "N/A" when the
        // engineering unit is null.
        OPCTag50 cachedTag = TagDBLookup.getInstance().lookupValue(get_FullOPCPath());

        if(cachedTag != null) {
            popup.setMenuAccessText(cachedTag.getSourceId());
            popup.add(BasicHMIMenu.createDefautJMenuItem("TAG : "+cachedTag.getTagId()), 0);
            popup.add(BasicHMIMenu.createDefautJMenuItem("ENG : "+(cachedTag.getEngUnit()==null?"N/A":cachedTag.getEngUnit())), 1);
        }

        // Tag values are listed only when scripting built gOPCHash.
        if (gOPCHash != null)
        {
            // Inverts alias->path so alias entries can be shown with the path they came from.
            Hashtable reverseAliasLookup = new Hashtable();
            String key = null;
            Object value = null;
            Enumeration e = gTagAliasHash.keys();
            while (e.hasMoreElements())
            {
                key = (String) e.nextElement();
                value = gTagAliasHash.get(key);
                reverseAliasLookup.put(value,key);
            }
            String fp = null;
            e = gOPCHash.keys();
            while (e.hasMoreElements())
            {
                key = (String) e.nextElement();
                value = gOPCHash.get(key);
                if (value instanceof OPCTag)
                {
                    OPCTag opctag = (OPCTag) value;
                    // OPCTag entries are shown as path, value and type.
                    menuItems.add(key + " : "+opctag.getOPCValue()+", Type = "+opctag.getOPCType());
                }
                else
                {
                    fp = (String) reverseAliasLookup.get(key);
                    // Plain entries are alias->value strings, shown as "path : alias = value".
                    menuItems.add(fp + " : "+key+" = "+value.toString());
                }
            }
            popup.setMenuHashItems(menuItems);
        }
        else
        {
            popup.setMenuHashItems(null);
        }
        
        // Cleared before the next section is filled.
        menuItems.clear();
        
        if (gStringReplaceHash != null)
        {
            String key = null;
            Enumeration e = gStringReplaceHash.keys();
            while (e.hasMoreElements())
            {
                key = (String) e.nextElement();
                // Each lookup entry is listed as "'raw' Displays as text".
                menuItems.add("'"+key + "' Displays as "+gStringReplaceHash.get(key));
            }
            popup.setMenuModelItems(menuItems);
        }
        else
        {
            popup.setMenuModelItems(null);
        }
        
        menuItems.clear();
        
        // The timing section appears only after a displayed update has set the previous timestamp.
        if (gPreviousTimestamp != null && gLastTimestamp != null)
        {
            menuItems.add("" + g_sec_SinceLastChange +" sec between data change");
            menuItems.add("Previous Change @"+gPreviousTimestamp.getTime().toString());
            menuItems.add("Last Change     @"+gLastTimestamp.getTime().toString());
            popup.setMenuStateInfoItems(menuItems);
            
        }
        else
            popup.setMenuStateInfoItems(null);
        // A script counts as custom only if scripting is on and its text differs exactly from the
        // default; one changed space counts as custom.
        boolean customHMIScript = (gIsScripting &&
                (gHMIChangeScript.compareTo("function f(bean,opcHash)\n{\n"
                + "   // bean is the java component\n"
                + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                + "   return \"NA\";\n"
                +"}")!= 0)
                );
        boolean customDataScript = (gIsScripting &&
                (gDataChangeScript.compareTo("function f(bean,opcHash)\n{\n"
                + "   // bean is the java component\n"
                + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                + "   return \"NA\";\n"
                +"}") != 0)
                );
        // Script actions are offered per script according to those two tests.
        popup.enableScriptActions(customHMIScript,customDataScript);
        if (gIsScripting &&
                ((gDataChangeScript.compareTo("function f(bean,opcHash)\n{\n"
                + "   // bean is the java component\n"
                + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                + "   return \"NA\";\n"
                +"}"))!= 0)
                )
        {
            // Split on newlines without trimming so the listing keeps the script's indentation.
            popup.setDATAScriptItems(Split.splitOn_noTrim(gDataChangeScript,"\n"));
        }
        else
        {
            popup.setDATAScriptItems(null);
        }
        if (gIsScripting &&
                ((gHMIChangeScript.compareTo("function f(bean,opcHash)\n{\n"
                + "   // bean is the java component\n"
                + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                + "   return \"NA\";\n"
                +"}"))!= 0)
                )
        {
            popup.setHMIScriptItems(Split.splitOn_noTrim(gHMIChangeScript,"\n"));
        }
        else
        {
            popup.setHMIScriptItems(null);
        }
        return popup;
    }
    
    private void maybeShowPopup(MouseEvent e) {
        // Right button or the platform's popup trigger opens the menu.
        if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
        {
            try
            {
                // Shown slightly below and right of the pointer; any error is printed and the menu
                // is not shown.
                createPopupMenu().show(e.getComponent(), e.getX()+2, e.getY()+20);
                
            }
            catch (Exception err)
            {
                System.err.println("SharedPopup: Error Occured = " + err.toString());
                err.printStackTrace();
            }
        }
    }
    
    public void dragDropEnd(DragSourceDropEvent dsde){}
    public void dragEnter(DragSourceDragEvent dsde){}
    public void dragExit(DragSourceEvent dse){}
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        // Starts a copy drag with this label as both the data and the drag listener.
        dge.startDrag(DragSource.DefaultCopyDrop, this, this);
    }
    public void dragOver(DragSourceDragEvent dsde){}
    public void dropActionChanged(DragSourceDragEvent dsde){}
    public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException, IOException
    {
        // Flavor is ignored; the payload is "server:path", e.g. default name NA and path A.B give
        // "NA:A.B".
        return getDefaultOPCServerName(null)+':'+toString();
    }
    public DataFlavor[] getTransferDataFlavors(){
        return new DataFlavor[] {DataFlavor.stringFlavor};
    }
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Only stringFlavor is reported as supported, or any flavor equal to it.
        if (DataFlavor.stringFlavor.equals(flavor))
        {
            return DRAGGABLE;
        }
        return !(DRAGGABLE);
    }
    
    
    // ----------------- ColorManagerEnabled INTERFACE -----------------
    
    public void setCMEnabled(boolean t)
    {
        gIsUsingColorManager = t;
    }
    
    public boolean getCMEnabled()
    {
        return gIsUsingColorManager;
    }
    
    public void setCMClass(String cmClass)
    {
        gColorManagerClass = cmClass;
    }
    
    public String getCMClass()
    {
        return gColorManagerClass;
    }
    
    public void setCMScheme(String cmScheme)
    {
        gColorManagerScheme = cmScheme;
    }
    
    public String getCMScheme()
    {
        return gColorManagerScheme;
    }
    
    public void setColorManager(ColorCodingManager ccm)
    {
        gColorManager = ccm;
    }
    
    public ColorCodingManager getColorManager()
    {
        return gColorManager;
    }
    
    public Color getCMColor(String cmClass,String cmScheme,String key)
    {
        // Without a manager every value turns gray and an error is printed each time.
        if (gColorManager != null)
            return gColorManager.getColor(cmClass,cmScheme,key);
        else
        {
            Debug.errPrint(this,"ColorManager is NULL!");
            return Color.gray;
        }
    }
    
    
    // ------------------- EM_LogSource INTERFACE ----------------------
    
    /** Builds a match-all event string from the category, OPC path and log message*/
    public String toEventString()
    {
        // Built from category, own path and log message, with the empty string as the last part.
        return EM_LogSourceGen.createMatchAllEvent(get_EM_Category(),gOpcPathStr,get_EM_LogMessage(),EMPTY);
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
    
    public void set_EM_Category(String aCategory)
    {
        gEventCategory = aCategory;
    }
    
    public String get_EM_LogMessage()
    {
        return gEventMessage;
    }
    
    public void set_EM_LogMessage(String msg)
    {
        gEventMessage = msg;
    }
    
    public void set_IntTest(int a_aVar)
    {
        gIntTest = a_aVar;
    }
    
    public int get_IntTest()
    {
        return gIntTest;
    }
    
    public String getTestColor(){
        return testColor;
    }
    
    public void setTestColor(String testColor)
    {
        this.testColor = testColor;
        // Expects "r,g,b" with each part 0..255: "255,128,0" gives orange; fewer than three parts
        // fails on the list lookup, and values outside 0..255 make the Color constructor throw.
        List colors = Split.splitOn_fast(testColor,',');
        int red   = StringTo.Int((String) colors.get(0));
        int green = StringTo.Int((String) colors.get(1));
        int blue  = StringTo.Int((String) colors.get(2));
        setForeground(new Color(red,green,blue));
        validate();
    }
    /**
     * This implementation is to intercept HMIMessageFeedback dialog actions.
     * @param event event
     */
    public void actionPerformed(ActionEvent event) {
        Debug.infoPrint(this, "... "+event.getID()+"... Performing "+event.getActionCommand()+ " Class:"+event.getSource().getClass().getCanonicalName());
        // Only events whose source is an iLabel are handled; the one from showMessage has this
        // label as its source.
        if(event.getSource() instanceof iLabel) {   
            System.out.println("source is instance of iLabel");
            // ID_STOP_AUDIBLE stops the looped sound; any other ID opens a dialog naming the
            // source class.
            if(event.getID()==ID_STOP_AUDIBLE) {
                playSound(false);
            } else {
                new HMIMessageFeedback(null,false,this,null).showMessageWindow("Uncaught action for \n"+event.getSource().getClass().getName());    
            }
        } else {
            System.out.println("source is a "+event.getSource().getClass().getName());
        }
    } 
    
    public Component getExtComponent01() {
        return extComponent01;
    }
    
    public void setExtComponent01(Component extComponent01) {
        this.extComponent01 = extComponent01;
    }
    
    public Component getExtComponent02() {
        return extComponent02;
    }
    
    public void setExtComponent02(Component extComponent02) {
        this.extComponent02 = extComponent02;
    }
    
    public Component getExtComponent03() {
        return extComponent03;
    }
    
    public void setExtComponent03(Component extComponent03) {
        this.extComponent03 = extComponent03;
    }
    
    public Component getExtComponent04() {
        return extComponent04;
    }
    
    public void setExtComponent04(Component extComponent04) {
        this.extComponent04 = extComponent04;
    }
    
}
