/*
 * Shows a value from an OPC data feed in a Swing panel. setOPCServer registers the panel's own
 * path and, when scripting is on, each tag in the held model with the bridge. Raw events then come
 * in through acceptProduct and are translated into OPCTag objects. Each tag either sets the
 * current value directly or, with scripting on, is stored in a shared hash that is passed with the
 * panel to the compiled data change script. The path, scripting flag and tag model must be set
 * before setOPCServer, which consumes them; writeTag sends values back through the same bridge.
 */
package biz.misara.beans.hmi.iPanel;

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

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.mozilla.javascript.Function;

/**
 * 	iPanel is a generic OPC enabled HMI panel<br>
 * 	It tracks the value of its OPC path and can run data change scripts<br>
 */

public class iPanel  extends JPanel implements Consumer,OPCEnabled,Retainable
{
	/** Contains the full OPC path */
	private  String gOpcPathStr = "NO-INIT";
	/** Holds the OPC server */
	private  OPC_IO_Bridge gOpcServer = null;
	/** Holds the current value */
	private  String gCurrentValue = "";
	/** Hold the OPC server name */
	private String gOPCServerName = "NA";
	/** Holds the OPC tag model until the OPC server is set */
	ComboBoxModel gOpcModel = null;
	/** Can this bean restore its initial value on HMI reinitialization, defaults to false */
	private boolean gRETAINABLE = false;

	/**
	 * Starts null because the default script is never compiled, so until setDataChangeScript
	 * succeeds a scripted panel takes the value of its own path directly.
	 */
	private Function gDataChangeFunc = null;
	private Function gHMIChangeFunc = null;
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
	/**
	 * Holds this panel and gOPCHash, in that order, and is passed to every script run, so the
	 * script reads the same hash that acceptProduct fills.
	 */
	private Object [] gFuncArgs = null;
	/**
	 * Number of distinct paths that must have reported before the script runs: the panel's own
	 * path plus one per extra tag.
	 */
	private long gOPCCount = 1;
	private boolean gIsScripting = false;
	/**
	 * Keyed on OPC path, so a repeat event for a path replaces its earlier tag instead of growing
	 * the count.
	 */
	private Hashtable gOPCHash = null;

	/** set the default size for the bean */
	private static final Dimension  gPrefSize = new Dimension(60, 19);

	public  iPanel()
	{
		super();
		super.setPreferredSize(gPrefSize);
		this.setName(this.getClass().getName());
		// Increments a shared static counter once per constructed bean.
		ObjectBookie.gOBJECT_COUNTER++;
	}

	private void initComponents() 
	{
	}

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

	public void set_AccessibleName(String aName)
	{
		// The accessible name becomes the component name, which getOPCCommSpec returns as the comm
		// spec.
		setOPCCommSpec(aName);
	}

	public void set_FullOPCPath(final String i_fullOPCPAth)
	{
		gOpcPathStr = i_fullOPCPAth;
		// The tooltip shows the path with an IND: prefix.
		setToolTipText("IND:"+gOpcPathStr);
	}

	public String get_FullOPCPath()
	{
		return gOpcPathStr;
	}

	/**
	 * Returns false only when the event cannot be translated into a tag. With a model of two tags,
	 * gOPCCount is 3, so events are only stored until three distinct paths have reported, and
	 * every later event re-evaluates. Without a compiled script, only events for the panel's own
	 * path change the value, and a null result becomes the text NULL.
	 */
	public boolean acceptProduct(Object product) {
		OPCTag aTag = processRawOPCEvent(product);
		if(aTag == null) return false;

		if(gIsScripting)
		{
			String aPath = aTag.getOPCPath();
			gOPCHash.put(aPath,aTag);
			if(gOPCHash.size() >= gOPCCount)
			{
				if(gDataChangeFunc != null)
				{
					// ExecuteScript returns null on any script error, which the check below turns
					// into NULL.
					gCurrentValue = ExecuteScript(gDataChangeFunc);
				}
				else if(aTag.getOPCPath().compareTo(gOpcPathStr) == 0)
				{
					gCurrentValue = aTag.getOPCValue();
				}
				if(gCurrentValue == null)
				{
					gCurrentValue = "NULL";
				}
			}
		}
		else
		{
			gCurrentValue = aTag.getOPCValue();
		}

		return true;
	}

	public Thread getConsumerThreadRef()
	{
		return null;
	}

	public void registerPathForEvents(Consumer listener, String aPath)
	{
		if(gOpcServer != null)
		{
			// Does nothing while no server is set, so registrations attempted earlier are lost.
			gOpcServer.submitPermanentHashKeyRequest(listener,CrossroadsBabelFish.makeRequestHashKey(aPath));
		}
	}

	public void setOPCServer(OPC_IO_Bridge in)
	{
		gOpcServer = in;
		// Registers the own path here because earlier registration attempts were skipped while the
		// server was null.
		registerPathForEvents(this,gOpcPathStr);
		if((gOpcModel != null) && gIsScripting)
		{
			setOPCTags(gOpcModel);
		}
		// The model is dropped after this single use, so a later call to setOPCServer does not
		// register the extra tags again.
		gOpcModel = null;
	}

	public void setCommManager(HMICommManager commManager)
	{
		return;
	}

	public OPC_IO_Bridge getOPCServer()
	{
		return gOpcServer;
	}

	public void setDefaultOPCServerName(String inServerName)
	{
		gOPCServerName = inServerName;
	}

	public String getDefaultOPCServerName(String name)
	{
		return gOPCServerName;
	}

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
   		// The product must be a String, otherwise the cast throws ClassCastException.
   		return CrossroadsBabelFish.processTagResponse((String)product);
	}

	public void writeTag(String path, String value)
		throws MisaraException
	{
		if(gOpcServer != null)
		{
			// When no server is set the write is skipped without error. The server name used here
			// is the one given to setDefaultOPCServerName.
			gOpcServer.asyncWriteTag(this,gOPCServerName,path,value);
		}
	}

	/**
	 * Getter / Setter for the retain flag<BR>
	 * Default value is false.
	 * @return boolean
	 */
	public boolean get_RetainValue() 
	{
		return gRETAINABLE;
	}
	
	/**
	 * @param val
	 */
	public void set_RetainValue(boolean val) 
	{
		gRETAINABLE = val;
	}
	
	/**
	 * Implement the Retainable Interface<BR>
	 * @return the full OPC path
	 */
	public String getRetainOPCPath()
	{
		return gOpcPathStr;
	}
	
	public String ExecuteScript(Function func) 
	{
		try
		{
			if (func == null)
			{
			    return null;
			}
			// If the function returns null, toString throws a NullPointerException, which is
			// caught below, and the method returns null.
			return iJavaScript.execFunc(func,gFuncArgs).toString();
		}
		catch (Exception err)
		{
			System.err.println("----> nComboBox script exe error: "+err.toString());
		}	
		return null;
	}

	public void setDataChangeScript(String script) 
	{
		try
		{
			gDataChangeScript = script;
			// The text is stored before compiling, so after a compile error getDataChangeScript
			// returns the new text while the previously compiled function stays in use.
			gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
		}
		catch (Exception err)
		{
			JOptionPane.showMessageDialog(this,"nComboBox DataChange script compile error: "+err.toString());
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
			gHMIChangeScript = script;
			gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
		}
		catch (Exception err)
		{
			JOptionPane.showMessageDialog(this,"nComboBox HMIChange script compile error: "+err.toString());
		}
	}

	public String getHMIChangeScript() 
	{
		return gHMIChangeScript;
	}

	public void setOPCTags(ComboBoxModel opcModel) 
	{
		// For a model of two entries gOPCCount becomes 3, and the loop registers the entries at
		// indices 0 and 1.
		gOPCCount = 1 + opcModel.getSize();
		for(int i=0; i < (gOPCCount - 1); i++)
		{
			registerPathForEvents(this,opcModel.getElementAt(i).toString());
		}
	}

	public void setEnableScripting(boolean flag) 
	{
		if(flag)
		{
			// Each enable creates a fresh hash and argument array, discarding tags gathered
			// before; disabling keeps the old ones.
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

		
	/**
	 * @param aMenu MouseAdapter
	 */
	public void setPopupServer(MouseAdapter aMenu)
	{
		super.addMouseListener(aMenu);
	}

	public List getDescriptionVector() 
	{
		Vector aboutList = new Vector();
		aboutList.clear();
		aboutList.addElement("Descripion for "+this.toString());
		aboutList.addElement("Access : "+getOPCCommSpec());
		aboutList.addElement("Value Now : "+gCurrentValue);
		if(gIsScripting)
		{
			// Compares against the default template, so only scripts the user has changed are
			// listed.
			if(gDataChangeScript.compareTo("function f(bean,opcHash)\n"
				    	+ "{\n"
				    	+ "   // bean is the java component\n"
				    	+ "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
				    	+ "   return \"NA\";\n"
				    	+ "}") != 0)
			{
				aboutList.addElement("");
				aboutList.addElement("Start Data Change Script ------------------");
				aboutList.addAll(Split.splitOn_noTrim(gDataChangeScript,"\n"));
				aboutList.addElement("End Data Change Script ------------------");
			}
			if(gHMIChangeScript.compareTo("function f(bean,opcHash)\n"
				    	+ "{\n"
				    	+ "   // bean is the java component\n"
				    	+ "   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
				    	+ "   return \"NA\";\n"
				    	+ "}") != 0)
			{
				aboutList.addElement("");
				aboutList.addElement("Start User Change Script ------------------");
				aboutList.addAll(Split.splitOn_noTrim(gHMIChangeScript,"\n"));
				aboutList.addElement("End User Change Script ------------------");
			}
		}
		return aboutList;
	}

	public String toString()
	{
		// Returns the OPC path, so the first description line names the path.
		return gOpcPathStr;
	}
}
