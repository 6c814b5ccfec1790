/*
 * Drives a momentary OPC command button. A click writes the selected value to one tag and disables
 * the button. It then starts a daemon thread that sleeps for the wait period, writes the
 * deselected value and re-enables the button on the event thread. Tag updates arrive through
 * acceptProduct, which keeps the current value either straight from the tag or, when scripting is
 * on, from a compiled data-change script once enough distinct tag paths have reported. An update
 * showing the tag back at the deselected value interrupts the waiting thread so it skips its own
 * write. Clicks are ignored until the first update is accepted, and setOPCServer must be called to
 * wire clicks and register for events.
 */
package biz.misara.beans.hmi.iSingleStateBtn;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Descriptive;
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
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import org.mozilla.javascript.Function;

public class iSingleStateBtn extends JToggleButton implements OPCEnabled, Consumer, Retainable, JSScript, PopupEnabled, Descriptive, java.lang.Runnable {
   
   public static String NO_INIT = "NO-INIT";
   public static String NA = "NA";
   public static String EMPTY = "";

   /**
    * Path of the commanded tag; it stays NO_INIT until set_FullOPCPath, and it is also what
    * toString and getRetainOPCPath return.
    */
   private String gOpcPathStr = NO_INIT;
   private OPC_IO_Bridge gOpcServer = null;
   /**
    * Last value taken from the tag or from the script. acceptProduct compares the old value with
    * gSelectedValue to tell whether an update ends a running pulse.
    */
   private String gCurrentValue = NA;
   private String gOPCServerName = NA;
   private String gSelectedValue = "1";
   private String gDeselectedValue = "0";
   
   /**
    * Extra tags for scripting, held only until setOPCServer registers them and then dropped.
    */
   ComboBoxModel gOpcModel = null;

   /**
    * Set by the first accepted update; until then toggleButtonActionPerformed returns at once.
    */
   private boolean INITIALIZED = false;
   private boolean gRETAINABLE = true;

   private Function gDataChangeFunc = null;
   private Function gHMIChangeFunc = null;
   /**
    * Default template. getDescriptionVector compares against this same text to decide whether a
    * script was customised.
    */
   private String gDataChangeScript = "function f(bean,opcHash)\n" + "{\n"
         + "   // bean is the java component\n"
         + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
         + "   return \"NA\";\n" + "}";
   private String gHMIChangeScript = "function f(bean,opcHash)\n" + "{\n"
         + "   // bean is the java component\n"
         + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
         + "   return \"NA\";\n" + "}";
   
   /**
    * Arguments for every script call: this bean and gOPCHash, so a script reads the hash as it is
    * filled.
    */
   private Object [] gFuncArgs = null;
   /**
    * Distinct tag paths the hash must hold before the data-change script runs: the main path plus
    * each extra tag, so 1 with no extras.
    */
   private long gOPCCount = 1;
   private boolean gIsScripting = false;
   private Hashtable gOPCHash = null;
   /**
    * Milliseconds the wait thread sleeps before writing the deselected value; 5000 gives a five
    * second pulse.
    */
   private long gWaitPeriod = 5000;
   private Thread gWaitThread = null;
   
   public iSingleStateBtn() {
      super();
      setName("iSingleStateBtn");
      setFocusable(false);
      initComponents();
      ObjectBookie.gOBJECT_COUNTER++;
   }

   /**
    * Handles a click by writing the selected value and starting the timed deselect. It runs on the
    * event thread, so the write blocks the UI until syncWriteTag returns.
    */
   private void toggleButtonActionPerformed(ActionEvent evt) {
         if(!INITIALIZED) {
            return;
         }

         // Disabling first keeps a second click out while the pulse runs, and clearing the
         // selection makes the toggle look released again.
         setEnabled(false);
         setSelected(false);
      
         try {
            writeTag(gOpcPathStr, gSelectedValue);
         } catch (Exception err) {
            // A failed write re-enables the button and starts no wait thread, so no deselect write
            // follows.
            JOptionPane.showMessageDialog(this, err.getMessage(), "Validation", JOptionPane.WARNING_MESSAGE);
            setEnabled(true);
            return;
         }
         
         // A dead or absent thread is replaced by a new one, because a finished Thread cannot be
         // started again. A live thread means a pulse is already running, so the click starts
         // nothing.
         if(gWaitThread == null) {
            gWaitThread = new Thread(this);
            gWaitThread.setDaemon(true);
            gWaitThread.start();
         } else if(gWaitThread.isAlive()) {
            Debug.infoPrint(this, "iSingleStateBtn clicked too fast. Ignoring the second click...");
         } else {
            gWaitThread = new Thread(this);
            gWaitThread.setDaemon(true);
            gWaitThread.start();
         }
      }
   
   private void initComponents() {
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

   public void set_OPCTags(javax.swing.ComboBoxModel m) {
      gOpcModel = m;
   }
   
   public void set_EnableScripting(boolean flag) {
      setEnableScripting(flag);
   }
   
   public boolean get_EnableScripting() {
      return getEnableScripting();
   }

   public void set_FullOPCPath(String i_fullOPCPAth) {
      // Trimmed so that the path compares equal to tag paths in acceptProduct; a null path throws
      // a NullPointerException here.
      gOpcPathStr = i_fullOPCPAth.trim();
   }

   public String get_FullOPCPath() {
      return gOpcPathStr;
   }
   
   public void set_AccessibleName(String aName) {
      setOPCCommSpec(aName);
   }

   public void set_selectedValue(String value) {
      gSelectedValue = value;
   }
   
   public String get_selectedValue() {
      return gSelectedValue;
   }
   
   public void set_deselectedValue(String value) {
      gDeselectedValue = value;
   }
   
   public String get_deselectedValue() {
      return gDeselectedValue;
   }

   public void set_WaitPeriod(long period) {
      gWaitPeriod = period;
   }

   public long get_WaitPeriod() {
      return gWaitPeriod;
   }

   //----------------------------------------------------------
   // Implemented interfaces
   //----------------------------------------------------------

   public boolean acceptProduct(Object product){
      // An event that does not parse into a tag returns false and leaves all state unchanged.
      OPCTag aTag = processRawOPCEvent(product);
         if(aTag ==  null) {
            return false;
         }
         // the value before this update
         String previousValue = gCurrentValue;
      
         if(gIsScripting) {
            String aPath = aTag.getOPCPath();
            // Keyed by path, so repeated updates from one tag replace each other and don't raise
            // the count.
            gOPCHash.put(aPath, aTag);
            
            // With two extra tags gOPCCount is 3, so nothing is computed until three different
            // paths have arrived. Until then gCurrentValue keeps its old value.
            if(gOPCHash.size() >= gOPCCount) {
               if (gDataChangeFunc != null) {
                  gCurrentValue = ExecuteScript(gDataChangeFunc);
               } else if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0) {
                  gCurrentValue = aTag.getOPCValue().trim();
               }
               
               // ExecuteScript returns null on a script error, so "NULL" is stored to keep the
               // later compareTo calls from failing.
               if(gCurrentValue == null) {
                  gCurrentValue = "NULL";
               }
            }
         } else {
            gCurrentValue = aTag.getOPCValue().trim();
         }
         
         // the tag went from the selected back to the deselected value, so the waiting thread need
         // not write it
         if((gWaitThread != null) && gWaitThread.isAlive() && (gSelectedValue.compareTo(previousValue) == 0)
               && (gCurrentValue.compareTo(gDeselectedValue) == 0)) {
            // The interrupt wakes run from its sleep. run then skips the deselect write and
            // re-enables the button at once instead of after the full wait.
            gWaitThread.interrupt();
         }
         
         INITIALIZED = true;
         return true;
   }

   public java.lang.Thread getConsumerThreadRef() {
      return null;
   }
   
   public void registerPathForEvents(Consumer l, String aPath) {
      if(gOpcServer != null) {
         gOpcServer.submitPermanentHashKeyRequest(l, CrossroadsBabelFish.makeRequestHashKey(aPath));
      }
   }
   
   public void setOPCServer(OPC_IO_Bridge in) {
      // Click handling is wired here rather than in the constructor, so clicks reach
      // toggleButtonActionPerformed only once a server exists.
      addActionListener(new java.awt.event.ActionListener() {

         public void actionPerformed(java.awt.event.ActionEvent evt) {
            toggleButtonActionPerformed(evt);
         }
      });

      gOpcServer = in;
      // Registers whatever path is set at this moment, so set_FullOPCPath must be called first.
      registerPathForEvents(this, gOpcPathStr);
      // Extra tags are registered only if scripting was enabled before the server was set.
      if((gOpcModel != null) && gIsScripting) {
         setOPCTags(gOpcModel);
      }
      gOpcModel = null;
   }
   
   public void setCommManager(HMICommManager commManager) {
      // NOT IMPLEMENTED
   }
   
   public OPC_IO_Bridge getOPCServer() {
      return gOpcServer;
   }
   
   public void setDefaultOPCServerName(String inServerName)
   {
      gOPCServerName = inServerName;
   }

   /**
    * The argument is ignored; the name set through setDefaultOPCServerName is returned.
    */
   public String getDefaultOPCServerName(String name)
   {
      return gOPCServerName;
   }

   public void setOPCCommSpec(String spec) {
      setName(spec);
   }
   
   public String getOPCCommSpec() {
      return getName();
   }
   
   public OPCTag processRawOPCEvent(Object product) {
      // The product must be a String; any other type throws a ClassCastException.
      return CrossroadsBabelFish.processTagResponse((String) product);
   }
   
   public void writeTag(String path, String value) throws biz.misara.lang.MisaraException {
      if(gOpcServer != null) {
         // gOPCServerName stays NA unless setDefaultOPCServerName was called.
         gOpcServer.syncWriteTag(gOPCServerName, path, value);
      } else {
         // Without a server the write is only logged and no exception is thrown, so a click still
         // starts the wait thread.
         Debug.errPrint(this, "Write requested on '" + path + "' but OPCServer was not set!");
      }
   }
   
   public boolean get_RetainValue() {
      return gRETAINABLE;
   }
   
   public void set_RetainValue(boolean val) {
      gRETAINABLE = val;
   }

   public java.lang.String getRetainOPCPath() {
      return gOpcPathStr;
   }

   // METHODS ---------------------------------------------------------
   
   public String ExecuteScript(Function func) {
      try {
         if (func == null) {
            return null;
         }

         // A null result from execFunc makes toString throw, and that is caught below and reported
         // as null as well.
         return iJavaScript.execFunc(func, gFuncArgs).toString();
      } catch (Exception err) {
         System.err.println("----> iToggle script exe error: " + err.toString());
         return null;
      }
   }
   
   public void setDataChangeScript(String script) {
      try{
         // The text is stored before compiling. A compile error therefore leaves the new text
         // shown while the previously compiled function stays in use.
         gDataChangeScript = script;
         gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
      } catch (Exception err) {
         JOptionPane.showMessageDialog(this, "iToggle DataChange script compile error: " + err.toString());
      }
      
   }
   public String getDataChangeScript() {
      return gDataChangeScript;
   }
   
   public void setHMIChangeScript(String script) {
      try{
         // Same order as setDataChangeScript: on a compile error the text changes but
         // gHMIChangeFunc keeps its old value.
         gHMIChangeScript = script;
         gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
      } catch (Exception err) {
         JOptionPane.showMessageDialog(this, "iToggle HMIChange script compile error: " + err.toString());
      }
   }
   public String getHMIChangeScript() {
      return gHMIChangeScript;
   }
   
   public void setOPCTags(javax.swing.ComboBoxModel m) {
      // A model of two tags gives gOPCCount 3, and the loop registers elements 0 and 1.
      gOPCCount = 1 + m.getSize();
      for(int i = 0; i < gOPCCount - 1; i++) {
         registerPathForEvents(this, m.getElementAt(i).toString());
      }
   }
   
   public void setEnableScripting(boolean flag) {
      if(flag) {
         // Each enable builds a fresh hash and argument array, dropping tags collected earlier.
         // Disabling keeps them but stops their use.
         gOPCHash = new Hashtable();
         gFuncArgs = new Object[2];
         gFuncArgs[0] = this;
         gFuncArgs[1] = gOPCHash;
      }
      gIsScripting = flag;
   }
   
   public boolean getEnableScripting() {
      return gIsScripting;
   }
   
   public void setPopupServer(MouseAdapter aMenu) {
      super.addMouseListener(aMenu);
   }
   
   public Object getPrintString() {
      return this;
   }
   
   public List getDescriptionVector() {
      // Lines for a description view: path, access name, current value, then any customised
      // scripts.
      Vector aboutList = new Vector();
      aboutList.clear();

      aboutList.addElement("Descripion for " + this.toString());
      aboutList.addElement("Access : " + getOPCCommSpec());
      aboutList.addElement("Value Now : " + gCurrentValue);
         
      if (gIsScripting) {
         // scripts are listed only when they differ from the default template
         if (gDataChangeScript.compareTo("function f(bean,opcHash)\n" + "{\n"
               + "   // bean is the java component\n"
               + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
               + "   return \"NA\";\n" + "}") != 0) {
            aboutList.addElement("");
            aboutList.addElement("Start Data Change Script ------------------");
            aboutList.addAll(Split.splitOn_noTrim(gDataChangeScript, "\n"));
            aboutList.addElement("End Data Change Script ------------------");
         }
         if (gHMIChangeScript.compareTo("function f(bean,opcHash)\n" + "{\n"
               + "   // bean is the java component\n"
               + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
               + "   return \"NA\";\n" + "}") != 0) {
            aboutList.addElement("");
            aboutList.addElement("Start User Change Script ------------------");
            aboutList.addAll(Split.splitOn_noTrim(gHMIChangeScript, "\n"));
            aboutList.addElement("End User Change Script ------------------");
         }
      }
      return aboutList;
   }
   
   public String toString(){
      return gOpcPathStr;
   }
   
   public void run()
   {
      // Body of the wait thread, one per click, and it ends after a single pulse.
      boolean wasInterrupted = false;
      
      try
      {
	     Debug.infoPrint(this, new Date().toString() + " SLEEPING");
	     // A call to interrupt from acceptProduct ends this sleep early through
	     // InterruptedException.
	     Thread.sleep(gWaitPeriod);
	     Debug.infoPrint(this, new Date().toString() + " WAKING UP");
      }
      catch( java.lang.InterruptedException err )
      {
	     wasInterrupted = true;
      }
      catch( java.lang.Exception err )
      {
	     System.err.println( "iSingleStateBtn: Unexpected exception occured! " 
		                      + err.toString() );
      }
      
      // Any other exception during the sleep still leads to the deselect write.
      if( !wasInterrupted )
      {
         try
         {
            Debug.infoPrint(this, "Writing DESELECTED_VALUE (" + gDeselectedValue + ") to " + gOpcPathStr);
            writeTag( gOpcPathStr, gDeselectedValue);
         }
         catch (final Exception err)
         {
            // on the event thread, and the button waits for the warning to be dismissed
            ThreadUtils.invokeAndWaitOnEDT(new Runnable() {
               public void run() {
                  JOptionPane.showMessageDialog(iSingleStateBtn.this, 
                                             err.getMessage(), 
                                             "Validation3", 
                                             JOptionPane.WARNING_MESSAGE);
               }
            });
         }
      }
      
      // Runs on every path (normal wake, interrupt, or failed write), so the button always becomes
      // usable again.
      ThreadUtils.invokeLaterOnEDT(new Runnable() {
         public void run() {
            setEnabled(true);
         }
      });
   }
   
   public JPopupMenu getContextMenu() {
      return null;
   }   
}
