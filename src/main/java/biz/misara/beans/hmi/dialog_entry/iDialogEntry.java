/*
 * Shows one OPC tag's value in a JLabel, or the result of a compiled JavaScript function over
 * several tags. A left click opens a dialog class chosen by name so the user can enter a new
 * value. setOPCServer registers the main path for permanent events, and also the tags from
 * set_OPCTags when scripting is already on. Each event string then reaches acceptProduct, which
 * parses it, gathers it in the script hash, formats the value (replacement model, number format,
 * prefix and suffix) and updates the label. submitNewValue disables the label and writeTag queues
 * an asynchronous write. The next accepted event enables the label again.
 */
package biz.misara.beans.hmi.dialog_entry;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.beans.hmi.PopupMenus.BasicHMIMenu;
import biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.JSScript;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.Debug;
import biz.misara.util.Split;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.lang.reflect.Constructor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.mozilla.javascript.Function;

/**
 * This is a Java bean version of a label 
 * EXCEPT
 * - it shows historical info if asked for
 * - a left click opens the configured target dialog to enter a new value
 *
 */
public class iDialogEntry extends JLabel implements OPCEnabled, Consumer, JSScript, MouseListener, ActionListener
{
   
   public static final String NO_INIT = "NO-INIT";
   public static final String NA = "NA";
   public static final String EMPTY = "";
   /**
    * Main tag path. It holds NO_INIT until set_FullOPCPath stores a trimmed path.
    */
   private String gOpcPathStr = NO_INIT;
   private OPC_IO_Bridge gOpcServer = null;
   /**
    * gCurrentValue is what the label shows: the script result or the tag value, formatted for
    * FLOAT tags. gCurrentRawValue is the tag's last unformatted value; writes equal to it are
    * skipped, and it is passed to the opened dialog.
    */
   private String gCurrentValue = NA, gCurrentRawValue = NA, gPreviousValue = NA;
   private String gOPCServerName = NA;
   /**
    * Extra tag list held only until setOPCServer, which registers it when scripting is enabled and
    * then drops it.
    */
   ComboBoxModel gOpcModel = null;
   private Function gDataChangeFunc = null;
   private Function gHMIChangeFunc = null;
   /**
    * Default script text. updatePopupMenu compares the current script against this same literal to
    * decide whether a real script is set.
    */
   private String gDataChangeScript = "function f(bean,opcHash)\n"+
         "{\n"+
         "   // bean is the java component\n"+
         "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"+
         "   return \"NA\";\n"+
         "}";
   /**
    * Built by setEnableScripting: slot 0 is this bean and slot 1 is gOPCHash. ExecuteScript passes
    * it to every call.
    */
   private Object[] gFuncArgs = null;
   /**
    * One more than the number of extra tags; setOPCTags sets it, and acceptProduct waits until the
    * hash holds gOPCCount + 1 entries.
    */
   private long gOPCCount = 1;
   private boolean gIsScripting = false;
   /**
    * Script input, keyed by tag path or by alias. It is never cleared, so once full, every later
    * event triggers evaluation.
    */
   private Hashtable gOPCHash = null;
   private String _suffix = EMPTY, _prefix = EMPTY;
   private NumberFormat gNumFormat = null;
   private int gNumPrecision = 1;
   private Hashtable gStringReplaceHash = null;
   /**
    * Maps a tag path to its alias; the main path maps to "self".
    */
   private Hashtable gTagAliasHash = new Hashtable();
   private Calendar gLastTimestamp = null,gPreviousTimestamp = null,gCurrentTimestamp = null;
   /**
    * Whole seconds between the last two displayed updates, shown in the popup.
    */
   private long g_sec_SinceLastChange = 0;

   
   /**************************
    * Dynamic Menu Programmables
    */
   private BasicHMIMenu HMI_JPopupMenu = new BasicHMIMenu(this);
   /**
    * Place to hold the data for the class for this component to call
    * up on mouse click
    */
   private Class gTargetDialogClass = null;


   /**************************
    * Methods
    */
   public iDialogEntry()
   {
      setName("iDialogEntry");
      
      // Listeners and the first timestamp are set only at runtime. The starting timestamp gives
      // the first update a previous time to measure from.
      if(!Beans.isDesignTime())
      {
         addMouseListener(this);
         setFocusable(false);
         gLastTimestamp = Calendar.getInstance();
      }

      ObjectBookie.gOBJECT_COUNTER++;
   }

   public void submitNewValue(String val)
   {
       try {
           // Null, empty, or values equal to the current raw value are ignored. Otherwise the
           // label stays disabled until acceptProduct receives the next event.
           if((val != null) && (val.compareTo(EMPTY) != 0) && (val.compareTo(gCurrentRawValue) != 0)){
            this.setEnabled(false);
            writeTag(gOpcPathStr,val);
        }
       } catch (MisaraException ex) {
           Logger.getLogger(iDialogEntry.class.getName()).log(Level.WARNING, null, ex);
       }
   }
   
   /**
    * @param targetClass fully qualified name of a class implementing iDialogEntryInterface
    */
   public void set_TargetDialogClass(String targetClass) throws Exception
   {
      if(targetClass != null){
        try{
            boolean implementsWantedInterface = false;
            // getInterfaces returns only interfaces declared directly by this class, so a class
            // that gets iDialogEntryInterface only from a superclass fails the check.
            Class testClass = Class.forName(targetClass);

            // make sure it implements the proper interface
            Class allInterfaces[] = testClass.getInterfaces();
            for (int i=0; i < allInterfaces.length; i++){
                Class anInterface = allInterfaces[i];
                if(anInterface.equals(iDialogEntryInterface.class)) implementsWantedInterface = true;
            }

            if(!implementsWantedInterface){
                JOptionPane.showMessageDialog(this, "targetClass does not implement iDialogEntryInterface!!", "Error setting an object", JOptionPane.ERROR_MESSAGE);
                throw new Exception("JDialog does not implement iDialogEntryInterface!!");
            }

            gTargetDialogClass = testClass;
        }catch(Exception err){
             JOptionPane.showMessageDialog(this, err.toString(), "Error setting an object", JOptionPane.ERROR_MESSAGE);
        }
      }else{
         gTargetDialogClass = null;
      }
   }
   
   public String get_TargetDialogClass()
   {
      if(gTargetDialogClass != null){
        return gTargetDialogClass.getCanonicalName();
      }else{
          return null;
      }
   }

   public void set_FullOPCPath(String i_fullOPCPAth)
   {
      String fp = i_fullOPCPAth.trim();
      if(!Beans.isDesignTime())
      {
         // The alias "self" lets a script read the main tag's value as opcHash key "self".
         gTagAliasHash.put(fp, "self");
      }

      this.gOpcPathStr = fp;
   }
   public String get_FullOPCPath()
   {
      return gOpcPathStr;
   }
   public void set_AccessibleName(String accessibleName)
   {
      setOPCCommSpec(accessibleName);
   }


   public void set_Model(ComboBoxModel in_model)
   {
      if(in_model == null) return;

      if(!Beans.isDesignTime())
      {
         int size = in_model.getSize();
         gStringReplaceHash = new Hashtable();

         try
         { // format is TO_BE_REPLACED:REPLACED_WITH
            String  entry;
            for(int i=0;i<size;i++)
            {
               entry = (String) in_model.getElementAt(i);
               int colonPosition = entry.indexOf(':');

               if(colonPosition == -1)
               {
                  String err = "Malformed model entry at: " + (String) in_model.getElementAt(i) ;
                  throw new Exception(err);
               }
               String value = entry.substring(0, colonPosition);
               String replaceStr = entry.substring(colonPosition + 1);
               if(!gStringReplaceHash.containsKey(value))
               {
                  gStringReplaceHash.put(value, replaceStr);
               }
            }
         }catch(Exception err)
         {
            err.printStackTrace();
             gStringReplaceHash = null;
         }
      }

   }
   public ComboBoxModel get_Model()
   {
      return null;
   }

   public void set_DataChangeScript(String script){
      setDataChangeScript(script);
   }

   public String get_DataChangeScript(){
      return getDataChangeScript();
   }

   public void set_OPCTags(ComboBoxModel opcModel){
      // kept until setOPCServer() is called, which registers the tags
      gOpcModel = opcModel;
   }

   public void set_EnableScripting(boolean flag){
      setEnableScripting(flag);
   }
   public boolean get_EnableScripting(){
      return getEnableScripting();
   }

   public String get_suffix()
   {
      return _suffix;
   }

   public String get_prefix()
   {
      return _prefix;
   }

   public void set_suffix(String _suffix)
   {
      this._suffix = _suffix;
   }

   public void set_prefix(String _prefix)
   {
      this._prefix = _prefix;
   }

   public void set_Precision(int precision)
   {
      gNumPrecision = precision;
      // The format is built only at runtime. Equal minimum and maximum fraction digits give a
      // fixed number of decimals: precision 2 shows 3.14159 as "3.14" and 3 as "3.00", using the
      // default locale's separators.
      if(!Beans.isDesignTime())
      {
         if(gNumFormat == null){ gNumFormat = NumberFormat.getInstance(); }
         gNumFormat.setMaximumFractionDigits(gNumPrecision);
         gNumFormat.setMinimumFractionDigits(gNumPrecision);
      }
   }

   public int get_Precision()
   {
      return gNumPrecision;
   }

   

    @Override
    public void actionPerformed(ActionEvent e) {
           Debug.infoPrint(this, "... " + e.getID() + "... Performing "+e.getActionCommand() + " Class:"+ e.getSource().getClass().getCanonicalName());
    }


   @Override
   public boolean acceptProduct(Object product) {

      // Any incoming product enables the label again, which ends the disabled state started by
      // submitNewValue.
      if (!this.isEnabled()){
          this.setEnabled(true);
      }
      final String res = product.toString();
      if(res.startsWith("#"))
      {
                 // A product starting with "#" that CrossroadsBabelFish rejects is shown in a
                 // message window. The label then shows its last value again, and the event counts
                 // as handled.
                 if(CrossroadsBabelFish.isValid(res) == false)
                 {
                        HMIMessageFeedback BMF = new HMIMessageFeedback(null,false,null,null);
                        BMF.showMessageWindow(res);
                        ThreadUtils.updateJLabel(this,_prefix.concat(gCurrentValue).concat(_suffix));
                       return true;
                 }

      }

      OPCTag aTag = processRawOPCEvent(product);
      // A product that can't be parsed into a tag is refused.
      if(aTag == null) return false;

      boolean readyToPrint = true;
      String text = "na";
      // The raw value is stored before any scripting, so writes are compared against the latest
      // value from the server.
      this.gCurrentRawValue = aTag.getOPCValue();
      if(gIsScripting == true)
      {
         String aPath = aTag.getOPCPath();
         // if the tagname is in the hashtable, then key the data on the alias
         if(gTagAliasHash.containsKey(aPath))
         {
            // An aliased tag stores only its value string under its alias. The main path also
            // stores its full tag under the path, so it fills two entries.
            gOPCHash.put(gTagAliasHash.get(aPath),aTag.getOPCValue());
            //This is a hack to get the actual tag value propagated if the path matches
            if(aPath.compareTo(gOpcPathStr) == 0)
            {
               gOPCHash.put(aPath,aTag);
            }
         }
         else // if not, use the path
         {
            gOPCHash.put(aPath, aTag);
         }
         
         // only evaluate once every registered tag has reported
         if ( gOPCHash.size() >= (gOPCCount + 1) ){
            readyToPrint = true;

            if(gDataChangeFunc != null){
                // A null script result is shown as "NULL". Without a compiled function, only an
                // event for the main path changes the value; events for other tags leave it as it
                // was.
                gCurrentValue = ExecuteScript(gDataChangeFunc);
                if(gCurrentValue == null) {
                    gCurrentValue = "NULL";
                    System.err.println("Failed on path: "+aPath + " , value = " + aTag.toString());
                    System.err.println("Hash value = " + gOPCHash.toString());
                }
            }else if(aTag.getOPCPath().compareTo(gOpcPathStr) == 0) {
               gCurrentValue = aTag.getOPCValue();
            }
            if(gCurrentValue == null) {
                gCurrentValue = "NULL";
            }
         } else {
            readyToPrint = false;
         }
      }else{
         gCurrentValue = aTag.getOPCValue();
      }

      if(readyToPrint){

         // A replacement model takes precedence and skips number formatting. Values not in the
         // model are shown unchanged.
         if(gStringReplaceHash != null)
         {
            if(gStringReplaceHash.containsKey(gCurrentValue))
            {
                text = (String) gStringReplaceHash.get(gCurrentValue);
            }
            else
            {
                text = gCurrentValue;
            }
         }
         else
         {
            // Formatting applies only without scripting and only to tags typed "FLOAT". A parse
            // failure is logged, and the unformatted value is shown.
            if ((gIsScripting == false) &&
                (aTag.getOPCType().compareTo("FLOAT") == 0))
            {
               try
               {
                  if(gNumFormat == null)
                  {
                     set_Precision(gNumPrecision); // initialise the number format
                  }
                  gCurrentValue = gNumFormat.format(StringTo.Double(gCurrentValue));
               }
               catch(Exception err)
               {
                  Debug.errPrint(this,err.toString());
               }
            }
            text = gCurrentValue;
         }
         
         // Set timers for change of state
         gCurrentTimestamp = Calendar.getInstance();
         gPreviousTimestamp = gLastTimestamp;
         gLastTimestamp = gCurrentTimestamp;
         // Integer division truncates, so 2500 ms between updates is recorded as 2 seconds.
         g_sec_SinceLastChange =  ( gCurrentTimestamp.getTimeInMillis() - gPreviousTimestamp.getTimeInMillis())/1000 ;

         ThreadUtils.updateJLabel(this,_prefix.concat(text).concat(_suffix));
      }

      // This runs even when scripting is still waiting for tags.
      gPreviousValue = gCurrentValue;
      return true;
   }

   @Override
   public Thread getConsumerThreadRef() {
      return null;
   }

   /**
    * Registers a permanent event route for the given path
    * @param listener
    * @param aPath
    */
   public void registerPathForEvents(Consumer listener,String aPath)
   {
      // Without a server nothing is registered; setOPCServer later registers the main path and the
      // extra tags.
      if(gOpcServer != null)
      {
         gOpcServer.submitPermanentHashKeyRequest(listener,CrossroadsBabelFish.makeRequestHashKey(aPath));
      }
   }

   @Override
   public void setOPCServer(OPC_IO_Bridge in) {
      this.gOpcServer = in;
      registerPathForEvents(this, this.gOpcPathStr);

      // Extra tags are registered only if scripting is enabled at this moment, so
      // set_EnableScripting must come before setOPCServer. The held model is dropped either way.
      if((gOpcModel != null) && (gIsScripting == true)){
         setOPCTags(gOpcModel);
      }
      gOpcModel = null;
   }

   public void setCommManager(HMICommManager commManager){}
   
   
   @Override
   public OPC_IO_Bridge getOPCServer() {
      return this.gOpcServer;
   }

   @Override
   public void setDefaultOPCServerName(String inServerName) {
      gOPCServerName = inServerName;
   }

   @Override
   public String getDefaultOPCServerName(String ignored) {
      return gOPCServerName;
   }

   @Override
   public void setOPCCommSpec(String spec) {
      setName(spec);
   }

   @Override
   public String getOPCCommSpec() {
      return getName();
   }

   @Override
   public OPCTag processRawOPCEvent(Object product) {
        // Products are cast to String, so any other object type throws ClassCastException.
        return CrossroadsBabelFish.processTagResponse((String)  product);
   }

   /**
    * Performs the asynchronous write on the event thread.
    * @param path
    * @param value 
    */
   @Override
   public void writeTag(String path,String value) throws MisaraException {
      final iDialogEntry ilbl = this;
      final Consumer c = this;
      final String fPath = path;
      final String fValue = value;

      
      // The comparison with the raw value happens when the runnable runs, not when the write is
      // requested. "###" is shown while the write is pending. The server's reply comes back to
      // this label as consumer c through acceptProduct.
      ThreadUtils.invokeLater("iDialogEntryOPCChange", new Runnable()
      {
         @Override
         public void run() {
               if(gOpcServer != null)
               {
                   if(gCurrentRawValue.compareTo(fValue) != 0)
                   {
                     ThreadUtils.updateJLabel(ilbl,"###");
                    try {
                        gOpcServer.asyncWriteTag(c,gOPCServerName, fPath, fValue);
                    } catch (final MisaraException ex) {
                         ex.printStackTrace();
                         // no reply follows: the label shows the tag's value again, usable, and says why
                         ThreadUtils.invokeLaterOnEDT(new Runnable() {
                            @Override
                            public void run() {
                               setEnabled(true);
                               setText(_prefix.concat(gCurrentValue).concat(_suffix));
                               new HMIMessageFeedback(null,false,null,null).showMessageWindow(ex.getMessage());
                            }
                         });
                    }
                   }
                   else
                   {
                       // The value already matches, so only the display is restored.
                       ThreadUtils.updateJLabel(ilbl,_prefix.concat(gCurrentValue).concat(_suffix));
                   }
               }
        }
      });
   }

   @Override
   public String ExecuteScript(Function func)
   {
      try
      {
         if(func == null) return null;
         // Any exception, including a null return from execFunc, is logged and gives null, which
         // acceptProduct shows as "NULL".
         String result = iJavaScript.execFunc(func, gFuncArgs).toString();
         if(result == null)
         {
            System.err.println("----> iLabel["+get_FullOPCPath()+"] script exe error: script returned NULL!!!");
         }
         return result;
      }catch(Exception err)
      {
         System.err.println("----> iLabel["+get_FullOPCPath()+"] script exe error: "+err.toString());
      }
      return null;
   }

   @Override
   public void setDataChangeScript(String script)
   {
      try
      {
          // The script text is stored even if it fails to compile, and in that case the previously
          // compiled function stays in use.
          gDataChangeScript = script;
          gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
      }
      catch(Exception err)
      {
         err.printStackTrace();
         JOptionPane.showMessageDialog(this,"iLabel DataChange script compile error: "+err.toString());
      }
   }

   @Override
   public String getDataChangeScript() {
      return gDataChangeScript;
   }

   @Override
   public void setHMIChangeScript(String script) {
   }

   @Override
   public String getHMIChangeScript() {
       return "N/A";
   }

   @Override
   public void setOPCTags(ComboBoxModel opcModel)
   {
      // Each entry is "path" or "path:alias". Example: "PLC.T1:temp" registers PLC.T1 under the
      // alias temp. Because the check is indexOf > 0, a leading colon is not read as an alias.
      this.gOPCCount = 1 + opcModel.getSize();

      for(int i=0;i<(gOPCCount-1);i++)
      {
          String opcPath = opcModel.getElementAt(i).toString().trim();
          if(opcPath.indexOf(':') > 0){
            List splitList = Split.splitOn_fast(opcPath, ':');
            opcPath = (String) splitList.get(0);
            gTagAliasHash.put(opcPath, splitList.get(1));
          }
          registerPathForEvents(this, opcPath);
      }
   }

   public void setEnableScripting(boolean flag)
   {
      if((flag == true) && (Beans.isDesignTime() == false))
      {
         // Each enable creates a new, empty hash, so any tags collected before are lost. Slots 2
         // and 3 are set to "NO_INIT" and not changed anywhere in this class.
         gOPCHash = new Hashtable();
         gFuncArgs = new Object[4];

         gFuncArgs[0] = this; //bean
         gFuncArgs[1] = gOPCHash; //opc hash
         gFuncArgs[2] = "NO_INIT";
         gFuncArgs[3] = "NO_INIT";
      }

      gIsScripting = flag;
   }
   
   public boolean getEnableScripting()
   {
      return gIsScripting;
   }

@Override
    public void mouseClicked(MouseEvent e) {
    }
    /**
     * Colors saved on hover so that mouseExited can put them back.
     */
    private Color origBG, origFG;

    @Override
    public void mouseEntered(MouseEvent e) {
        // For opaque labels, hovering swaps the foreground and background colors.
        if (isOpaque()) {
            origBG = getBackground();
            origFG = getForeground();
            setBackground(origFG);
            setForeground(origBG);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (isOpaque()) {
            setBackground(origBG);
            setForeground(origFG);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A right button or popup trigger shows the menu instead. A left-button release opens the
        // configured dialog.
        if (!maybeShowPopup(e) && e.getButton() == MouseEvent.BUTTON1) {
            if (gTargetDialogClass != null) {
                try {
                    // The dialog class needs a public constructor taking (Frame, boolean). If the
                    // top-level ancestor is not a Frame, newInstance throws, and the error is
                    // shown in a message.
                    Constructor c = gTargetDialogClass.getConstructor(new Class[]{Frame.class, boolean.class});
                    Object newDialog = c.newInstance( getTopLevelAncestor(), true);
                    ((iDialogEntryInterface) newDialog).activate(this, gCurrentRawValue);
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(this, err.toString(), "Unexpected error!!!", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

   private void updatePopupMenu(){
      java.util.List l;
      HMI_JPopupMenu.setMenuInfoText(get_FullOPCPath());
      HMI_JPopupMenu.setMenuAccessText(getOPCCommSpec());
      HMI_JPopupMenu.setMenuCurrentValue(gCurrentValue);

      l = new ArrayList();
      if(gOPCHash != null){
         Enumeration e;
         // Reverses the alias map, so that alias entries in the hash can be shown with their tag
         // path.
         Hashtable reverseAliasLookup = new Hashtable(); //alias -> path
         e = gTagAliasHash.keys();
         while(e.hasMoreElements()){
             String key = (String) e.nextElement();
             Object value = gTagAliasHash.get(key);
             reverseAliasLookup.put(value, key);
         }

         e = gOPCHash.keys();
         while(e.hasMoreElements()){
             String key = (String) e.nextElement();
             Object tag = gOPCHash.get(key);
             // Full tags show their value and type. Plain strings are alias values, shown as "path
             // : alias = value".
             if (tag instanceof OPCTag){
                 OPCTag opctag = (OPCTag) tag;
                 l.add(key + " : " + opctag.getOPCValue() + ", Type = " + opctag.getOPCType());
             }else{
                 String fp = (String) reverseAliasLookup.get(key);
                 l.add(fp + " : " + key + " = " + tag.toString());
             }
         }
         HMI_JPopupMenu.setMenuHashItems(l);
      }else{
         HMI_JPopupMenu.setMenuHashItems(null);
      }

      l.clear();
      if(gStringReplaceHash != null){
         Enumeration e;
         e = gStringReplaceHash.keys();
         while(e.hasMoreElements()){
             String key = (String) e.nextElement();
             l.add("'"+key+"' Displays as "+gStringReplaceHash.get(key));
         }
         HMI_JPopupMenu.setMenuModelItems(l);
      }else{
         HMI_JPopupMenu.setMenuModelItems(null);
      }

      l.clear();
      if((gPreviousTimestamp != null) && (gLastTimestamp != null)){
         l.add(g_sec_SinceLastChange+  " sec between data change");
         l.add("Previous Change @"+ gPreviousTimestamp.getTime().toString());
         l.add("Last Change     @"+ gLastTimestamp.getTime().toString());
         HMI_JPopupMenu.setMenuStateInfoItems(l);
      }else{
         HMI_JPopupMenu.setMenuStateInfoItems(null);
      }

      // JavaScript access
      boolean data_ena = false;
      boolean hmi_ena = false;

      // Script actions are enabled only when scripting is on and the script differs from the
      // default text. hmi_ena is never set to true, so the HMI script items are always cleared.
      data_ena = ((gIsScripting) && (gDataChangeScript.compareTo("function f(bean,opcHash)\n"+
            "{\n"+
            "   // bean is the java component\n"+
            "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"+
            "   return \"NA\";\n"+
            "}") != 0));
      HMI_JPopupMenu.enableScriptActions(hmi_ena, data_ena);

      if(data_ena){
         HMI_JPopupMenu.setDATAScriptItems(Split.splitOn_noTrim(gDataChangeScript, "\n"));
      }else{
         HMI_JPopupMenu.setDATAScriptItems(null);
      }

      if(!hmi_ena){
         HMI_JPopupMenu.setHMIScriptItems(null);
      }
   }

   private boolean maybeShowPopup(MouseEvent e) {
        // Returns true even if showing the menu fails, so a popup click never also opens the entry
        // dialog.
        if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
            try {
                updatePopupMenu();
                HMI_JPopupMenu.show(e.getComponent(),
                        e.getX() + 2, e.getY() + 20);
            } catch (Exception err) {
                System.err.println("SharedPopup: Error Occured = " + err.toString());
                err.printStackTrace();
            }
            return true;
        }
        return false;
    }

}
