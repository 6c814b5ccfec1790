/*
 * A Swing toggle button bound to one OPC tag: a user click writes a configured "selected" or
 * "deselected" string to that tag through the OPC bridge, and each reply from the server sets the
 * button's selected state. setOPCServer must be called before the button does anything. It
 * attaches the click handler and registers the button's own path. Clicks send nothing until the
 * first reply has gone through acceptProduct. When scripting is enabled, the HMI change script can
 * replace the value before it is written. The data change script computes the current value once
 * every configured tag has reported. gOPCHash and gFuncArgs carry tag values into both scripts.
 */
package biz.misara.beans.hmi.iToggle;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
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
import biz.misara.util.NamedList;
import biz.misara.util.ThreadUtils;

import java.awt.event.MouseAdapter;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

import org.mozilla.javascript.Function;

public class iToggle extends JToggleButton implements OPCEnabled, Consumer, Retainable, JSScript, PopupEnabled, Descriptive, EM_LogSource {

   public static String NO_INIT = "NO-INIT";
   public static String NA = "NA";
   public static String EMPTY = "";
   public final static String NO_CATEGORY = "No_Category";
   /**
    * Holds the tag path this button reads and writes. It stays NO_INIT until set_FullOPCPath is
    * called, and it also serves as toString and the retain path.
    */
   private String gOpcPathStr = NO_INIT;

   private OPC_IO_Bridge gOpcServer;
   private String gCurrentValue = NA;
   private String gOPCServerName = NA;

   /**
    * Written on click and compared with every reply to decide the selected state.
    */
   private String gSelectedValue;
   private String gDeselectedValue;

   /**
    * Holds the extra tags from set_OPCTags until setOPCServer registers them; it is cleared after
    * that.
    */
   javax.swing.ComboBoxModel gOpcModel = null;
   /**
    * Becomes true only after a reply that reaches the end of acceptProduct; until then
    * toggleButtonActionPerformed returns without writing.
    */
   private boolean INITIALIZED = false;
   //
   // Data Retention Support
   //
   private boolean gRETAINABLE = true;
   //
   // Scripting support
   //   
   private Function gDataChangeFunc = null;
   private Function gHMIChangeFunc = null;

   private String gDataChangeScript = "function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}";
   private String gHMIChangeScript = "function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}";
   /**
    * Created by setEnableScripting(true). Slot 0 is this bean, 1 is gOPCHash, 2 is the latest
    * reply value, and 3 is the value chosen for a write.
    */
   private Object[] gFuncArgs = null;
   /**
    * Equals one plus the number of configured extra tags; acceptProduct uses it as the threshold
    * for running the data script.
    */
   private long gOPCCount = 1L;
   private boolean gIsScripting = false;
   /**
    * Keys are tag paths or aliases. Path keys hold OPCTag objects, and alias keys hold bare value
    * strings.
    */
   private java.util.Hashtable gOPCHash = null;
   /**
    * Maps a tag path to its alias; at run time the button's own path maps to "self".
    */
   private java.util.Hashtable gTagAliasHash = new java.util.Hashtable();

   private boolean gEventLogged = true;
   private String gEventCategory = NO_CATEGORY;
   private String gEventMessage = EMPTY;



    /**
     * These underscore accessors delegate to the methods that compile the script as soon as it is
     * set.
     */
    public void set_HMIChangeScript(String script)
   {
      setHMIChangeScript(script);
   }
    public String get_HMIChangeScript()
   {
      return getHMIChangeScript();
   }
   @Override
    public void set_DataChangeScript(String script)
   {
      setDataChangeScript(script);
   }

    @Override
    public String get_DataChangeScript()
   {
      return getDataChangeScript();
   }

    @Override
    public void set_OPCTags(javax.swing.ComboBoxModel opcModel)
   {
      gOpcModel = opcModel;
   }
   @Override
    public void set_EnableScripting(boolean flag)
   {
      setEnableScripting(flag);
   }

    @Override
    public boolean get_EnableScripting()
   {
      return getEnableScripting();
   }

    @Override
    public void set_FullOPCPath(String i_fullOPCPAth)
   {
      // At run time the own path is aliased to "self", so a reply for it fills two gOPCHash
      // entries: "self" and the path itself.
      if (!java.beans.Beans.isDesignTime()) {
         gTagAliasHash.put(i_fullOPCPAth, "self");
      }

      gOpcPathStr = i_fullOPCPAth;
   }

    @Override
    public String get_FullOPCPath()
   {
      return gOpcPathStr;
   }

    @Override
    public void set_AccessibleName(String aName)
   {
      setOPCCommSpec(aName);
   }

   public void set_selectedValue(String value)
   {
      gSelectedValue = value;
   }

   public void set_deselectedValue(String value)
   {
      gDeselectedValue = value;
   }

   /**
    * Creates new form iToggle
    */
   public iToggle()
   {
      // Placeholder name; set_AccessibleName replaces it through setOPCCommSpec.
      this.setName("iToggle");

      initComponents();

      setFocusable(false);
      // The disabled icons are shown while a click waits for the server reply, because the click
      // disables the control.
      setDisabledIcon(new ImageIcon(getClass().getResource("/biz/misara/icons/hmi/switch_plain_1_down_IM.png")));
      setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/biz/misara/icons/hmi/switch_plain_1_up_IM.png")));
      // Counts every instance created, in a shared counter.
      ObjectBookie.gOBJECT_COUNTER++;
   }// end constructor

   // ------------------------------------------------------------------------------------
   // User Interaction
   // ------------------------------------------------------------------------------------
   private void toggleButtonActionPerformed(java.awt.event.ActionEvent evt)
   {
      System.err.println("toggleButtonActionPerformed: " + INITIALIZED);
      // No write is sent before the first server reply has set the state.
      if (!INITIALIZED) {
         return;
      }

      //
      // Disable the control until the server reports the new value
      //
      setEnabled(false);
      // JToggleButton flips its selection before firing action events, so this is already the new
      // state; it is kept to restore the old one if the write fails.
      final boolean selectFlag = isSelected();
      //
      // Re-enable the control after 15 seconds in case no reply arrives
      //
      biz.misara.util.ThreadUtils.invokeLater("Insure Enabled Control", new Runnable()
      {
         public void run()
         {
            try {
               Thread.sleep(15000);
            }
            catch (InterruptedException ex) {
               Logger.getLogger(iToggle.class.getName()).log(Level.SEVERE, null, ex);
            }
            ThreadUtils.invokeLaterOnEDT(new Runnable()
            {
               @Override
               public void run()
               {

                  System.out.println("iToggle: Ensuring control is enabled...");
                  setEnabled(true);

               }
            });
         }
      });
      System.err.println("before object is " + selectFlag);
      String aValue = null;
      // The new selection chooses which configured string is sent.
      if (isSelected()) {
         aValue = gSelectedValue;
      }
      else {
         aValue = gDeselectedValue;
      }
      try {
         // The script receives the chosen value in slot 3, and its result string replaces it.
         // ExecuteScript returns null when the script fails.
         if ((gHMIChangeFunc != null) && gIsScripting) {
            gFuncArgs[3] = aValue;
            aValue = ExecuteScript(gHMIChangeFunc);
         }
      }
      catch (Exception err) {
         // After this warning the write below still runs.
         javax.swing.JOptionPane.showMessageDialog(this, err.getMessage(), "Validation",
                                                   javax.swing.JOptionPane.WARNING_MESSAGE);
      }
      try {
         // The write is asynchronous; the result arrives later through acceptProduct. Without a
         // server nothing is sent.
         writeTag(gOpcPathStr, aValue);
      }
      catch (Exception err) {
         // Show user the error so she can correct her value
         javax.swing.JOptionPane.showMessageDialog(this, err.getMessage(), "Validation",
                                                   javax.swing.JOptionPane.WARNING_MESSAGE);
         // On a failed write the control is usable again at once and the previous selection is
         // restored; the 15-second timer still runs.
         setEnabled(true);
         //
         // Revert the selection since the write failed
         //
         setSelected(!selectFlag);
         System.err.println("after  object is " + selectFlag);

      }

   }

   /**
    * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
    * regenerated by the Form Editor.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents

    private void initComponents()
   {
   }// </editor-fold>//GEN-END:initComponents

    @Override
    public boolean acceptProduct(Object product)
   {
      // Replies beginning with '#' are server messages rather than tag values.
      String res = product.toString();
      //
      // Process Error Messages
      //
      if (res.startsWith("#")) {
         // An invalid '#' message means the write was refused: it is shown in a window and the
         // selection is flipped back.
         if (!biz.misara.io.translators.CrossroadsBabelFish.isValid(res)) {
            biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback BMF =
               new biz.misara.beans.hmi.UserInteraction.HMIMessageFeedback(null, false, null, null);
            BMF.showMessageWindow(res);
            setSelected(!isSelected());
            // no value follows the refused write, so the control is usable again now
            setEnabled(true);
            return true;
         }
      }
      // A null result means the reply could not be parsed, and the method reports false.
      OPCTag aTag = processRawOPCEvent(product);
      if (aTag == null) {
         return false;
      }

      if (gIsScripting) {
         //
         // iToggle uses the alias if it's set
         //               
         String aPath = aTag.getOPCPath();
         //
         // Alias Jump
         //
         if (gTagAliasHash.containsKey(aPath)) {
            // An aliased tag stores its bare value under the alias, and the own tag also stores
            // its full OPCTag under its path. For own path "P", this gives "self" → value and "P"
            // → tag.
            gOPCHash.put(gTagAliasHash.get(aPath), aTag.getOPCValue());
            if (aPath.compareTo(gOpcPathStr) == 0) {
               gOPCHash.put(aPath, aTag);
            }
         }
         else {
            //
            // No alias
            //
            gOPCHash.put(aPath, aTag);
         }

         // all OPC communications returned
         if (gOPCHash.size() >= gOPCCount + 1) { 
            
            // The script runs only once the hash holds at least gOPCCount + 1 entries, i.e. two
            // for the own tag ("self" and its path) and one per configured tag. For example, two
            // configured tags give a count of 3, so 4 entries are needed.
            if (gDataChangeFunc != null) {
               // Slot 2 receives this reply's trimmed value, whichever tag sent it.
               gFuncArgs[2] = aTag.getOPCValue().trim();
               gCurrentValue = ExecuteScript(gDataChangeFunc);
            }
            else {
               // Without a data script, only replies for the own path change the state.
               if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0) {
            //
            // iToggle Uses the result as received,
            // not a parsed value.
            //
                  gCurrentValue = aTag.getOPCValue().trim();
               }
               else {
                  // another tag's reply leaves the button and a pending write alone
                  return true;
               }
            }
            // Null is mapped to "NULL" so the comparisons below work on a string. It then matches
            // neither state value unless one of them is literally NULL.
            if (gCurrentValue == null) {
               gCurrentValue = "NULL";
            }
         }
         else {
            // keep waiting for the other tags
            return true;
         }

      }// is scripting
      else {
         // Without scripting, the trimmed reply value is used directly.
         gCurrentValue = aTag.getOPCValue().trim();
      }
      //
      // Set button selected or deselected      
      //
      if (gCurrentValue.compareTo(gSelectedValue) == 0) {
         setSelected(true);

      }
      else if (gCurrentValue.compareTo(gDeselectedValue) == 0) {
         setSelected(false);
      }
      else {
         try {
            // An unknown value leaves the current selection unchanged.
            System.err.println("[iToggle] Unknown value received for iToggle@" + gOpcPathStr);
         }
         catch (Exception err) {
         };

      }
      // Any reply that decides the state re-enables the control, including an unknown value.
      setEnabled(true);
      INITIALIZED = true;
      return true;
   }

   
   /**
    * Returns null, so callers get no dedicated consumer thread.
    */
   public Thread getConsumerThreadRef()
   {
      return null;
   }

    
   public void registerPathForEvents(Consumer listener, String aPath)
   {
      // Without a server the registration is skipped. Otherwise a permanent request is made, keyed
      // by the hash key built from the path.
      if (gOpcServer != null) {
         gOpcServer.submitPermanentHashKeyRequest(listener, biz.misara.io.translators.CrossroadsBabelFish.makeRequestHashKey(aPath));
      }
   }// //End register events
   /**
    * setOPCServer
    */

    @Override
    public void setOPCServer(OPC_IO_Bridge in)
   {
      // The click handler is attached here rather than in the constructor, so clicks do nothing
      // until a server is set.
      addActionListener(new java.awt.event.ActionListener()
      {
          @Override
          public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            toggleButtonActionPerformed(evt);
         }
      });

      gOpcServer = in;
      //Startup all requests that the control expects. eg Listener,Path
      //must be setup first
      registerPathForEvents(this, gOpcPathStr);
      // Extra tags are registered only if scripting was already enabled, so set_EnableScripting
      // and set_OPCTags must run before this call. The model is cleared either way.
      if ((gOpcModel != null) && gIsScripting) {
         setOPCTags(gOpcModel);
      }
      gOpcModel = null;
   }

    @Override
    public void setCommManager(HMICommManager commManager)
   {
      // No operation in this case
   }

   /**
    * getOPCServer
    */
    @Override
    public OPC_IO_Bridge getOPCServer()
   {
      return gOpcServer;
   }

    /**
    * setDefaultOPCServerName
    */

    @Override
    public void setDefaultOPCServerName(String inServerName)
   {
      // This name is passed to asyncWriteTag on every write.
      gOPCServerName = inServerName;
   }

    /**
    * getDefaultOPCServerName
    */
    @Override
    public String getDefaultOPCServerName(String name)
   {
      // The argument is ignored; the stored name is returned.
      return gOPCServerName;
   }

    /**
    * setOPCCommSpec
    */
    @Override
    public void setOPCCommSpec(String spec)
   {
      // The comm spec is stored as the Swing component name.
      this.setName(spec);
   }

    /**
    * getOPCCommSpec
    */
    @Override
    public String getOPCCommSpec()
   {
      return this.getName();
   }
   
    @Override
    public OPCTag processRawOPCEvent(Object product)
   {
      // The product is cast to String, so a non-String product raises ClassCastException.
      return biz.misara.io.translators.CrossroadsBabelFish.processTagResponse((String) product);

   }

   
    @Override
    public void writeTag(String path, String value) throws biz.misara.lang.MisaraException
   {
      if (gOpcServer != null) {
         // Passes this button as the consumer, so the server's reply comes back to acceptProduct.
         gOpcServer.asyncWriteTag(this, gOPCServerName, path, value);
      }
   }

    @Override
    public boolean get_RetainValue()
   {
      // Retention settings: a flag plus the own tag path from getRetainOPCPath.
      return gRETAINABLE;
   }

    @Override
    public void set_RetainValue(boolean val)
   {
      gRETAINABLE = val;
   }

    @Override
    public String getRetainOPCPath()
   {
      return gOpcPathStr;
   }
   //
   // SCRIPTING SUPPORT
   // *****************************************************
   // 

    @Override
    public String ExecuteScript(Function func)
   {
      try {
         // A null function, or any exception while running, yields null. Errors are printed, not
         // thrown.
         if (func == null) {
            return null;
         }
         return biz.misara.scripting.iJavaScript.execFunc(func, gFuncArgs).toString();
      }
      catch (Exception err) {
         System.err.println("----> iToggle script exe error: " + err.toString());
         return null;
      }
   }

   /**
    * Method setDataChangeScript
    */
    public void setDataChangeScript(String script)
   {
      try {
         gDataChangeScript = script;
         // The text is stored before compiling. If compiling fails, a dialog is shown and the
         // previously compiled function stays in use.
         gDataChangeFunc = biz.misara.scripting.iJavaScript.compileFunc(gDataChangeScript);
      }
      catch (Exception err) {
         javax.swing.JOptionPane.showMessageDialog(this, "iToggle DataChange script compile error: " +
                                                  err.toString());

      }
   }

   public String getDataChangeScript()
   {
      return gDataChangeScript;
   }

   /**
    * Method setHMIChangeScript
    */
    public void setHMIChangeScript(String script)
   {
      try {
         gHMIChangeScript = script;
         // Same order as the data script: text first, then the compiled function, which stays
         // unchanged on failure.
         gHMIChangeFunc = biz.misara.scripting.iJavaScript.compileFunc(gHMIChangeScript);
      }
      catch (Exception err) {
         javax.swing.JOptionPane.showMessageDialog(this, "iToggle HMIChange script compile error: " +
                                                  err.toString());
      }
   }

   public String getHMIChangeScript()
   {
      return gHMIChangeScript;
   }

   /**
    * Method setOPCTags
    */
    @Override
    public void setOPCTags(javax.swing.ComboBoxModel opcModel)
   {
      // Each entry is a path or "path:alias". For example, "Area.Temp:temp" registers "Area.Temp"
      // and aliases it to "temp". A colon at index 0 does not split the entry.
      gOPCCount = 1 + opcModel.getSize();
      for (int i = 0; i < (gOPCCount - 1); i++) {
         String opcPath = opcModel.getElementAt(i).toString().trim();
         if (opcPath.indexOf(':') > 0) {
            List splitList = biz.misara.util.Split.splitOn_fast(opcPath, ':');
            opcPath = (String) splitList.get(0);
            //
            // Set fast lookup
            //
            gTagAliasHash.put(opcPath, splitList.get(1));
         }
         registerPathForEvents(this, opcPath);
      }
   }

   /**
    * Method setEnableScripting
    */
    public void setEnableScripting(boolean flag)
   {
      if (flag) {
         // Enabling replaces the hash and argument array each time; disabling leaves them in
         // place.
         gOPCHash = new java.util.Hashtable();
         gFuncArgs = new Object[4];
         gFuncArgs[0] = this;
         gFuncArgs[1] = gOPCHash;
         gFuncArgs[2] = "NO_INIT";
         gFuncArgs[3] = "NO_INIT"; // HMI Argument only
      }
      gIsScripting = flag;

   }

   public boolean getEnableScripting()
   {
      return gIsScripting;
   }


    @Override
    public void setPopupServer(MouseAdapter aMenu)
   {
      // The popup is driven by a mouse listener on the button.
      super.addMouseListener(aMenu);
   }

    @Override
    public Object getPrintString()
   {
      return this;
   }

    @Override
    public java.util.List getDescriptionVector()
   {

      // The list starts with a font, followed by display lines and separators.
      java.awt.Font mainFont = new java.awt.Font("Verdana", 0, 11);
      NamedList mainList = new NamedList();
      NamedList scriptList = new NamedList();
      mainList.add(mainFont);
      mainList.add("Info about : " + this.toString());
      mainList.add("Access : " + getOPCCommSpec());
      mainList.add("Current value : " + gCurrentValue);


      if (gOPCHash != null) {
         mainList.add(new JSeparator());
         //
         // Reverse lookup
         //
         java.util.Hashtable reverseAliasLookup = new java.util.Hashtable();
         Enumeration e = gTagAliasHash.keys();
         while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object value = gTagAliasHash.get(key);
            reverseAliasLookup.put(value, key);
         }
         e = gOPCHash.keys();
         while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object tag = gOPCHash.get(key);
            // Path keys hold OPCTag objects with value and type, and alias keys hold bare values.
            if (tag instanceof OPCTag) {
               OPCTag opctag = (OPCTag) tag;
               mainList.add(key + " = " + opctag.getOPCValue() + ", Type=" + opctag.getOPCType());
            }
            else {
               String fp = (String) reverseAliasLookup.get(key);
               mainList.add("(" + fp + ") " + key + " = " + tag.toString());
            }
         }
         mainList.add(new JSeparator());
      }
      if (gIsScripting) {
         scriptList.setName("Scripting Enabled");
         scriptList.add(mainFont);
         scriptList.add(java.awt.Color.blue);
         mainList.add(scriptList);
         // If modified
         if (gDataChangeScript.compareTo("function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}") !=
             0) {
            scriptList.add("");
            scriptList.add("Start Data Change Script ------------------");
            scriptList.addAll(biz.misara.util.Split.splitOn_noTrim(gDataChangeScript, "\n"));
            scriptList.add("End Data Change Script ------------------");
         }
         // If modified
         if (gHMIChangeScript.compareTo("function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}") !=
             0) {
            scriptList.add("");
            scriptList.add("Start User Change Script ------------------");
            scriptList.addAll(biz.misara.util.Split.splitOn_noTrim(gHMIChangeScript, "\n"));
            scriptList.add("End User Change Script ------------------");
         }
      }
      return mainList;
   }

    @Override
    public String toEventString()
   {
      // Builds the event from the category, the own tag path and the log message.
      return EM_LogSourceGen.createMatchAllEvent(get_EM_Category(), gOpcPathStr,
                                                 get_EM_LogMessage(), "");
   }

   //--------------------------------------------------------
   // EM Support
   //--------------------------------------------------------
    @Override
    public void set_EM_EventsLogged(boolean flag)
   {
      gEventLogged = flag;
   }

    @Override
    public boolean get_EM_EventsLogged()
   {
      return gEventLogged;
   }

    @Override
    public String get_EM_Category()
   {
      return gEventCategory;
   }

    @Override
    public void set_EM_Category(String category)
   {
      gEventCategory = category;
   }

    @Override
    public String get_EM_LogMessage()
   {
      return gEventMessage;
   }

    @Override
    public void set_EM_LogMessage(String msg)
   {
      gEventMessage = msg;
   }

   @Override
   public String toString()
   {
      // Returns the tag path, which also appears in the description's "Info about" line.
      return gOpcPathStr;
   }

    @Override
    public JPopupMenu getContextMenu() {
        // Returns null; the popup menu comes from setPopupServer instead.
        return null;
    }
}// end class
