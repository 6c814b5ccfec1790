/*
 * Shows a number as a row of image labels, one per character, using digit, decimal point, comma
 * and minus icons loaded from a resource folder and shared between instances in a static table
 * keyed by that folder. Values arrive as OPC tag responses through acceptProduct. When scripting
 * is on, tags are gathered in gOPCHash until enough distinct paths have reported, and a compiled
 * data-change script derives the shown value. gNF and the label row are rebuilt by
 * updatePanelConfiguration from the integer and fraction counts, and updateImageDigit then parses,
 * reformats and maps each character to a label. At runtime nothing is laid out or drawn until
 * setOPCServer marks the bean started and registers its paths for events.
 */
package biz.misara.beans.hmi.iImageDigit;

import biz.misara.beans.Charting.SimpleGraphFrameMaker;
import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.hmiutils.HMIInitializer;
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
import biz.misara.scripting.iJavaScript;
import biz.misara.util.Debug;
import biz.misara.util.Split;

import java.awt.Dimension;
import java.awt.GridLayout;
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
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.mozilla.javascript.Function;

public class iImageDigit extends JPanel implements OPCEnabled, Consumer, JSScript, PopupEnabled, Descriptive, Retainable, 
                                                   MouseListener, DragGestureListener, DragSourceListener, Transferable {

    private       int            gNumberOfUpdates    = 0;
    /**
     * Last value handed to updateImageDigit; in scripting mode it becomes "NULL" when nothing
     * could be derived.
     */
    private       String         gCurrentValue       = null;
    private       String         gOPCPath            = "NO_PATH";
    private       OPC_IO_Bridge  gOPCServer          = null;
    private       String         gOPCServerName      = "NA";
    private       ComboBoxModel  gOpcModel           = null;
    /**
     * Parses incoming text and reformats it to the digit pattern; updatePanelConfiguration
     * replaces its pattern and digit limits.
     */
    private       NumberFormat   gNF                 = NumberFormat.getNumberInstance();
    private       int            gNumberOfIntegers   = 3;
    private       int            gNumberOfFractions  = 0;
    @SuppressWarnings("unchecked")
    private       Hashtable      localIconLookup     = null;
    private       boolean        gRETAINABLE         = false;
    /**
     * Set by storeImages; updateImageDigit draws nothing before it.
     */
    private       boolean        IMAGES_LOADED       = false;
    /**
     * Set only by setOPCServer; while false at runtime, updates and panel rebuilds are skipped.
     */
    private       boolean        gIsStarted          = false;
    /**
     * Once an extension is found, storeImages stops probing and uses localExtention for every
     * later file, also after a later path change.
     */
    private       boolean        gHaveExtention      = false;
    private       String         DEFAULT_EXTENSION   = null;
    /**
     * Index 0 holds the sign; the rest take the formatted characters from left to right.
     */
    private       JLabel[]       gLabels             = null;
    private       String         _imagePath          = null;
    /**
     * Redrawn whenever the integer or fraction count changes.
     */
    private       String         _initialValue       = "123.123";
    private       String         localExtention      = null;

    /**
     * Characters that may have an icon; ".", "," and "-" are loaded from files named decimal,
     * comma and minus, the digits from files named by the digit.
     */
    private static final String   sFileListIDs[]      = {"1","2","3","4","5","6","7","8","9","0",".",",","-"};
    /**
     * Tried in this order; the first that resolves wins.
     */
    private static final String   supportedExtentions[]= {".png",".PNG",".gif",".GIF",".jpg",".JPG"};
    @SuppressWarnings("unchecked")
    private static       Hashtable sIconLookup        = new Hashtable();
    private static       long      sNumberOfInstances = 0;
    private         Function gDataChangeFunc = null;
    private         Function gHMIChangeFunc   = null;
    // Default script template
    private         String  gDataChangeScript = "function f(bean,opcHash)\n{\n"+
                                                "   // bean is the java component\n"+
                                                "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"+
                                                "   return \"NA\";\n"+
                                                "}";
    /**
     * Same text as the data-change default; getDescriptionVector treats a script equal to this
     * text as unset and leaves it out.
     */
    private         String  gHMIChangeScript = "function f(bean,opcHash)\n{\n"+
                                                "   // bean is the java component\n"+
                                                "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"+
                                                "   return \"NA\";\n"+
                                                "}";
    private         Object[] gFuncArgs      = null;    // Bean and HashTable
    /**
     * Starts at 1 for the main path; setOPCTags adds the number of extra tags.
     */
    private         long      gOPCCount     = 1;       // How many oPCTags are we watching
    private         boolean   gIsScripting  = false;   // Is this bean scripted
    @SuppressWarnings("unchecked")
    private         Hashtable gOPCHash      = null;    // Container for OPCTags
    
    /** Creates new form iImageDigit */
    public iImageDigit() 
    {
        // Counted under the class lock because finalize counts down on the finalizer thread.
        synchronized (iImageDigit.class)
        {
            sNumberOfInstances++;
        }
        this.setName("iImageDigit");
        initComponents();

        // In a GUI builder at design time no mouse or drag listeners are attached.
        if (!Beans.isDesignTime())
        {
           this.addMouseListener(this);
           // Setup our drag detection
           DragSource dragSource = DragSource.getDefaultDragSource();
           // The panel is both the drag component and the gesture listener.
           dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        }
        ObjectBookie.gOBJECT_COUNTER++;
    }
    
    public void finalize()
    {
        // The finalizer thread counts down under the same lock as the constructors count up.
        synchronized (iImageDigit.class)
        {
            sNumberOfInstances--;
            // When the last instance goes, the shared icons are dropped and the next instance
            // reloads them from the resources.
            if(sNumberOfInstances == 0)
            {
               sIconLookup.clear();
            }
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // One row with as many columns as labels, so each character gets an equal share of the
        // width.
        setLayout(new GridLayout(1, 0));

        setFocusable(false);
        setMinimumSize(new Dimension(20, 20));
        setName("iImageDigit");
        setPreferredSize(new Dimension(100, 30));
    }
    
    /********************************************************************
     * Begin Setter and Getters here.
     ********************************************************************/
    public void set_FullOPCPath(String i_fullOPCPAth)
    {
        gOPCPath = i_fullOPCPAth;
    }
    
    public void set_AccessibleName(String aName)
    {
        this.setName(aName);
    }
    
    public void set_imagePath(String imagePath)
    {
       // The trailing slash lets storeImages append file names directly; a null path throws here.
       if(! imagePath.endsWith("/"))
         _imagePath = imagePath+"/";
       else
         _imagePath = imagePath;

       // Loads icons but does not redraw; the next updateImageDigit call uses them.
       storeImages();
    }
    
    public void set_initialValue(final String _initialValue)
    {
       this._initialValue = _initialValue;
       // At runtime before setOPCServer this only stores the value.
       updateImageDigit(_initialValue);
    }

    public void set_NumIntegers(final int intPlaces)
    {
       // Rebuilding the labels empties them, so the initial value is redrawn afterwards.
       gNumberOfIntegers = intPlaces;
       updatePanelConfiguration();
       // To recalculate the gNF
       updateImageDigit(_initialValue);
    }

    public void set_NumFractions(final int fracPlaces)
    {
       gNumberOfFractions = fracPlaces;
       updatePanelConfiguration();
       // To recalculate the gNF
       updateImageDigit(_initialValue);
    }

    public void set_ImageType(String itype)
    {
    }

    public String get_ImageType()
    {
       return DEFAULT_EXTENSION;
    }
    
    /*****************************************************************************************
     * Implementation of JSScript Interface
     *****************************************************************************************/ 
    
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
       // Only stored; setOPCServer registers these tags if scripting is on and then drops the
       // model.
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
    
    /********************************************************************
     * End Setter and Getters
     ********************************************************************/

    private void updateImageDigit(final String dataStr)
    {
        // Stays true while only leading zeros have been seen, so they are blanked.
        boolean startNumber = true;

        if(HMIInitializer.gIsRuntime && !gIsStarted)
          return;

        // Needs both the icons and the label row; without them the call is a silent no-op.
        if (IMAGES_LOADED && gLabels != null && gLabels[0] != null)
        {
           char [] chars     = null;
           String  formattedValue = null;
           // Null or empty input leaves the previous display unchanged.
           if ((dataStr != null) && (dataStr.compareTo("") != 0))
           {
              try
              {
                 // Parse then format forces the text into the pattern: with 3 integers and 1
                 // fraction, "5" becomes "005.0" and "-102" becomes "-102.0"; more integer digits
                 // than allowed lose the high-order ones, so 1234 gives "234.0".
                 formattedValue = gNF.format(gNF.parse(dataStr));
              }
              catch (Exception err)
              {
                 System.err.println("updateImageDigit(): Error formatting number!");
                 System.err.println(err.toString());
                 // Unparsable input such as "NULL" ends here, keeping the previous display.
                 return;
              } 
              chars  = formattedValue.toCharArray();
              int charsLength = chars.length;
              int startPoint=0;
              int labelPointer = 1;
              // The minus sign goes on label 0, as an icon when one was loaded, otherwise as text.
              if (chars[0] == '-')
              {
                   if (localIconLookup.containsKey("-") )
                      gLabels[0].setIcon((ImageIcon) localIconLookup.get("-"));
                   else
                      gLabels[0].setText("-");
                  startPoint=1;
              }
              else
              {
                 gLabels[0].setIcon(null);
                 // a "-" shown as text, for want of a minus image, goes too
                 gLabels[0].setText("");
              }
              try 
              {
                 // Characters fill labels from index 1; a formatted text longer than the labels
                 // fails with an index error and reaches the dialog below.
                 for(int i = startPoint; i < charsLength;i++ )
                 {
                    JLabel tmpLabel = gLabels[labelPointer++];
                    
                    // Just get rid of all leading zeros; the last digit stays, so zero shows as 0
                    if ((startNumber == true) && (chars[i] == '0') && (i < charsLength - 1))
                            tmpLabel.setIcon(null);
                    else
                    {
                      startNumber = false;
                      String key = String.valueOf(chars[i]);
                      if(localIconLookup.containsKey(key))
                      {
                         ImageIcon img = (ImageIcon) localIconLookup.get(key);
                         tmpLabel.setIcon(img);
                      }
                      else
                      {
                         // A character without an icon, for example one whose file failed to load,
                         // is shown as text.
                         tmpLabel.setText(String.valueOf(chars[i]));
                      }
                    }
                 }
              } 
              catch (Exception err) 
              {
                  String message = "Error in assigning images! ("+formattedValue+")("+String.valueOf(dataStr)+")"+err.toString();
                  String title = "Acme Error Notification. Bad format!";
                  // Modal dialog with no parent, so each bad value blocks until dismissed.
                  JOptionPane.showOptionDialog(null,
                              message,
                              title,
                              JOptionPane.DEFAULT_OPTION,
                              JOptionPane.ERROR_MESSAGE,
                              null,
                              null,
                              null);
               }              
           }
       }
    }
    
    private void updatePanelConfiguration()
    {
       if(HMIInitializer.gIsRuntime && !gIsStarted)
          return;

       // One label per digit plus one for the sign, and one more for the decimal point when there
       // are fractions: 3 and 1 give 6 labels, 3 and 0 give 4.
       int numOfLabels = gNumberOfIntegers + gNumberOfFractions+1;

       if (gNumberOfFractions > 0)
                  numOfLabels++;
       // With no fractions the last slot stays the null character, which trim removes, so 3 and 0
       // give the pattern "000".
       char pattern[]  = new char[numOfLabels];
       for(int i=0;i<gNumberOfIntegers;i++)
          pattern[i] = '0';

       if(gNumberOfFractions > 0)
       {
           pattern[gNumberOfIntegers]= '.';
           // The pattern gets one zero more than the fraction count; setMaximumFractionDigits
           // below lowers the minimum too, so 3 and 1 end as "000.0".
           for (int i=gNumberOfIntegers+1;i<numOfLabels;i++)
              pattern[i] = '0';
       }

       ((DecimalFormat)gNF).applyPattern(String.valueOf(pattern).trim());
       gNF.setMaximumIntegerDigits(gNumberOfIntegers);
       gNF.setMaximumFractionDigits(gNumberOfFractions);
 
       // Prepare the labels and update the panel
       gLabels = new JLabel[numOfLabels];
       // Old labels are discarded; the new ones stay empty until the next updateImageDigit.
       this.removeAll();
       
       for (int i=0;i<numOfLabels;i++)
       {
          gLabels[i] = new JLabel("");
          this.add(gLabels[i]);
       }
    }

    @SuppressWarnings("unchecked")
    private void storeImages()
    {
        String filename = "";
        String key;
        
        // The first instance to use a folder creates its table; later ones reuse it.
        if(!sIconLookup.containsKey(_imagePath))
            sIconLookup.put(_imagePath,new Hashtable());
        
        localIconLookup = (Hashtable) sIconLookup.get(_imagePath);
    
        // Gather the files
        for (int i=0;i<sFileListIDs.length;i++)
        {
           try
           {
              key = sFileListIDs[i];
              if(key.compareTo(".") == 0)
                 filename = "decimal";
              else if(key.compareTo(",") == 0)
                 filename = "comma";
              else if(key.compareTo("-") == 0)
                 filename = "minus";
              else 
                 filename = key;

              // Only characters not yet cached are loaded, so a second instance with the same
              // folder reads no files.
              if (!localIconLookup.containsKey(key))
              {
                 // Probing starts with the file for "1", so the extension of that file decides for
                 // all characters.
                 if(!gHaveExtention)
                 {
                    // Lookup extention if you don't know it yet
                    for (int ext=0;ext<supportedExtentions.length;ext++)
                    {
                      URL url = this.getClass().getResource(_imagePath+filename+supportedExtentions[ext]);
                      if(url != null)
                      {
                         gHaveExtention = true;
                         localExtention = supportedExtentions[ext];
                         break;
                      }
                    }
                 }
                 if(gHaveExtention)
                 {
                    URL  url = this.getClass().getResource(_imagePath+filename+localExtention);
                    // A missing file is logged; new ImageIcon with a null URL then throws, the
                    // empty catch skips the character, and it is later drawn as text.
                    if (url == null)
                       Debug.errPrint(this,"File: "+_imagePath+filename+" not found!");
                    ImageIcon digit = new ImageIcon(url);
                    localIconLookup.put(key,digit);
                 }
              }
           }
           catch (Exception e)
           {
           }
        }
        // Set even if some or all files were missing.
        IMAGES_LOADED = true;
    }

    /* OPCEnabled, Consumer - Methods so we can get our newly
     * updated data Update the image(s) to the conditions
     */
    public boolean acceptProduct(Object product)
    {
        // The product must be a String; an unparsable response is refused with false.
        OPCTag aTag = CrossroadsBabelFish.processTagResponse((String)product);
        if(aTag == null)
           return false;
   
        boolean readyToPrint = true;
        // In scripting mode, tags are collected in gOPCHash, keyed on their OPC path, until
        // gOPCCount distinct paths have reported. Before that, the display is redrawn with the
        // previous value. gOPCHash exists once scripting is enabled or a script setter has run.
        if (gIsScripting == true)
        {
           String aPath = aTag.getOPCPath();
           gOPCHash.put(aPath,aTag);
           
           // Example: with two extra tags gOPCCount is 3, so the first two distinct paths only
           // wait; from the third on every event is evaluated, since the hash keeps its entries.
           if (gOPCHash.size() >= gOPCCount)
           {
              readyToPrint =  true;
              // A script's result replaces the value; without a script only an event for the main
              // path changes it.
              if (gDataChangeFunc != null)
              {
                 gCurrentValue = ExecuteScript(gDataChangeFunc);
                 if(gCurrentValue == null)
                     gCurrentValue = "NULL";
              }
              else if(aTag.getOPCPath().compareTo(gOPCPath)==0)
                 gCurrentValue = aTag.getOPCValue();
               
              if(gCurrentValue == null)
                 gCurrentValue = "NULL";
           }
           else
           {
              // keep waiting for more events from other tags
              readyToPrint = false;
           }
        }
        else
        {
           gCurrentValue = aTag.getOPCValue();
        }
        // Runs also while waiting, then redrawing the previous value.
        updateImageDigit(gCurrentValue);

        return true;
    }
    
    public Thread getConsumerThreadRef()
    {
        return null;
    }
    
    /**
     * Without a server the request is dropped, so registration only takes effect from setOPCServer
     * on.
     */
    public void registerPathForEvents(Consumer listener, String aPath)
    {
        if(gOPCServer != null)
           gOPCServer.submitPermanentHashKeyRequest(listener,CrossroadsBabelFish.makeRequestHashKey(aPath));
    }
    
    public void setOPCServer(OPC_IO_Bridge in)
    {
        gOPCServer = in;
        // Set before updatePanelConfiguration, which is skipped at runtime while the bean is not
        // started.
        gIsStarted = true;
        updatePanelConfiguration();
        // Registers "NO_PATH" when no path was set.
        if(gOPCPath != null)
           registerPathForEvents(this,gOPCPath);
        if((gOpcModel != null) && (gIsScripting == true))
           setOPCTags(gOpcModel);
        // Dropped so a second call does not register the extra tags again.
        gOpcModel = null;
    }

    public void setCommManager(HMICommManager commManager){}
    
    public OPC_IO_Bridge getOPCServer()
    {
        return gOPCServer;
    }
    
    public void setDefaultOPCServerName(String inServerName)
    {
        gOPCServerName = inServerName;
    }
    
    public String getDefaultOPCServerName(String name)
    {
        // The argument is ignored.
        return gOPCServerName;
    }
    
    public void setOPCCommSpec(String spec)
    {
        // Shares the component name with set_AccessibleName, so the last call wins.
        this.setName(spec);
    }
    
    public String getOPCCommSpec()
    {
        return this.getName();
    }

    public OPCTag processRawOPCEvent(Object product)
    {
        return CrossroadsBabelFish.processTagResponse((String)product);
    }

    public void writeTag(String path, String aValue){}


    /**
     * Runs the function with the bean and the shared tag table; any failure is logged and yields
     * null, which acceptProduct turns into "NULL".
     */
    public String ExecuteScript(Function func)
    {
        try
        {
           if (func == null)
               return null;
           String result = iJavaScript.execFunc(func,gFuncArgs).toString();
           if(result == null)
              System.err.println("----> iLabel[" + gOPCPath + "] script exe error: script returned NULL!!!");
           return result;
        }
        catch (Exception err)
        {
            System.err.println("----> iLabel[" + gOPCPath + "] script exe error: " + err.toString());
            return null;
        }
    }
    
    public void setDataChangeScript(String script)
    {
        try
        {
            // The table is created once and the same object sits in gFuncArgs, so tags added later
            // are visible to the script.
            if(gOPCHash == null)
            {
               gOPCHash = new Hashtable();
               gFuncArgs = new Object[2];
               gFuncArgs[0] = this; 
               gFuncArgs[1] = gOPCHash;
            }
            // Stored before compiling, so after a compile error the getter returns the new text
            // while the earlier compiled function stays in use.
            gDataChangeScript = script;
            gDataChangeFunc   = iJavaScript.compileFunc(gDataChangeScript);
        }
        catch(Exception err)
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
            if(gOPCHash == null)
            {
               gOPCHash = new Hashtable();
               gFuncArgs = new Object[2];
               gFuncArgs[0] = this; 
               gFuncArgs[1] = gOPCHash;
            }
            gHMIChangeScript = script;
            gHMIChangeFunc   = iJavaScript.compileFunc(gHMIChangeScript);
        }
        catch(Exception err)
        {
           JOptionPane.showMessageDialog(this,"iLabel HMIChange script compile error: "+err.toString());
        }
    }
    
    public String getHMIChangeScript()
    {
        return gHMIChangeScript;
    }
    
    public void setOPCTags(ComboBoxModel opcModel)
    {
        // Example: a model with 2 entries gives gOPCCount 3, counting the main path.
        gOPCCount = 1+opcModel.getSize();
        for(int i=0;i<(gOPCCount-1);i++)
           registerPathForEvents(this,opcModel.getElementAt(i).toString());
    }
    
    public void setEnableScripting(boolean flag)
    {
        // acceptProduct collects the tags in gOPCHash, even when no script setter has run
        if(flag && gOPCHash == null)
        {
           gOPCHash = new Hashtable();
           gFuncArgs = new Object[2];
           gFuncArgs[0] = this;
           gFuncArgs[1] = gOPCHash;
        }
        gIsScripting = flag;
    }
    
    public boolean getEnableScripting()
    {
        return gIsScripting;
    }
    
    public String get_imagePath()
    {
       return _imagePath;
    }
    
    /**
     * The menu reacts to this panel's mouse events.
     */
    public void setPopupServer(MouseAdapter aMenu){	addMouseListener(aMenu);}
    public JPopupMenu getContextMenu(){	return null;}
    
    public boolean get_RetainValue() { return gRETAINABLE;}
    
    public void set_RetainValue(boolean val) { gRETAINABLE = val;}
    
    public String getRetainOPCPath() { return gOPCPath;}

    public Object getPrintString()
    {
        return this;
    }

    /**
     * Lines for an information display: the access name, then either each collected tag's value in
     * Hashtable order or the plain current value, then the scripting state.
     */
    @SuppressWarnings("unchecked")
    public List getDescriptionVector()
    {
        List aboutList = new ArrayList();
        aboutList.clear();

        aboutList.add("Access : "+ getOPCCommSpec());
        
        if (gOPCHash != null)
        {
           aboutList.add("Objects CurrentValue = "+gCurrentValue);
           aboutList.add("");
           aboutList.add("Start Current Values -----------------");
           Enumeration e = gOPCHash.keys();
           // select each entry in the Hashtable
           while(e.hasMoreElements())
           {
             String key = (String)e.nextElement();
             aboutList.add(key+" = "+((OPCTag)gOPCHash.get(key)).getOPCValue());
           }
           aboutList.add("End Current Values -----------------");
        }
        else
        {
           aboutList.add("Descripion for "+toString());
           aboutList.add("Current Value = "+gCurrentValue);
        }

        if (gIsScripting)
        {
            aboutList.add("Scripting is Enabled");
            // DataChange
            if(gDataChangeScript.compareTo("function f(bean,opcHash)\n{\n"+
                                           "   // bean is the java component\n"+
                                           "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"+
                                           "   return \"NA\";\n"+
                                           "}") != 0)
            {
               aboutList.add("");
               aboutList.add("Start Data Change Script ------------------");
               aboutList.addAll(Split.splitOn_noTrim(gDataChangeScript,"\n"));
               aboutList.add("End Data Change Script ------------------");
            }
            // HMIChange
            if(gHMIChangeScript.compareTo("function f(bean,opcHash)\n{\n"+
                                          "   // bean is the java component\n"+
                                          "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"+
                                          "   return \"NA\";\n"+
                                          "}") != 0)
            {
               aboutList.add("");
               aboutList.add("Start User Change Script ------------------");
               aboutList.addAll(Split.splitOn_noTrim(gHMIChangeScript,"\n"));
               aboutList.add("End User Change Script ------------------");
            }
        }
        else
            aboutList.add("Scripting is Disabled");
        return aboutList;
    }

    public String toString()
    {
        // The OPC path doubles as the drag text and the description title.
        return gOPCPath;
    }
 
    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mousePressed(MouseEvent e)
    {
        // Ctrl and the left button must both be held during the press; other modifiers may also be
        // down.
        long goodMask = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        if ( (e.getModifiersEx() & goodMask) == goodMask)
        {
           new SimpleGraphFrameMaker(getOPCServer(),getDefaultOPCServerName(null),gOPCPath);
        }
    }

    public void mouseReleased(MouseEvent e) {}

    public void dragDropEnd(DragSourceDropEvent dsde) {}

    public void dragEnter(DragSourceDragEvent dsde) {}

    public void dragExit(DragSourceEvent dse) {}

    public void dragGestureRecognized(DragGestureEvent dge) 
    {
        // The panel is both the Transferable and the drag source listener.
        dge.startDrag(DragSource.DefaultCopyDrop, this, this);
    }

    public void dragOver(DragSourceDragEvent dsde) {}

    public void dropActionChanged(DragSourceDragEvent dsde) {}

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
    {
        // Returns "serverName:path" whatever flavor is asked for.
        return getDefaultOPCServerName(null)+':'+this.toString();
    }

    public DataFlavor[] getTransferDataFlavors() 
    {
        // No flavors are advertised and isDataFlavorSupported answers false for any flavor.
        return new DataFlavor[0];
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) 
    {
        return false;
    }
}
