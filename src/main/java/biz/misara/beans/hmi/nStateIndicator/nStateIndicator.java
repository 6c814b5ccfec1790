/*
 * Shows one OPC tag's state as a panel whose background colour comes from a state-to-colour table.
 * set_Model fills that table from "state:colour" entries. acceptProduct parses each incoming
 * product into a tag, takes either its value or a data-change script's result as the current
 * state, and hands the repaint to the event dispatch thread. For scripting to work, the full path
 * and set_EnableScripting(true) must come before setOPCServer. That call registers the own path
 * and, only when scripting is on, the extra tags from the stored model.
 */
package biz.misara.beans.hmi.nStateIndicator;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.Retainable;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.Split;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.mozilla.javascript.Function;

public class nStateIndicator extends JPanel implements Consumer, OPCEnabled, Retainable
{   
    // <editor-fold defaultstate="collapsed" desc="Variable Dec">   
    public static final String NAME = "nStateIndicator";
    /**
     * Preferred size applied by the constructor.
     */
    private static final Dimension gPrefSize = new Dimension(60,19);
    /**
     * Stays "NO-INIT" until set_FullOPCPath runs. It is also the value of toString and
     * getRetainOPCPath.
     */
    private String gOpcPathStr = "NO-INIT";
    private OPC_IO_Bridge gOpcServer = null;
    /**
     * Latest state string from a tag or a script. safe_updateSelf uses it as the key into
     * stateLookup.
     */
    private String gCurrentValue = "";
    private String gOPCServerName = "NA";
    /**
     * Fallback colour for states that have no entry. Only the overridden setBackground updates it,
     * so the colours chosen in safe_updateSelf never overwrite it.
     */
    private Color gOrigColor = Color.DARK_GRAY;
    /**
     * Tag list held until setOPCServer uses it, then set back to null.
     */
    ComboBoxModel gOpcModel = null;
    private boolean gRETAINABLE = false; // for internal use on preserving state
    
    /**
     * Maps state name to Color. Entries only accumulate, and a repeated state name keeps the
     * colour from its last entry.
     */
    private Hashtable stateLookup = new Hashtable();
    
    //  Scripting variables
    private Function gDataChangeFunc = null;
    private Function gHMIChangeFunc = null;
    
    /**
     * Default text for both scripts. It is not compiled until a setter is called, so
     * gDataChangeFunc stays null until then. getDescriptionVector compares against this exact text
     * to decide whether a script is worth listing.
     */
    private String gDataChangeScript = "function f(bean,opcHash)\n" +
"{\n" +
"   // bean is the java component\n" +
"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n" +
"   return \"NA\";\n" +
"}";
    private String gHMIChangeScript = "function f(bean,opcHash)\n" +
"{\n" +
"   // bean is the java component\n" +
"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n" +
"   return \"NA\";\n" +
"}";
    /**
     * Built by setEnableScripting(true) as {this, gOPCHash}, so scripts see the same hash that
     * acceptProduct fills.
     */
    private Object[] gFuncArgs = null;
    /**
     * Holds 1 plus the number of extra tags. The own path adds two hash entries ("self" plus the
     * path itself) and every other tag adds one, so acceptProduct waits for gOPCCount+1 entries.
     * Example: two extra tags give gOPCCount 3, which needs 4 entries.
     */
    private long     gOPCCount = 1;
    private boolean gIsScripting = false;
    private Hashtable gOPCHash = null;
    /**
     * Maps an OPC path to its alias; at runtime the own path maps to "self".
     */
    private Hashtable gTagAliasHash = new Hashtable();
    // </editor-fold>
    
    
    /** Creates new form nStateIndicator */
    public nStateIndicator() 
    {
        super.setPreferredSize(gPrefSize);
        setName(getClass().getName());
        // Counts created instances in a shared static counter.
        ObjectBookie.gOBJECT_COUNTER++;
    }

 // <editor-fold defaultstate="collapsed" desc="generated">
    private void initComponents() 
    {
    }
// </editor-fold> 
    
    // <editor-fold defaultstate="collapsed" desc="Setters/Getters">
    public void set_Model(ComboBoxModel aModel)
    {
        // Each entry is split at its first colon: "RUN:#00FF00" stores "RUN" with
        // Color.decode("#00FF00"). An entry with no colon, or with a colour that fails to decode,
        // raises a dialog and is skipped. Elements that are not Strings throw ClassCastException.
        int stateListSize = aModel.getSize();
        for(int i=0; i<stateListSize; i++)
        {
            String entry = (String)aModel.getElementAt(i);
            int colonPosition = entry.indexOf(':');
            if(colonPosition==-1)
                JOptionPane.showOptionDialog(null,
                    "Malformed entry. Please use 'name:value' format for item " + (String)aModel.getElementAt(i),
                    "Misara Error Notification. Bad format!",
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE, 
                    null, null, null);
            else
            {
                String state = entry.substring(0, colonPosition);
                String color = entry.substring(colonPosition+1);
                
                try {
                    stateLookup.put(state, Color.decode(color));
                } catch (Exception err) {
                    JOptionPane.showMessageDialog(this, err.getMessage(), "nStateIndicator" + this.getName(), JOptionPane.WARNING_MESSAGE);
                }
                }
            }
        }
    
    /** Set the background color
     *
     * @param bg
     */
    @Override
    public void setBackground(java.awt.Color bg)
    {
        // Records the colour as the fallback before applying it.
        gOrigColor = bg;
        super.setBackground(bg);
    }
    
    /** Set the event handler
     *
     * @param in
     */
    public void set_HMIChangeScript(String in) { setHMIChangeScript(in); }
    
    /** Get the event handler
     *
     * @return
     */
    public String  get_HMIChangeScript()       { return getHMIChangeScript();}
    
    /** Set the OPC change event handler
     *
     * @param in
     */
    public void set_DataChangeScript(String in){ setDataChangeScript(in);}
    
    /** Get the OPC change event handler
     *
     * @return
     */
    public String  get_DataChangeScript()      { return getDataChangeScript();}
    
    /** Set the model of OPC tags to register once the server is set
     *
     * @param in
     */
    public void set_OPCTags(ComboBoxModel in)
    {
        gOpcModel = in;
    }
    
    /** Enable OPC scripting
     *
     * @param in
     */
    public void set_EnableScripting(boolean in){ setEnableScripting(in);}
    
    /** Get the state of OPC scripting
     *
     * @return
     */
    public boolean get_EnableScripting() { return getEnableScripting();}
    
    /** Set the comm spec name for this object
     *
     * @param aName
     */
    public void set_AccessibleName(String aName) {setOPCCommSpec(aName);}
    /**
     * Trims the path and, outside design time, aliases it as "self". It does not register for
     * events; setOPCServer does that with whatever path is set when it runs.
     */
    public void set_FullOPCPath(String i_fullOPCPAth) 
    {
        String fp = i_fullOPCPAth.trim();
    
        if(!Beans.isDesignTime())
            gTagAliasHash.put(fp, "self");
    
        gOpcPathStr  = fp;
        setToolTipText("IND:"+gOpcPathStr);
    }
    
    /** Get the full OPC path of this object
     *
     * @return
     */
    public String get_FullOPCPath() {return gOpcPathStr;}
    
    // </editor-fold> 
    
    // <editor-fold defaultstate="collapsed" desc="OPCTag Processing">
    public boolean acceptProduct(Object product)
    {
        // A product that cannot be parsed into a tag is rejected with false.
        OPCTag aTag = processRawOPCEvent(product);
        if (aTag == null) return false;
        
        if (gIsScripting)
        {
            // Build the HASH
            String aPath = aTag.getOPCPath();
            // An aliased path stores its value string under the alias. The own path also stores
            // the whole OPCTag under its path, and unaliased paths store only the OPCTag.
            if(gTagAliasHash.containsKey(aPath))
            {
                gOPCHash.put(gTagAliasHash.get(aPath), aTag.getOPCValue());

                if (aPath.compareTo(gOpcPathStr) == 0)
                	gOPCHash.put(aPath, aTag);
            } 
            else
                gOPCHash.put(aPath, aTag);

            // The state is not recomputed until every expected tag has reported at least once;
            // until then the previous gCurrentValue is repainted.
            if(gOPCHash.size() >= gOPCCount+1)
            {
                // The script result becomes the state. ExecuteScript returns null if the script
                // throws, and the hash is then dumped to stderr.
                if(gDataChangeFunc != null)
                {
                    gCurrentValue = ExecuteScript(gDataChangeFunc);
                    if(gCurrentValue == null)
                    {
                        String myclass = getClass().getName();
                        System.err.println(myclass + ": Failed on path: " + aPath + " , value = " + aTag.toString());
                        System.err.println(myclass + ": Hash value = " + gOPCHash.toString());
                    }
                }
                else
                {
                    // Without a compiled script, only updates for the own path change the state.
                    if(aTag.getOPCPath().compareTo(gOpcPathStr) == 0)
                        gCurrentValue = aTag.getOPCValue().trim();
                }
               
                // A null result becomes the literal "NULL", which set_Model can map to a colour
                // like any other state.
                if(gCurrentValue == null)
                    gCurrentValue = "NULL";
            }
        }
        else
        {
            // Without scripting, the value of any accepted tag becomes the state, whatever path it
            // carries.
            gCurrentValue = aTag.getOPCValue().trim();
        }
        
        // Swing components are changed only on the event dispatch thread. gCurrentValue is read
        // when the task runs, so it shows the newest value at that moment.
        ThreadUtils.invokeLaterOnEDT(
          new Runnable()
          {
              @Override
              public void run()
              {
                  nStateIndicator.this.safe_updateSelf();
              }
          }
        );
              
        return true;
    }
    /**
     * Calls super.setBackground so that the chosen colour does not replace gOrigColor.
     */
    private void safe_updateSelf()
    {
        Object temp = stateLookup.get(gCurrentValue);

        if(temp!=null)
            super.setBackground((Color)temp);
        else
            super.setBackground(gOrigColor);
        
        (this).validate();
    }
    
    /** Interface implementation, not used.
     *
     * @return
     */
    public Thread getConsumerThreadRef()
    {
        return null;
    }
    
    /**
     * register an IO Pair
     */
    public void registerPathForEvents(Consumer listener, String aPath)
    {
        // Without a server this does nothing, so registrations made before setOPCServer are not
        // queued.
        if(gOpcServer!=null)
        {
            gOpcServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
        }
    }
    
    public void setOPCServer(OPC_IO_Bridge in)
    {
        gOpcServer = in;
        registerPathForEvents(this, gOpcPathStr);
        
        if(gOpcModel!=null && gIsScripting)
        {
            setOPCTags(gOpcModel);
        }
        // The model is discarded even when scripting is off, so a later setOPCServer call does not
        // register the extra tags.
        gOpcModel = null;
    }
    
    public void setCommManager(HMICommManager in)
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
     * The argument is ignored.
     */
    public String getDefaultOPCServerName(String name)
    {
        return gOPCServerName;
    }
    
    /**
     * The comm spec is kept as the Swing component name.
     */
    public void setOPCCommSpec(String spec)
    {
        setName(spec);
    }
    public String getOPCCommSpec()
    {
        return getName();
    }
    
    public OPCTag processRawOPCEvent(Object product)
    {
        // Products must be Strings; any other type throws ClassCastException.
        return CrossroadsBabelFish.processTagResponse((String)product);
    }
    
    public void writeTag(String path, String value)
    throws MisaraException
    {
        // Writes are silently skipped until a server is set.
        if(gOpcServer!=null)
        {
            gOpcServer.syncWriteTag(path, value);
        }
    } 
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Scripting">
    public boolean get_RetainValue()
    {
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
    
    /**
     * Returns the script result as text. It returns null when func is null or when execution
     * throws, and the error is printed.
     */
    public String ExecuteScript(Function func)
    {
        try
        {
            if(func==null)
                return null;
            
            Object out = iJavaScript.execFunc(func, gFuncArgs);
            return out.toString();
        }catch(Exception err)
        {
            System.err.println("----> nComboBox script exe error: " + err.toString());
        }
        return null;
    }
    
    public void setDataChangeScript(String script)
    {
        try
        {
            // The text is stored before compiling. On a compile error the new text is kept while
            // gDataChangeFunc still holds the previous function.
            gDataChangeScript = script;
            gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
        }catch(Exception err)
        {
            JOptionPane.showMessageDialog(this, "nComboBox DataChange script compile error: " + err.toString());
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
            // Same order as setDataChangeScript: a failed compile leaves the old function with the
            // new text.
            gHMIChangeScript = script;
            gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
        }catch(Exception err)
        {
            JOptionPane.showMessageDialog(this, "nComboBox HMIChange script compile error: " + err.toString());
        }
    }
    public String getHMIChangeScript()
    {
        return gHMIChangeScript;
    }
    
    public void setOPCTags(ComboBoxModel opcModel)
    {
        // Every entry counts toward gOPCCount, even if it fails to register.
        gOPCCount = 1 + opcModel.getSize();
        for( int i = 0; i<gOPCCount-1; i++ )
        {
            String opcPath = opcModel.getElementAt(i).toString().trim();
            // split the alias
            if(opcPath.indexOf(':')>0)
            {
                List splitList = Split.splitOn_fast(opcPath, ':');

                opcPath = (String)splitList.get(0);
                gTagAliasHash.put(opcPath, splitList.get(1));
            }

            registerPathForEvents(this, opcPath);
        }
    }
    
    public void setEnableScripting(boolean flag)
    {
        // Enabling replaces the hash, dropping values already gathered. Disabling leaves the hash
        // and arguments as they are.
        if(flag==true)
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
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="GUI SUPPORT">
    
    /** Implementation of the drill down popup.
     *
     * @param aMenu
     */
    public void setPopupServer(MouseAdapter aMenu)
    {
        // Each call adds another listener; none are removed.
        super.addMouseListener(aMenu);
    }
    
    public List getDescriptionVector()
    {
        Vector aboutList = new Vector();
        aboutList.clear();
        aboutList.addElement("Descripion for " + this.toString());
        aboutList.addElement("Access : "+ this.getOPCCommSpec());
        aboutList.addElement("Value Now : " + gCurrentValue);

        if (gIsScripting)
        {
            // Scripts appear only while scripting is on and their text differs from the default.
            if(gDataChangeScript.compareTo("function f(bean,opcHash)\n" +
"{\n" +
"   // bean is the java component\n" +
"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n" +
"   return \"NA\";\n" +
"}")!=0)
            {
                aboutList.addElement("");
                aboutList.addElement("Start Data Change Script ------------------");
                aboutList.addAll(Split.splitOn_noTrim(gDataChangeScript, "\n"));
                aboutList.addElement("End Data Change Script ------------------");
            }
            if(gHMIChangeScript.compareTo("function f(bean,opcHash)\n" +
"{\n" +
"   // bean is the java component\n" +
"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n" +
"   return \"NA\";\n" +
"}")!=0)
            {
                aboutList.addElement("");
                aboutList.addElement("Start User Change Script ------------------");
                aboutList.addAll(Split.splitOn_noTrim(gHMIChangeScript, "\n"));
                aboutList.addElement("End User Change Script ------------------");
            }
        }
        return aboutList;
    }
    
    
    // </editor-fold> 
    
    @Override
    public String toString()
    {
        return gOpcPathStr;
    }
    
}
