/*
 * Binds a Swing check box to one OPC tag so that it shows and writes a 0/1 value. At run time the
 * box starts disabled. An OPC_IO_Bridge given through setOPCServer sends tag events and write
 * replies to acceptProduct. acceptProduct turns them into the current value, optionally through a
 * data change script and extra scripted tags, then selects, clears or disables the box on the
 * event thread. A user click disables the box and has writeTag send the opposite of the current
 * value; the next reply or event enables it again. The path, scripting flag and tag list must be
 * set before setOPCServer, which registers the paths for events.
 */
package biz.misara.beans.hmi.iCheckBox;

import biz.misara.beans.Charting.SimpleGraphFrameMaker;
import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;
import biz.misara.beans.hmi.HMICommManager.HMICommManager;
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
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.Debug;
import biz.misara.util.NamedList;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Font;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.mozilla.javascript.Function;

/**
 * The instance is its own Consumer for OPC replies, its own mouse and drag listener and its own
 * Transferable, so every callback lands on the same object and shares its fields.
 */
public class iCheckBox extends JCheckBox implements OPCEnabled,Consumer,Retainable,JSScript
,PopupEnabled, iGraphable, Descriptive,MouseListener, DragGestureListener, DragSourceListener, Transferable, ColorManagerEnabled,EM_LogSource
{
   public final static String NO_INIT = "NO-INIT";
   public final static String NA = "NA";
   public final static String EMPTY = "";
   public final static String NO_CATEGORY = "No_Category";
   /**
    * The constructor reads this switch; if it were false, no drag gesture recognizer would be
    * installed.
    */
   public final static boolean DRAGGABLE = true;

   /**
    * If this default is compiled through setDataChangeScript, every update yields "NA", which is
    * neither "1" nor "0", so the box is disabled. getDescriptionVector compares against this text
    * to hide scripts left at the default.
    */
   private final static String DEFAULT_DATA_CHANGE_SCRIPT =
   "function f(bean,opcHash)\n" +
   "{\n" +
   "   // bean is the java component\n" +
   "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n" +
   "   return \"NA\";\n" +
   "}";

   /**
    * iCheckBoxActionPerformed runs this script but does not use what it returns.
    */
   private final static String DEFAULT_HMI_CHANGE_SCRIPT =
   "function f(bean,opcHash,newValue)\n" +
   "{\n" +
   "   // bean is the java component\n" +
   "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n" +
   "   // newValue is the user's change\n" +
   "   return newValue;\n" +
   "}";
   
   /**
    * Base tag path, trimmed by set_FullOPCPath; it is also returned by toString, the retain path,
    * the drag text and the pen name.
    */
   private String gOpcPathStr = NO_INIT;
   private OPC_IO_Bridge gOpcServer = null;
   /**
    * Holds "1" or "0" once a value arrives, or "NULL" when a script result is null. The click
    * handler reads it to pick what to write; while it is "NA" no write is sent.
    */
   private String gCurrentValue = NA;
   private String gOPCServerName = NA;
   
   /**
    * Held only until setOPCServer, which applies it when scripting is on and then clears it.
    */
   ComboBoxModel gOpcModel = null;
   
   private Hashtable gStringReplaceHash = null;
   /**
    * Maps an OPC path to its alias; at run time the base path maps to "self".
    */
   private Hashtable gTagAliasHash = new Hashtable();
   
   private boolean gRETAINABLE = true; // default is to retain the variable
   
   /**
    * Set in the constructor and shifted on each applied update, so the gap between two updates can
    * be shown in the description.
    */
   private Calendar gLastTimestamp = null;
   private Calendar gPreviousTimestamp = null;
   private Calendar gCurrentTimestamp = null;
   private long g_sec_SinceLastChange = 0;
   
   private Function gDataChangeFunc = null;
   private Function gHMIChangeFunc = null;

   private String gDataChangeScript = DEFAULT_DATA_CHANGE_SCRIPT;

   private String gHMIChangeScript = DEFAULT_HMI_CHANGE_SCRIPT;
   
   /**
    * The argument array shared by both scripts: the bean, gOPCHash and two "NO_INIT" slots, filled
    * by setEnableScripting.
    */
   private Object[] gFuncArgs = null;
   /**
    * Number of tags in use: the base tag plus each entry of the tag list. acceptProduct waits for
    * gOPCCount + 1 keys.
    */
   private long gOPCCount = 1;
   private boolean gIsScripting = false;
   /**
    * Values of aliased tags are stored under their alias; OPCTag objects are stored under their
    * path.
    */
   private Hashtable gOPCHash = null;

   private ColorCodingManager gColorManager = null;
   private boolean gIsUsingColorManager = false;
   private String gColorManagerClass = "ENUM";
   private String gColorManagerScheme = "";

   private boolean gEventLogged = false; // default is NO, log no events...
   private String gEventCategory = NO_CATEGORY;
   private String gEventMessage = EMPTY;
   
   public  iCheckBox()
   {
      super();
      this.setName(getClass().getName());
      // Listeners, drag support and the starting timestamp are installed only outside the GUI
      // builder.
      if (!Beans.isDesignTime())
      {
         addMouseListener(this);
         this.setFocusable(false);
         if (DRAGGABLE)
         {
           DragSource dragSource = DragSource.getDefaultDragSource();
           dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
         }
        this.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(java.awt.event.ActionEvent evt)
          {
            iCheckBoxActionPerformed(evt);
          }
        });
        // Stays disabled until acceptProduct receives a first value.
        this.setEnabled(false);
        gLastTimestamp = Calendar.getInstance();
      }
      // This counter is incremented for every instance, including design-time ones.
      ObjectBookie.gOBJECT_COUNTER += 1;
   }
   /**
    * The click has already toggled the selection when this runs.
    */
   private void iCheckBoxActionPerformed(java.awt.event.ActionEvent evt)
     {
        // Disabled so the user cannot click again while the write is pending.
        this.setEnabled(false);
        ExecuteScript(gHMIChangeFunc);
        String aValue = null;
        boolean current = false;
        if(gCurrentValue.compareTo("1")==0)
          current = true;
       else if(gCurrentValue.compareTo("0")==0)
          current = false;
       else
       {
          Debug.errPrint(this,"Current value is invalid, will not perform OPC write !!!");
          return;
       }

       // A difference between the stored value and the new selection means the user asked for a
       // change, so the inverse of the stored value is written. For example, stored "1" and the
       // box just cleared gives isSelected false, so "0" is written. If no write is sent, the box
       // stays disabled until acceptProduct runs again.
       if(current!=isSelected())
       {
          if(current)
            aValue = "0";
         else
            aValue = "1";
          Debug.infoPrint(this,"Writing value to OPC server: "+ aValue);
           writeTag(gOpcPathStr,aValue);
       }
       else
          Debug.errPrint(this,"Current is Wanted, skipping write...");
   }
   // OPC related methods
   public void set_FullOPCPath(String i_fullOPCPAth) 
   {
      String fp = i_fullOPCPAth.trim();
      if (!Beans.isDesignTime()) 
      {
         // Aliasing the base path as "self" gives its value a fixed key in gOPCHash for scripts.
         gTagAliasHash.put(fp, "self");
      }
      gOpcPathStr = fp;
   }
   public String get_FullOPCPath() 
   {
      return gOpcPathStr;
   }
   public void set_AccessibleName(String aName) 
   {
      setOPCCommSpec(aName);
   }
   /**
    * Does nothing until a server is set. The request is permanent, so the listener keeps getting
    * events for the path.
    */
   public void registerPathForEvents(Consumer listener, String aPath) 
   {
      if (gOpcServer != null) 
      {
          gOpcServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
      }
   }
   /**
    * Order matters: the base path is registered first, then the stored tag list only when
    * scripting is already enabled. gOpcModel is cleared whether or not the list was applied.
    */
   public void setOPCServer(OPC_IO_Bridge in)
   {
      gOpcServer = in;
      registerPathForEvents(this, this.gOpcPathStr);
      if (gOpcModel != null)
         if (gIsScripting) setOPCTags(gOpcModel);
        gOpcModel = null;
    }
    public void setCommManager(HMICommManager commManager)
    {
    }
    public OPC_IO_Bridge getOPCServer()
    {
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
    /**
     * The spec is kept as the component name, which the constructor first sets to the class name.
     */
    public void setOPCCommSpec(String spec)
    {
      this.setName(spec);
    }
    public String getOPCCommSpec()
    {
      return this.getName();
    }
    /**
     * Expects the product as a String and lets CrossroadsBabelFish parse it into a tag, or null.
     */
    public OPCTag processRawOPCEvent(Object product) 
    {
      return CrossroadsBabelFish.processTagResponse((String) product);
    }
    /**
     * Disables the box first. With no server set, nothing is sent and the box stays disabled.
     */
    public void writeTag(final String aPath, final String aValue)
    {
     final Consumer c = this;
     this.setEnabled(false);
     ThreadUtils.invokeLater("iCheckBoxOPCChange", new Runnable()
     {
       public void run()
       {
        if (gOpcServer != null)
        {
          try
          {
             // The reply comes back to this bean's acceptProduct, which enables the box again.
             gOpcServer.asyncWriteTag(c, gOPCServerName,aPath,aValue);
          }
          catch (final MisaraException ex)
          {
            ex.printStackTrace();
            // no reply follows: the box is usable again and the operator is told
            ThreadUtils.invokeLaterOnEDT(new Runnable()
            {
              public void run()
              {
                setEnabled(true);
                new HMIMessageFeedback(null,false,null,null).showMessageWindow(ex.getMessage());
              }
            });
          }
        }
       }
     });
   }
   /**
    * Enabling first means any reply, including an error, unlocks the box after a click.
    */
   public boolean acceptProduct(Object product)
   {
     setEnabled(true);
      String res = product.toString();
      // A "#" reply that CrossroadsBabelFish does not accept is shown to the operator. The
      // selection is flipped back, undoing the toggle made by the click that caused the write.
      if (res.startsWith("#") && !CrossroadsBabelFish.isValid(res))
      {
            HMIMessageFeedback BMF = new HMIMessageFeedback(null,false,null,null);
            BMF.showMessageWindow(res);
            this.setSelected(!this.isSelected());
            return true;
      }    
      OPCTag aTag = this.processRawOPCEvent(product);
      // Returning false tells the caller that the product could not be parsed.
      if (aTag == null) return false;
      boolean readyToPrint = true;
      String text = "na";
      if (gIsScripting) 
      {
          // Aliased paths store their value under the alias. The base path also stores its full
          // tag under its path, so it fills two keys ("self" and the path). An unaliased path
          // stores its tag under the path.
          String aPath = aTag.getOPCPath();
          if (gTagAliasHash.containsKey(aPath)) 
          {
            gOPCHash.put(gTagAliasHash.get(aPath), aTag.getOPCValue());
            if (aPath.compareTo(gOpcPathStr) == 0) 
            {
              gOPCHash.put(aPath, aTag);
            }
          }
          else
            gOPCHash.put(aPath, aTag);
            
          // Counts distinct keys, so updates are held back until every tag has reported once.
          // Example: a list of two entries gives gOPCCount 3, so 4 keys are needed: "self", the
          // base path and one key for each listed tag.
          if (gOPCHash.size() >= gOPCCount + 1) 
          {
              readyToPrint = true;
              if (gDataChangeFunc != null) 
              {
                    // if a data change function is assigned then it should be
                    // the sole source of the text string for determining actions!!!
                    gCurrentValue = ExecuteScript(gDataChangeFunc);
                    if(gCurrentValue == null)
                    {
                      gCurrentValue = "NULL";
                      System.err.println("Failed on path: "+ aPath+" , value = " + aTag.toString());
                      System.err.println("hash value = " + gOPCHash.toString());
                    }
              }
              else 
              {
                // Without a script, only an event for the base tag changes the value; other tags
                // only fill the hash.
                if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0) 
                {
                    // base tag is the fall through
                    gCurrentValue = aTag.getOPCValue();
                }
              }
              if(gCurrentValue == null)
              {
                gCurrentValue = "NULL";
              }
          }
          else 
          {
               readyToPrint = false;
          }
      } 
      else 
      {
          // Without scripting, the value of whichever tag arrived is taken as is.
          gCurrentValue = aTag.getOPCValue();
      }
      if (readyToPrint) 
      {
          // A replacement table can map a raw value to the "1" or "0" text that drives the box;
          // unmapped values pass through.
          if (gStringReplaceHash != null) 
          {
              if (gStringReplaceHash.containsKey(gCurrentValue)) 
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
            text = gCurrentValue;
          }
          // update counters in units of seconds
          gCurrentTimestamp = Calendar.getInstance();
          gPreviousTimestamp = gLastTimestamp;
          gLastTimestamp = gCurrentTimestamp;
          // Whole seconds, with the remainder dropped: updates 2500 ms apart give 2.
          g_sec_SinceLastChange = (gCurrentTimestamp.getTimeInMillis() - gPreviousTimestamp.getTimeInMillis()) / 1000;
          final String aText = text;
          // Waits on the event thread so the box reflects this update before the method returns.
          // Any text other than "1" or "0" disables the box.
          ThreadUtils.invokeAndWaitOnEDT(new Runnable()
          {
           public void run()
           {
            if (aText.compareTo("1") == 0) 
            {
                if (isEnabled() == false)
                    setEnabled(true);
                setSelected(true);
            }
            else if (aText.compareTo("0") == 0) 
            {
                if (isEnabled() == false) 
                    setEnabled(true);
                setSelected(false);
            }
            else
            {
                setEnabled(false);
            }
          }
        });
      }
      return true;
   }
   public Thread getConsumerThreadRef()
   {
     return null;
   }
   // Retainable interface implementations
   public boolean get_RetainValue()
   {
      return this.gRETAINABLE;
   }
   public void set_RetainValue(boolean val)
   {
      this.gRETAINABLE = val;
   }
   public String getRetainOPCPath()
   {
     return gOpcPathStr;
   }
     // JSScript interface implementations
   public void set_HMIChangeScript(String script)
   {
      setHMIChangeScript(script);
   }
   public String get_HMIChangeScript()
   {
      return getHMIChangeScript();
   }
   public void set_DataChangeScript(String script)
   {
      setDataChangeScript(script);
   }
   public String get_DataChangeScript()
   {
      return getDataChangeScript();
   }
   public void set_OPCTags(ComboBoxModel opcModel)
   {
      gOpcModel = opcModel;
   }
   public void set_EnableScripting(boolean flag)
   {
      setEnableScripting(flag);
   }
   public boolean get_EnableScripting()
   {
      return getEnableScripting();
   }
   /**
    * Returns null for a missing function. A script that returns null makes res.toString() throw,
    * and that is caught below, so script errors also return null.
    */
   public String ExecuteScript(Function func) 
   {
    try
    {
        if(func == null)
            return null;
        Object res = iJavaScript.execFunc(func, gFuncArgs);
        String result = res.toString();
        if(result == null)
        {
          System.err.println("----> iCheckBox["+get_FullOPCPath()+"] script exe error: script returned NULL!!!");
        }
        return result;
    }
    catch(Exception err)
    {
        System.err.println("----> iCheckBox["+get_FullOPCPath()+"] script exe error: "+err.toString());
        return null;
    }
   }
   /**
    * The text is stored before compiling, so the getter returns it even if compiling fails; in
    * that case the previously compiled function stays in use.
    */
   public void setDataChangeScript(String script) 
   {
      try 
      {
          gDataChangeScript = script;
          gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
      }
      catch(Exception err) 
      {
        err.printStackTrace();
          JOptionPane.showMessageDialog(this,
          "iLabel DataChange script compile error: "+err.toString());
      }
   }
   public String getDataChangeScript() 
   {
      return gDataChangeScript;
   }
   /**
    * Same order as setDataChangeScript: text first, and on a failed compile the old function is
    * kept.
    */
   public void setHMIChangeScript(String script) 
   {
      try 
      {
          gHMIChangeScript = script;
          gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
      }
      catch(Exception err) 
      {
          JOptionPane.showMessageDialog(this,
          "iLabel HMIChange script compile error: "+err.toString());
      }
   }
   public String getHMIChangeScript() 
   {
      return gHMIChangeScript;
   }
   /**
    * Each entry of the form "path:alias" is split at ':' only when the colon is not the first
    * character. For example, "Tank/Level:lvl" registers "Tank/Level" and maps it to "lvl". Every
    * path is registered for events.
    */
   public void setOPCTags(ComboBoxModel opcModel) 
   {
      String opcPath = null;
      gOPCCount = 1 + opcModel.getSize(); // place 1 for gOpcPathStr
      for(long i=0;i<(gOPCCount-1);i++) 
      {
          opcPath = opcModel.getElementAt((int)i).toString().trim();
          // entries of the form "path:alias" register an alias for the path
          if(opcPath.indexOf(':')>0) 
          {
            List splitList = Split.splitOn_fast(opcPath,':');
            opcPath=(String)splitList.get(0);
            gTagAliasHash.put(opcPath,splitList.get(1));
          }
          registerPathForEvents(this, opcPath);
      }
   }
   /**
    * The hash and argument array are created only when enabling at run time. Scripting must be
    * enabled this way before events arrive, because acceptProduct writes into gOPCHash. Disabling
    * keeps the old hash.
    */
   public void setEnableScripting(boolean flag) 
   {
    if (flag) 
    {
        if (!Beans.isDesignTime()) 
        {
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
   public boolean getEnableScripting() 
   {
      return gIsScripting;
   }
   // PopupEnabled interface implementation
   public void setPopupServer(MouseAdapter aMenu) 
   {
       super.addMouseListener(aMenu);
   }
   /**
    * Builds a NamedList whose first element is the font, followed by text lines, separators and
    * nested lists for state and scripts.
    */
   public List getDescriptionVector() 
   {
       Font mainFont = new Font("Verdana", Font.PLAIN, 11);
       NamedList mainList = new NamedList();

       NamedList scriptList = new NamedList();
       NamedList dataChangedList = new NamedList();

       mainList.add(mainFont);
       mainList.add("Info about: " + this.toString());
       mainList.add("Access : "+ getOPCCommSpec());
       mainList.add("Current Value = " + gCurrentValue);
       
       if (gOPCHash != null) 
       {
          mainList.add(new JSeparator());
          // Inverts the alias map so that alias entries show their source path, for example "(base
          // path) self = 1".
          Hashtable reverseAliasLookup = new Hashtable();
          Enumeration e = gTagAliasHash.keys();
          while (e.hasMoreElements()) 
          {
              String key = (String) e.nextElement();
              Object value = gTagAliasHash.get(key);
              reverseAliasLookup.put(value,key);
          }
          e = gOPCHash.keys();
          while (e.hasMoreElements()) 
          {
              String key = (String) e.nextElement();
              Object tag = gOPCHash.get(key);
              if(tag instanceof OPCTag) 
              {
                  OPCTag opctag = (OPCTag) tag;
                  mainList.add(key + " = " + opctag.getOPCValue() + ", Type=" + opctag.getOPCType());
              }
              else 
              {
                  String fp = (String) reverseAliasLookup.get(key);
                  mainList.add("(" + fp + ") " + key + " = " + tag.toString());
              }
          }
          mainList.add(new JSeparator());
       }
       if (gStringReplaceHash != null) 
       {
          mainList.add(new JSeparator());
          Enumeration e = gStringReplaceHash.keys();
          while (e.hasMoreElements()) 
          {
              String key = (String) e.nextElement();
              mainList.add("If Value=" + key + " THEN Text = " + gStringReplaceHash.get(key));
          }
          mainList.add(new JSeparator());
       }
       
       // add current / previous / lapsed sec monitoring
       if ((gPreviousTimestamp != null) && (gLastTimestamp != null)) 
       {
          dataChangedList.setName("State Info");
          dataChangedList.add(mainFont);
          dataChangedList.add(g_sec_SinceLastChange + " sec between data change");
          dataChangedList.add("Previous Change @" + gPreviousTimestamp.getTime().toString());
          dataChangedList.add("Last Change     @" + gLastTimestamp.getTime().toString());
          mainList.add(dataChangedList);
       }
       if (gIsScripting) 
       {
          scriptList.setName("Scripting Enabled");
          scriptList.add(mainFont);
          scriptList.add(java.awt.Color.blue);
          mainList.add(scriptList);
          // Only scripts changed from the defaults are listed, line by line.
          if (gDataChangeScript.compareTo(DEFAULT_DATA_CHANGE_SCRIPT)!=0) 
          {
              scriptList.add("Start Data Change Script ------------------");
              scriptList.addAll(Split.splitOn_noTrim(gDataChangeScript, "\n"));
              scriptList.add("End Data Change Script ------------------");
          }
          if (gHMIChangeScript.compareTo(DEFAULT_HMI_CHANGE_SCRIPT)!=0) 
          {
              scriptList.add("");
              scriptList.add("Start User Change Script ------------------");
              scriptList.addAll(Split.splitOn_noTrim(gHMIChangeScript, "\n"));
              scriptList.add("End User Change Script ------------------");
          }
       }
       return mainList;
   }
   public JPopupMenu getContextMenu()
   {
        JPopupMenu jmenu = new JPopupMenu("Options");
        JMenuItem menuItem = new JMenuItem("Descripion for " + this.toString());
        jmenu.add(menuItem);
        menuItem = new JMenuItem("Access : "+ getOPCCommSpec());
        
        return null;
   }
   public Object getPrintString()
   {
      return "NOT_IMPLEMENTED";
   }
   public String toString() 
   {
       return gOpcPathStr;
   }
    /// BEGIN BEAN DRAG AND DROP
    ////////////////////////////

    public void mouseClicked(MouseEvent e)
    {}
    public void mouseEntered(MouseEvent e)
    {}
    public void mouseExited(MouseEvent e)
    {}
    /**
     * A ctrl+left press opens a trend graph of the base tag.
     */
    public void mousePressed(MouseEvent e)
    {
    // first catch the constant signifying left mouse + control
    final long goodMask = MouseEvent.BUTTON1_DOWN_MASK + MouseEvent.CTRL_DOWN_MASK;
    // then use an atomic operation (bit level based) to test the state of
    // current modifier mask flag
      if ((e.getModifiersEx() & goodMask) == goodMask) 
      {
        // if so, only then do we proceed...
        new SimpleGraphFrameMaker(getOPCServer(), getDefaultOPCServerName(null), gOpcPathStr);
      }
    }
    public void mouseReleased(MouseEvent e)
    {}
    public void dragDropEnd(DragSourceDropEvent dsde)
    {}
    public void dragEnter(DragSourceDragEvent dsde)
    {}
    public void dragExit(DragSourceEvent dse)
    {}
    /**
     * Starts a copy drag with this bean as both the data and the drag listener.
     */
    public void dragGestureRecognized(DragGestureEvent dge)
    {
      dge.startDrag(DragSource.DefaultCopyDrop, this, this);
    }
    public void dragOver(DragSourceDragEvent dsde)
    {}
    public void dropActionChanged(DragSourceDragEvent dsde)
    {}
    /**
     * Returns "server:path" for any flavor asked for. For example, "NA:Plant/Valve1" if no server
     * name was set.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        return this.getDefaultOPCServerName(null) +':'+ this.toString();
    }
    public DataFlavor[] getTransferDataFlavors()
    {
      return new DataFlavor[] {DataFlavor.stringFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
    if (DataFlavor.stringFlavor.equals(flavor))
      return true;
    return false;
    }
    /////////////////////////////////////
    /// END BEAN DRAG AND DROP 
    ///////////////////////////

   // Color Manager
   public void setCMEnabled(boolean flag)
   {
      gIsUsingColorManager = flag;
   }
   public boolean getCMEnabled()
   {
      return gIsUsingColorManager;
   }
   public void setCMClass(String colorClass)
   {
      gColorManagerClass = colorClass;
   }
   public String getCMClass()
   {
      return gColorManagerClass;
   }
   public void setCMScheme(String colorScheme)
   {
      gColorManagerScheme = colorScheme;
   }
   public String getCMScheme()
   {
      return gColorManagerScheme;
   }
   public void setColorManager(ColorCodingManager manager)
   {
      gColorManager = manager;
   }
   public ColorCodingManager getColorManager()
   {
      return gColorManager;
   }
   /**
    * Returns gray when no manager has been set.
    */
   public Color getCMColor(String colorClass, String colorScheme, String key)
   {
       if(gColorManager != null)
            return gColorManager.getColor(colorClass,colorScheme,key);
       else
       {
         Debug.errPrint(this,"ColorManager is NULL!");
         return Color.gray;
       }
   }
   // End Color Manager

// EM_LogSource: self reporting
   public String toEventString()
   {
     return EM_LogSourceGen.createMatchAllEvent(
     get_EM_Category(),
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

// iGraphable API
     public String getPenName() {
          return get_FullOPCPath();
     }
     /**
      * Reports the box's selection, not gCurrentValue, so a disabled box still reports "0" or "1".
      */
     public String getPenValue() {
          if (isSelected()) {
               return "1";
          }
          return "0";
     }
}
