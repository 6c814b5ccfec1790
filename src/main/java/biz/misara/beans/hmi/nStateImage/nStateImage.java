package biz.misara.beans.hmi.nStateImage;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.hmiutils.EM_LogSourceGen;
import biz.misara.hmiutils.HMIInitializer;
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
import biz.misara.util.SoundPlayer;
import biz.misara.util.SoundPlayerFactory;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.mozilla.javascript.Function;

/**
 * nStateImage is a component that displays an image, or nothing based on the string value found form a single or serveal OPC based events.<br>
 * The Change-OPC-Data script return value is handled as follows:<br>
 * <ol>
 * <li>Text found in the Model is used to find another image to display.</li>
 * <li>Any other value makes the image dissapear.</li>
 * </ol>
 * Expected OPC Server dialect must be supported by the OPC_IO_Bridge object being used.<br>
 */
public class nStateImage extends JLabel implements OPCEnabled, Consumer, Retainable, JSScript, PopupEnabled, Descriptive, EM_LogSource
{
   // Constants
   public static final String NO_INIT = "NO-INIT";
   public static final String NA = "NA";
   public static final String EMPTY = "";
   public static final String NO_CATEGORY = "No_Category";

   // bean properties
   private String gOpcPathStr = NO_INIT;
   private OPC_IO_Bridge gOpcServer = null;

   // internal use
   private String gCurrentValue = null;
   private String gOPCServerName = null;
   ComboBoxModel gOpcModel = null;
   private boolean gRETAINABLE = false;
   private Hashtable gTagAliasHash = new Hashtable();
   /**
    * Keys are model values, values are ImageIcons; lookups are exact and case sensitive.
    */
   private Hashtable gImageStateLookup = new Hashtable(4);
   /**
    * Shared by all instances, keyed on resource path, filled only at runtime, and never emptied
    * here.
    */
   private static Hashtable sImageCache = new Hashtable();

   // Scripting
   private Function gDataChangeFunc = null;
   private Function gHMIChangeFunc = null;
   /**
    * The default script returns "NA", so unless the model maps "NA" the image is hidden.
    * getDescriptionVector() compares against this exact text to list only edited scripts.
    */
   private String gDataChangeScript = "function f(bean,opcHash)\n"
           + "{\n"
           + "   // bean is the java component\n"
           + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
           + "   return \"NA\";\n"
           + "}";
   private String gHMIChangeScript = "function f(bean,opcHash)\n"
           + "{\n"
           + "   // bean is the java component\n"
           + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
           + "   return \"NA\";\n"
           + "}";
   private Object[] gFuncArgs = null;
   private long gOPCCount = 1;
   private boolean gIsScripting = false;
   private Hashtable gOPCHash = null;
   //Local Sound Events
   private String gSoundLocation = null;
   private SoundPlayer gSoundPlayer = null;

   /**
    * Constructor
    *
    */
   public nStateImage()
   {
      super();
      this.setName(this.getClass().getName());
      this.setFocusable(false);
      super.setPreferredSize(new Dimension(60, 20));
      initComponents();
      // Each constructed instance is counted once in the shared counter.
      ObjectBookie.gOBJECT_COUNTER++;
   }

   /**
    * Method that intializes the gui of the object.
    */
   private void initComponents()
   {
   }

   /**
    * Method used to set the model
    *
    * @param aModel
    */
   public void set_Model(ComboBoxModel aModel)
   {
      int arraySize = aModel.getSize();
      try
      {
         for (int i = 0; i < arraySize; i++)
         {
            String entry = ((String) aModel.getElementAt(i)).trim(); // removing illegal space at beginning and end of line
            int colonPosition = entry.indexOf(':');
            // A bad entry stops the loop; entries read before it stay mapped and the error is
            // shown in a dialog. A null entry fails the same way.
            if (colonPosition == -1)
               throw new Exception("Bad model format @ " + entry);

            // The split is at the first colon, so the image path may itself contain colons:
            // "ON:/img/a.png" maps "ON" to "/img/a.png".
            String value = entry.substring(0, colonPosition);
            String imagePath = entry.substring(colonPosition + 1);

            if (!Beans.isDesignTime())
            {
               // At runtime every instance shares one ImageIcon per resource path; at design time
               // each call builds new icons.
               if (!sImageCache.containsKey(imagePath))    // only make one image icons once per image file
               {
                  URL aURL = getClass().getResource(imagePath);
                  if (aURL == null)
                  {
                     throw new Exception("Bad image path: " + imagePath);
                  }

                  ImageIcon image = new ImageIcon(aURL);
                  // The description keeps the path so getDescriptionVector() can report which file
                  // each value maps to.
                  image.setDescription(imagePath);
                  sImageCache.put(imagePath, image);
               }
               ImageIcon image = (ImageIcon) sImageCache.get(imagePath);
               gImageStateLookup.put(value, image);

               // The first model entry gives the image shown before any OPC value arrives. An
               // empty model leaves the icon and the table unchanged.
               if (i == 0)
               {
                  setIcon(image);
               }
            }
            else
            {
               URL aURL = getClass().getResource(imagePath);
               if (aURL == null)
               {
                  throw new Exception("Bad image path: " + imagePath);
               }

               ImageIcon image = new ImageIcon(aURL);
               image.setDescription(imagePath);
               gImageStateLookup.put(value, image);
               if (i == 0)
               {
                  setIcon(image);
               }
            }
         } // end for
      }
      catch (Exception err)
      {
         err.printStackTrace();
         JOptionPane.showOptionDialog(null, "nStateImage setModel() error! " + err.toString(), "Misara Error Notification.", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
      }
   }

   /**
    * Method used to control which icon is displayed.<br>
    * The index string is the key into the image lookup hash table.<br>
    * Will only execute if the app is NOT in runtime mode.
    *
    * @param index
    */
   public void set_showWhichIcon(String index)
   {
      // Only outside runtime, so the builder can preview a state without an OPC value.
      if (!HMIInitializer.gIsRuntime)
         showWhichIcon(index);
   }

   /**
    * Method used to set the currently displayed icon where the index is the
    * key to the lookup hash for the associated image file.
    *
    * @param index
    */
   public void showWhichIcon(String index)
   {
      final ImageIcon icon = (ImageIcon) gImageStateLookup.get(index);
      // Any value not in the model hides the image (a null icon below), as the class rule requires.
      if (icon == null)
      {
         Debug.errPrint(this, "[" + get_FullOPCPath() + "] received unknown value (" + index + ")");
      }

      // Values are applied on the event dispatch thread, in the order they arrive, since OPC
      // events arrive from other threads.
      ThreadUtils.invokeLaterOnEDT(new Runnable()
      {
         @Override
         public void run()
         {
            setIcon(icon);
            nStateImage.this.validate();
         }
      });

   } // end showWhichIcon()

   /**
    * This is the immediate hook for all OPC server events if scripting is
    * enabled.
    *
    * @param aTag
    * @return
    */
   private boolean processOPCTag(OPCTag aTag)
   {
      boolean readyToPrint = false;
      String aPath = aTag.getOPCPath();
      if (gTagAliasHash.containsKey(aPath))  // if a tag alias is defined use it
      {
         // An aliased tag is stored under its alias as a plain value string, not as an OPCTag, so
         // scripts see strings under aliases and OPCTag objects under full paths.
         gOPCHash.put(gTagAliasHash.get(aPath), aTag.getOPCValue());
         // The own path is aliased to "self" by set_FullOPCPath(), but the whole OPCTag is also
         // kept under its full path for the script.
         if (aPath.compareTo(gOpcPathStr) == 0)
         {
            gOPCHash.put(aPath, aTag);
         }
      }
      else
      {
         gOPCHash.put(aPath, aTag);
      }
      // if all OPC tags have arrived ok to proceed.
      if (gOPCHash.size() >= (gOPCCount + 1))
      {
         readyToPrint = true;
         if (gDataChangeFunc != null)
         {
            gCurrentValue = ExecuteScript(gDataChangeFunc);
            if (gCurrentValue == null)
            {
               // A failed script still yields a lookup key; unless the model defines "NULL", this
               // hides the image.
               gCurrentValue = "NULL";
               Debug.errPrint(this, "Failed on path: " + aPath + " , value = " + aTag.toString());
               Debug.errPrint(this, "hash value = " + gOPCHash.toString());
            }
         }
         else
         {
            Debug.errPrint(this, "javascript function is NULL!!!  How come?");
            // Without a compiled function only the own path changes the value; events on other
            // tags redisplay the previous value.
            if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0)
            {
               gCurrentValue = aTag.getOPCValue();
            }
         }
         if (gCurrentValue == null)
         {
            gCurrentValue = "NULL";
         }
      }
      else
      {
         readyToPrint = false; // not all OPC tags have arrived yet
      }
      return readyToPrint;
   } // end processOPCTag()

   /**
    * Sets a user supplied script.
    *
    * @param script
    */
   public void set_HMIChangeScript(String script)
   {
      setHMIChangeScript(script);
   }

   /**
    * Returns the user change script.
    *
    * @return
    */
   public String get_HMIChangeScript()
   {
      return getHMIChangeScript();
   }

   /**
    * Sets the data change script.
    *
    * @param script
    */
   public void set_DataChangeScript(String script)
   {
      setDataChangeScript(script);
   }

   /**
    * Returns the data change script.
    *
    * @return
    */
   public String get_DataChangeScript()
   {
      return getDataChangeScript();
   }

   /**
    * Method used to enable multiple OPC tags for scripting support. <br>The model
    * is kept until the OPC server is set.
    *
    * @param opcModel
    */
   public void set_OPCTags(ComboBoxModel opcModel)
   {
      gOpcModel = opcModel;
   }

   /**
    * Sets the enable scripting property
    *
    * @param flag
    */
   public void set_EnableScripting(boolean flag)
   {
      setEnableScripting(flag);
   }

   /**
    * Returns the state of this property.
    *
    * @return
    */
   public boolean get_EnableScripting()
   {
      return getEnableScripting();
   }

   /**
    * Set this component native name
    *
    * @param aName
    */
   public void set_AccessibleName(String aName)
   {
      setName(aName);
   }

   /**
    * Method used to add the fully qualified OPC path of the event desired.<br>
    * Calling this method after set_OPCTags(), may reset the current path key.
    *
    * @param i_fullOPCPAth
    */
   public void set_FullOPCPath(String i_fullOPCPAth)
   {
      String fp = i_fullOPCPAth.trim();
      // Aliasing the own path to "self" routes its events through the alias branch of
      // processOPCTag().
      gTagAliasHash.put(fp, "self");
      gOpcPathStr = fp;
   }

   public String get_FullOPCPath()
   {
      return gOpcPathStr;
   }

   /**
    * Method which accepts Consumer events and processes them.
    * @param product
    * @return
    */
   public boolean acceptProduct(Object product)
   {
      OPCTag aTag = processRawOPCEvent(product);
      // The product is cast to a String and parsed; a reply that cannot be parsed is refused with
      // false.
      if (aTag == null)  // illegal response string passed to object
      {
         return false;
      }
      boolean readyToPrint = true;

      // With scripting the image only changes once all expected tags have arrived.
      if (gIsScripting)
      {
         // all OPC tag presence are sensed here now instead of as they arrive via event
         readyToPrint = processOPCTag(aTag);  // always tries to decode event for scripting
      }
      else // NON-Scripting, direct one to one mapping of OPCTag events
      {
         // Without scripting every event is shown at once, one tag mapping to one image.
         gCurrentValue = aTag.getOPCValue();  // always set the value
      }

      if (readyToPrint)
      {
         showWhichIcon(gCurrentValue);
      }
      return true;
   } // end acceptProduct()

   /**
    * Returns null, this component has no consumer thread of its own.
    *
    * @return
    */
   public Thread getConsumerThreadRef()
   {
      return null;
   }

   /**
    * internal use method to register pending request
    *
    * @param listener
    * @param aPath
    */
   public void registerPathForEvents(Consumer listener, String aPath)
   {
      // A request made before a server is set is dropped, not queued; setOPCServer() registers the
      // paths again once the server exists.
      if (gOpcServer != null)
         gOpcServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
   }

   /**
    * Method used to set the OPCIO object wrapper.
    *
    * @param in
    */
   public void setOPCServer(OPC_IO_Bridge in)
   {
      // Call order matters: set_FullOPCPath() and set_EnableScripting(true) must both come before
      // this, or the own path registered is NO_INIT and the extra tags are never registered.
      gOpcServer = in;
      registerPathForEvents(this, gOpcPathStr);
      if (gOpcModel != null && gIsScripting)
         setOPCTags(gOpcModel);
      // The model is dropped even when scripting is off, so enabling scripting later does not
      // register the extra tags.
      gOpcModel = null; // we don't need this model anymore!
   }

   /**
    * Method used to set the OPC Protocol manager. Not used by this component.
    *
    * @param commManager
    */
   public void setCommManager(HMICommManager commManager)
   {
   }

   /**
    * Method used to return the OPC interface object for internal use.
    *
    * @return
    */
   public OPC_IO_Bridge getOPCServer()
   {
      return gOpcServer;
   }

   // ===========
   // Interface <OPCEnabled>
   /**
    * Method used to set the default OPC Server name at desgin time
    *
    * @param inServerName
    */
   public void setDefaultOPCServerName(String inServerName)
   {
      gOPCServerName = inServerName;
   }

   /**
    * Method used to return the default OPC server name.
    *
    * @param name
    * @return
    */
   public String getDefaultOPCServerName(String name)
   {
      // The argument is ignored; the stored name is always returned.
      return gOPCServerName;
   }

   /**
    * Method used to store the OPC access spec as the component name.
    *
    * @param spec
    */
   public void setOPCCommSpec(String spec)
   {
      this.setName(spec);
   }

   /**
    * Method used to return our OPC access spec (BeanName) from inside the bean.
    *
    * @return
    */
   public String getOPCCommSpec()
   {
      // this component may be distinquished by its ACCESSIBLE name.
      return getName();
   }

   /**
    * Method used to process a raw OPC event.
    *
    * @param product
    * @return
    */
   public OPCTag processRawOPCEvent(Object product)
   {
      return CrossroadsBabelFish.processTagResponse((String) product);
   }

   /**
    * Method for sending out an OPC request from inside the object
    *
    * @param path
    * @param value
    * @throws MisaraException
    */
   public void writeTag(String path, String value) throws MisaraException
   {
      /**
       * @todo not implemented.
       */
   }
   // Interface <OPCEnabled>
   // -----------

   // ======
   // Interface <Retainable>
   /**
    * Interface method which reports if this component's value is to be retained during a state transition operation
    *
    * @return
    */
   public boolean get_RetainValue()
   {
      return gRETAINABLE;
   }

   /**
    * Interface method which defines if this component's value is to be retained during a state transition operation
    *
    * @param val
    */
   public void set_RetainValue(boolean val)
   {
      gRETAINABLE = val;
   }

   /**
    * Interface method, returns the OPC path associated with object.
    *
    * @return
    */
   public String getRetainOPCPath()
   {
      return gOpcPathStr;
   }
   // Interface <Retainable>
   // ------

   // ======
   // Interface JSScript

   /**
    * Executes a compiled script function, returns its value as a string, or null on failure.
    *
    * @param aFunction, a pre-compiled javascript object
    * @return
    */
   public String ExecuteScript(Function aFunction)
   {
      try
      {
         if (aFunction == null)
            return null;

         // arg1 is always this nStateImage object
         String result = iJavaScript.execFunc(aFunction, gFuncArgs).toString();

         // A script returning null makes toString() throw first, so this is reached only if
         // toString() itself yields null; either way null is returned.
         if (result == null)
         {
            Debug.errPrint(this, "script exe error: Function block returned NULL!");
         }

         return result;
      }
      catch (Exception err)
      {
         Debug.errPrint(this, "script exe error: " + err.toString());
         return null;
      }
   }

   /**
    * Method used to set the data change script and compile it to executable format.<br>
    * Unlike the nState component, the return value of the data change script
    * is used to programatically change the image associated with that value.
    *
    * @param script
    */
   public void setDataChangeScript(String script)
   {
      try
      {
         gDataChangeScript = script;
         // If compiling fails, the text above is already replaced while the previously compiled
         // function stays in use.
         gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
      }
      catch (Exception err)
      {
         JOptionPane.showMessageDialog(this, "nStateImage DataChange script compile error: " + err.toString());
      }
   }

   /**
    * Returns the data change script.
    *
    * @return
    */
   public String getDataChangeScript()
   {
      return gDataChangeScript;
   }

   /**
    * Method used to set the HMI change script and compile it to executable format.<br>
    * The return value of this script is not used.
    *
    * @param script
    */
   public void setHMIChangeScript(String script)
   {
      try
      {
         gHMIChangeScript = script;
         // As with the data script, a compile failure leaves the stored text and the compiled
         // function out of step.
         gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
      }
      catch (Exception err)
      {
         JOptionPane.showMessageDialog(this, "nStateImage HMIChange script compile error: " + err.toString());
      }
   }

   /**
    * Returns the HMI change script.
    *
    * @return
    */
   public String getHMIChangeScript()
   {
      return gHMIChangeScript;
   }

   /**
    * Method used to enable multiple OPC tags for scripting support.
    *
    * @param opcModel .
    */
   public void setOPCTags(ComboBoxModel opcModel)
   {
      // One is added for this object's own path, so the loop below still visits every model entry:
      // a model of 2 gives gOPCCount = 3 and indexes 0 and 1.
      gOPCCount = 1 + opcModel.getSize(); // add one for this objects own path.

      for (int i = 0; i < gOPCCount - 1; i++)
      {
         String opcPath = opcModel.getElementAt(i).toString();
         // An alias is only taken when the colon is past position 0; an entry starting with a
         // colon is registered as written.
         if (opcPath.indexOf(':') > 0) // see if there is an alias defined
         {
            List splitList = Split.splitOn_fast(opcPath, ':');
            opcPath = (String) splitList.get(0);
            gTagAliasHash.put(opcPath, splitList.get(1));
         }
         registerPathForEvents(this, opcPath);
      } // end for
   }

   /**
    * Method used to initilize scripting objects.
    *
    * @param flag
    */
   public void setEnableScripting(boolean flag)
   {
      if (flag)
      {
         // Each enable builds a new table, so tags that already arrived are forgotten and the
         // script waits for the full set again. Disabling keeps the table and arguments.
         gOPCHash = new Hashtable(6);
         // Script arguments are this bean, the same table processOPCTag() fills (so the script
         // sees it live), and gCurrentValue as it was at this moment.
         gFuncArgs = new Object[3];
         gFuncArgs[0] = this;
         gFuncArgs[1] = gOPCHash;
         gFuncArgs[2] = gCurrentValue;
      }
      gIsScripting = flag;
   }

   /**
    * Method used to get enable scripting.
    *
    * @return
    */
   public boolean getEnableScripting()
   {
      return gIsScripting;
   }
   // Interface JSScript
   // ----------

   /**
    * Method used to set the popup menu server.
    *
    * @param aMenu
    */
   public void setPopupServer(MouseAdapter aMenu)
   {
      super.addMouseListener(aMenu);
   }

   /**
    * Method used to deliver utility print form of this object.
    *
    * @return
    */
   public Object getPrintString()
   {
      // Return because we have no dialog box editor
      return this;
   }

   /**
    * Returns description information about the current object.
    *
    * @return
    */
   public List getDescriptionVector()
   {
      NamedList aboutList = new NamedList();
      NamedList scriptList = new NamedList();
      NamedList modelList = new NamedList();

      Font mainFont = new Font("Verdana", Font.PLAIN, 11);

      aboutList.clear();
      aboutList.add(mainFont);
      aboutList.add("Descripion for " + this.toString());
      aboutList.add("Access : " + this.getOPCCommSpec());
      aboutList.add("Object's Current Value = " + gCurrentValue);

      // -----------
      if (gOPCHash != null)
      {
         aboutList.add(new JSeparator());

         // generate a reverse hash for aliases, so the below code can report which is which
         Hashtable reverseAliasLookup = new Hashtable();
         Enumeration e = gTagAliasHash.keys();
         while (e.hasMoreElements()) // hashtable loop begin
         {
            String key = (String) e.nextElement();
            Object value = gTagAliasHash.get(key);
            reverseAliasLookup.put(value, key);
         }

         e = gOPCHash.keys();
         while (e.hasMoreElements()) // hashtable loop begin
         {
            String key = (String) e.nextElement();
            Object tag = gOPCHash.get(key);

            // Entries under full paths are OPCTag objects; entries under aliases are value
            // strings.
            if (tag instanceof OPCTag)
            {
               OPCTag opctag = (OPCTag) tag;
               aboutList.add(key + " = " + opctag.getOPCValue() + ", Type=" + opctag.getOPCType());
            }
            else
            {
               String fp = (String) reverseAliasLookup.get(key);
               aboutList.add("(" + fp + ") " + key + " = " + tag.toString());
            }
         }
         aboutList.add(new JSeparator());
      }// gOPCHash

      // show hashing of events to images
      if (gImageStateLookup != null)
      {
         modelList.setName("Image Model");
         modelList.add(mainFont);
         aboutList.add(new JSeparator());
         aboutList.add(modelList);

         Enumeration e = gImageStateLookup.keys();
         while (e.hasMoreElements())
         {
            String key = (String) e.nextElement();
            String imgPath = ((ImageIcon) gImageStateLookup.get(key)).getDescription();
            modelList.add(key + " maps to " + imgPath);
         }
         aboutList.add(new JSeparator());
      }
      // end modle

      if (gIsScripting)
      {
         scriptList.setName("Scripting Enabled");
         scriptList.add(mainFont);
         scriptList.add(Color.blue);
         aboutList.add(new JSeparator());
         aboutList.add(scriptList);

         // This literal must stay identical to the initializer of gDataChangeScript, or the
         // default script is listed as if edited.
         if (gDataChangeScript.compareTo("function f(bean,opcHash)\n"
                 + "{\n"
                 + "   // bean is the java component\n"
                 + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                 + "   return \"NA\";\n"
                 + "}") != 0)
         {
            scriptList.add("Start Data Change Script ------------------");
            scriptList.addAll(Split.splitOn_noTrim(gDataChangeScript, "\n"));
            scriptList.add("End Data Change Script ------------------");
         }

         // Must stay identical to the initializer of gHMIChangeScript.
         if (gHMIChangeScript.compareTo("function f(bean,opcHash)\n"
                 + "{\n"
                 + "   // bean is the java component\n"
                 + "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
                 + "   return \"NA\";\n"
                 + "}") != 0)
         {
            scriptList.add("");
            scriptList.add("Start User Change Script ------------------");
            scriptList.addAll(Split.splitOn_noTrim(gHMIChangeScript, "\n"));
            scriptList.add("End User Change Script ------------------");
         }
         aboutList.add(new JSeparator());
      }
      return aboutList;
   }

   /**
    * Method returns defacto string object.
    *
    * @return
    */
   @Override
   public String toString()
   {
      return gOpcPathStr;
   }

   /**
    * Method used to get the event from the internalTagList.
    * @return
    */
   public String toEventString()
   {
      // Uses the full OPC path as the event source and an empty trailing field.
      return EM_LogSourceGen.createMatchAllEvent(get_EM_Category(), gOpcPathStr, get_EM_LogMessage(), EMPTY);
   }

   /**
    * Method used to enable event logging.
    *
    * @param flag
    */
   public void set_EM_EventsLogged(boolean flag)
   {
      gEventLogged = flag;
   }
   private boolean gEventLogged = false;

   /**
    * Are events being logged or not.
    *
    * @return
    */
   public boolean get_EM_EventsLogged()
   {
      return gEventLogged;
   }
   private String gEventCategory = NO_CATEGORY;

   /**
    * Returns the category of this object.
    *
    * @return
    */
   public String get_EM_Category()
   {
      return gEventCategory;
   }

   /**
    * Sets the category for all events coming from this object.
    *
    * @param category
    */
   public void set_EM_Category(String category)
   {
      gEventCategory = category;
   }
   private String gEventMessage = EMPTY;

   /**
    * Returns the static message.
    *
    * @return
    */
   public String get_EM_LogMessage()
   {
      return gEventMessage;
   }

   /**
    * Allows HMI maintainer to set message
    *
    * @param msg
    */
   public void set_EM_LogMessage(String msg)
   {
      gEventMessage = msg;
   }

   public JPopupMenu getContextMenu()
   {
      return null;
   }

   /**
    * Returns the name of the sound file played by playSound(boolean).
    *
    * @return The sound file name.
    * @see <code>playSound(boolean)</code>
    */
   public String get_SoundFile()
   {
      return gSoundLocation;
   }

   /**
    * Sets the name of the sound file played by playSound(boolean).
    *
    * @param soundLocation The sound file name.
    * @see <code>playSound(boolean)</code>
    */
   public void set_SoundFile(String soundLocation)
   {
      gSoundLocation = soundLocation;
      //now we need to init the soundPlayer interface class.
      try
      {
         URL aFileLoc = getClass().getResource(soundLocation);
         // A missing file leaves any earlier sound player in place.
         if (aFileLoc != null)
            gSoundPlayer = SoundPlayerFactory.getInstance(aFileLoc);
         else
            Debug.errPrint(this, "a sound file '" + soundLocation + "' was not found!");
      }
      catch (Exception err)
      {
         Debug.errPrint(this, err.toString());
      }
   }

   /**
    * This method starts looping the sound file, or stops it.
    */
   public void playSound(boolean flag)
   {
      // Without a loaded sound file both starting and stopping do nothing.
      if (gSoundPlayer != null)
      {
         if (flag)
            gSoundPlayer.playInLoop();
         else
            gSoundPlayer.stopPlay();
      }
   }
}
