/*
 * Swing slider bean that mirrors one OPC tag and, when writeable, writes its position back to that
 * tag. setOPCServer registers the main path (and, with scripting on, the tags in the combo model)
 * with the bridge. The bridge then delivers raw strings to acceptProduct, which parses each into
 * an OPCTag, optionally feeds a hash of tag values to a compiled data-change script, and moves the
 * knob. A left-button release writes the knob value through writeTag; other buttons snap back to
 * the last received value. Path, tag model and scripting must be set before setOPCServer, because
 * registration only happens once a server is present.
 */
package biz.misara.beans.hmi.iSlider;

import biz.misara.beans.Charting.SimpleGraphFrameMaker;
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
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.scripting.iJavaScript;
import biz.misara.util.NamedList;
import biz.misara.util.Split;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.mozilla.javascript.Function;

public class iSlider extends javax.swing.JSlider
	implements OPCEnabled, Consumer, Retainable, JSScript, PopupEnabled, Descriptive, MouseListener,
	DragGestureListener, DragSourceListener, java.awt.datatransfer.Transferable, EM_LogSource
{

	public static final String NO_INIT = "NO-INIT";
	public static final String NA = "NA";
	public static final String EMPTY = "";
	public static final String NO_CATEGORY = "No_Category";

	/**
	 * Bridge used for both subscriptions and writes; while null, registerPathForEvents and
	 * writeTag do nothing.
	 */
	private OPC_IO_Bridge gOpcServer;   //  @jve:decl-index=0:
	/**
	 * Last value shown, as text: from the tag, or from the data-change script when one is
	 * compiled; other mouse buttons restore the knob to it.
	 */
	private String gCurrentValue = "0";
	private String gOPCServerName = NA;
	private String gOpcPathStr = NA;
	/**
	 * Alias tag list from the designer; setOPCServer registers it (scripting only) and then clears
	 * it.
	 */
	ComboBoxModel gOpcModel = null;
	private boolean gRETAINABLE = false;
	private boolean gIsWriteable = false;
	// Default Properties Values for the bean --------------------
	private int gLabelIncrement = 10;
	private Color gLabelForeground = Color.BLACK;
	private Function gDataChangeFunc = null;
	private Function gHMIChangeFunc = null;
	private String gDataChangeScript =
		"function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}";
	private String gHMIChangeScript =
		"function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}";
	/**
	 * Arguments for every script call, [this bean, gOPCHash], built by setEnableScripting(true);
	 * null until then.
	 */
	private Object gFuncArgs[] = null;
	/**
	 * One more than the number of alias tags; acceptProduct runs the script only when gOPCHash
	 * holds at least gOPCCount + 1 entries.
	 */
	private long gOPCCount = 1;
	private boolean gIsScripting = false;
	/**
	 * Script input keyed either by alias (holding a raw value) or by full path (holding the
	 * OPCTag); created only when scripting is enabled.
	 */
	private Hashtable gOPCHash = null;
	/**
	 * Maps full path to alias; the main path maps to "self", and "path:alias" entries from the tag
	 * model add the rest.
	 */
	private Hashtable gTagAliasHash = new Hashtable();
	private boolean gEventLogged = true;
	private String gEventCategory = NO_CATEGORY;
	private String gEventMessage = EMPTY;
	
	// These slots we can use to append properties and behaviors.
	private Component extComponent01 = null;
	private Component extComponent02 = null;
	private Component extComponent03 = null;
	private Component extComponent04 = null;

	/**
	 * At design time the mouse listener and drag recognizer are skipped, so the designer instance
	 * stays inert.
	 */
	public iSlider()
	{
		// Out of the box, this is set, because the Designer will create an instance using the null constructor
		setName("iSlider");
		if (!Beans.isDesignTime())
		{
			addMouseListener(this);
			setFocusable(false); // lose focus on click event so it doesn't control the frame.
			// Almost done initing. Toss a DragSource on this guy
			DragSource dragSource = DragSource.getDefaultDragSource();
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		}
		ObjectBookie.gOBJECT_COUNTER++;
		return;
	} // end iSlider() constructor

	/**
	 * Reached through the mouse adapter that setOPCServer installs, so releases before a server is
	 * set are ignored.
	 */
	public void thisMouseReleased(java.awt.event.MouseEvent evt)
	{

		if (!gIsWriteable)
		{
			return;
		}

		if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1)
		{
			String aValue = String.valueOf(getValue());
			writeTag(gOpcPathStr, aValue);
		}
		else // Other buttons
		{
			// Any button other than the left discards the drag and restores the last value
			// received from the tag.
			setValue(StringTo.Int(gCurrentValue));
		}
	}

	/**
	 * DEBUG ----------------------------------------------------------------------------------
	 */

	// ------------------------------------------------
	private void localPrint(String msg)
	{
		System.err.println("[iSlider] " + msg);
		System.err.flush();
	}

	/**
	 * To Bean Properties ----------------------------------------------------------------------------------
	 */
	public void setFont(final java.awt.Font aFont)
	{
		// Label JLabels are updated later on the EDT, so they may briefly show the old font after
		// this returns.
		super.setFont(aFont);
		// The fonts of the labels are changed later on the EDT
		ThreadUtils.invokeLaterOnEDT(new Runnable()
		{
			@Override
			public void run()
			{
				// The label table is read when the Runnable runs, not when this method is called;
				// with no labels there is nothing to update.
				Hashtable aDict = (Hashtable)getLabelTable();
				if (aDict != null)
				{
					for (Enumeration e = aDict.keys(); e.hasMoreElements();)
					{
						((JLabel)aDict.get(e.nextElement())).setFont(aFont);
					}
				}
			}
		});
		return;
	}

	public Color get_LabelForeground()
	{
		return gLabelForeground;
	}

	public void set_LabelForeground(final Color color)
	{
		// The colour is stored at once, but existing labels are recoloured only later on the EDT.
		gLabelForeground = color;
		ThreadUtils.invokeLaterOnEDT(new Runnable()
		{
			@Override
			public void run()
			{
				Hashtable aDict = (Hashtable)getLabelTable();
				if (aDict != null)
				{
					for (Enumeration e = aDict.keys(); e.hasMoreElements();)
					{
						((JLabel)aDict.get(e.nextElement())).setForeground(color);
					}
				}
			}
		});
		return;
	}

	/**
	 * Designer Properties Access Methods ----------------------------------------------------------------------------------
	 */

	public void set_FullOPCPath(String i_fullOPCPAth)
	{
		// A null argument throws here through trim().
		String fp = i_fullOPCPAth.trim();
		if (!Beans.isDesignTime())
		{
			// Registering the main path under alias "self" makes acceptProduct store its value as
			// "self" in the script hash as well as the OPCTag under the path.
			gTagAliasHash.put(fp, "self");
		}
		gOpcPathStr = fp;
		return;
	}

	public String get_FullOPCPath()
	{
		return gOpcPathStr;
	}

	public void set_Writeable(boolean bool)
	{
		gIsWriteable = bool;
	}

	public boolean get_Writeable()
	{
		return gIsWriteable;
	}

	public void set_AccessibleName(String aName)
	{
		setOPCCommSpec(aName);
		return;
	}

	public void set_HMIChangeScript(String script)
	{
		setHMIChangeScript(script);
		return;
	}

	public String get_HMIChangeScript()
	{
		return getHMIChangeScript();
	}

	public void set_DataChangeScript(String script)
	{
		setDataChangeScript(script);
		return;
	}

	public String get_DataChangeScript()
	{
		return getDataChangeScript();
	}

	public void set_OPCTags(ComboBoxModel opcModel)
	{
		gOpcModel = opcModel;
	}

	public ComboBoxModel get_OPCTags()
	{
		return gOpcModel;
	}

	public void set_EnableScripting(boolean flag)
	{
		setEnableScripting(flag);
		return;
	}

	public boolean get_EnableScripting()
	{
		return getEnableScripting();
	}

	/**
	 * OPCEnabled, CommEnabled interface implementation ------------------------------------
	 */

	// --------------------------------------------------------------------------------------
	public boolean acceptProduct(Object product)
	{

		// The raw product must be a String; a null parse result rejects the event.
		OPCTag aTag = processRawOPCEvent(product);
		if (aTag == null)
		{
			return false;
		}

		boolean readyToPrint = true;
		// If we are constructed to be a scripter, update the hash with the current value
		if (gIsScripting)
		{
			String aPath = aTag.getOPCPath();
			// Aliased paths store the bare value under the alias; the main path additionally
			// stores the whole OPCTag under its path so the script sees both.
			if (gTagAliasHash.containsKey(aPath))
			{
				gOPCHash.put(gTagAliasHash.get(aPath), aTag.getOPCValue());
				if (aPath.compareTo(gOpcPathStr) == 0)
				{
					gOPCHash.put(aPath, aTag);
				}
			}
			else
			{
				gOPCHash.put(aPath, aTag);
			}
			// Is it time to print? Only once the hash holds enough entries.
			if (gOPCHash.size() >= gOPCCount + 1)
			{
				readyToPrint = true;
				if (gDataChangeFunc != null)
				{
					// A script that fails or returns null yields "NULL", and the path and hash are
					// logged for diagnosis.
					gCurrentValue = ExecuteScript(gDataChangeFunc);
					if (gCurrentValue == null)
					{
						gCurrentValue = "NULL";
						System.err.println("Failed on path: " + aPath + " , value = " + aTag.toString());
						System.err.println("hash value = " + gOPCHash.toString());
					}
				}
				else if (aTag.getOPCPath().compareTo(gOpcPathStr) == 0) // tag that the user is looking at
				{
					gCurrentValue = aTag.getOPCValue();
				}
				if (gCurrentValue == null)
				{
					gCurrentValue = "NULL";
				}
			} // end if
			else
			{
				readyToPrint = false;
			}
		} // end if isScripting
		else
		{
			gCurrentValue = aTag.getOPCValue();
		}
		// Push the result out to the actual widget in the HMI for visual effect.
		setValue((int)StringTo.Double(gCurrentValue));
		return true;
	}

	@Override
	public Thread getConsumerThreadRef()
	{
		return null;
	}

	@Override
	public void registerPathForEvents(Consumer listener, String aPath)
	{
		if (gOpcServer != null)
		{
			gOpcServer.submitPermanentHashKeyRequest(listener, CrossroadsBabelFish.makeRequestHashKey(aPath));
		}
		return;
	}

	public void setOPCServer(OPC_IO_Bridge in)
	{
		// Installs the release handler that drives writes; each call adds one more listener.
		addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseReleased(java.awt.event.MouseEvent evt)
			{
				thisMouseReleased(evt);
			}
		});
		gOpcServer = in;
		// Main path is always subscribed; alias tags follow only when scripting is on and a model
		// was set.
		registerPathForEvents(this, gOpcPathStr);
		if ((gOpcModel != null) && (gIsScripting))
		{
			setOPCTags(gOpcModel);
		}
		// The model is dropped after registration, so a second setOPCServer call does not
		// re-register alias tags.
		gOpcModel = null;
		return;
	}

	@Override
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
		return;
	}

	/**
	 * The argument is ignored; the stored server name is always returned.
	 */
	public String getDefaultOPCServerName(String name)
	{
		return gOPCServerName;
	}

	// --------------------------------------------------------------------------------------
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
		return CrossroadsBabelFish.processTagResponse((String)product);
	}

	// --------------------------------------------------------------------------------------
	public void writeTag(String path, String value)
	{

		if (gOpcServer != null)
		{
			try
			{
				// Synchronous write; any failure, including a rejected value, is reported to the
				// user in a warning dialog instead of being thrown.
				gOpcServer.syncWriteTag(gOPCServerName, path, value);
			} // end try
			catch (Exception err)
			{
				JOptionPane.showMessageDialog(this,
					err.getMessage(),
					"Validation",
					JOptionPane.WARNING_MESSAGE);
			} // end catch
		} // end if

	} /* end writeTag() */

	/**
	 * Retainable interface implementation ------------------------------------
	 */
	@Override
	public boolean get_RetainValue()
	{
		return gRETAINABLE;
	}

	@Override
	public void set_RetainValue(boolean val)
	{
		gRETAINABLE = val;
	}

	public String getRetainOPCPath()
	{
		return gOpcPathStr;
	}

	/**
	 * Scripting Engine ------------------------------------
	 */
	public String ExecuteScript(Function func)
	{
		// Returns null for a missing function or any script exception, leaving the caller to
		// substitute a placeholder.
		try
		{
			if (func == null)
			{
				return null;
			}
			// Calls the function with gFuncArgs; if scripting was never enabled those arguments
			// are null.
			return iJavaScript.execFunc(func, gFuncArgs).toString();
		}
		catch (Exception err)
		{
			System.err.println("----> iSlider script exe error: " + err.toString());
		}
		return null;
	}

	/**
	 * JSScript interface implementation ------------------------------------
	 */
	@Override
	public void setDataChangeScript(String script)
	{
		try
		{
			// Text is stored before compiling, so on a compile error the getter returns the new
			// text while the previously compiled function stays in use.
			gDataChangeScript = script;
			gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
		}
		catch (Exception err)
		{
			JOptionPane.showMessageDialog((Component)this, "iSlider DataChange script compile error: " + err.toString());
		}
		return;
	}

	@Override
	public String getDataChangeScript()
	{
		return gDataChangeScript;
	}

	@Override
	public void setHMIChangeScript(String script)
	{
		try
		{
			// Same pattern as the data-change script: text is kept even if compilation fails.
			gHMIChangeScript = script;
			gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
		}
		catch (Exception err)
		{
			JOptionPane.showMessageDialog((Component)this, "iSlider HMIChange script compile error: " + err.toString());
		}
		return;
	}

	@Override
	public String getHMIChangeScript()
	{
		return gHMIChangeScript;
	}

	/**
	 * Scripting Engine -------------------------------------------------------------------------------------------
	 */
	public void setOPCTags(ComboBoxModel opcModel)
	{
		// Count is taken from the argument, while the elements are read from gOpcModel, which
		// setOPCServer passes in as that argument.
		gOPCCount = 1 + opcModel.getSize();
		for (int i = 0; i < gOPCCount - 1; i++)
		{
			String opcPath = gOpcModel.getElementAt(i).toString().trim();
			// "path:alias" splits into path and alias; a colon at position 0 or none leaves the
			// whole trimmed string as the path with no alias.
			if (opcPath.indexOf(':') > 0)
			{
				List splitList = Split.splitOn_fast(opcPath, ':');
				opcPath = (String)splitList.get(0);
				gTagAliasHash.put(opcPath, splitList.get(1));
			}
			registerPathForEvents(this, opcPath);
		}
		return;
	}

	/**
	 * Scripting Engine -------------------------------------------------------------------------------------------
	 */
	public void setEnableScripting(boolean flag)
	{
		if (flag)
		{
			// Each enable creates a fresh, empty hash, so values collected earlier are discarded.
			gOPCHash = new Hashtable();
			gFuncArgs = new Object[2];
			gFuncArgs[0] = this;
			gFuncArgs[1] = gOPCHash;
		}
		gIsScripting = flag;
		return;
	}

	public boolean getEnableScripting()
	{
		return gIsScripting;
	}

	/**
	 * PopupEnabled ------------------------------------
	 */
	public void setPopupServer(java.awt.event.MouseAdapter aMenu)
	{
		super.addMouseListener(aMenu);
	}

	@Override
	public Object getPrintString()
	{
		return this;
	}

	// ---------------------------------------------------------------------------------------------------------
	public List getDescriptionVector()
	{
		java.awt.Font mainFont = new java.awt.Font("Verdana", Font.PLAIN, 11);
		List mainList = new NamedList();
		NamedList scriptList = new NamedList();

		mainList.add(mainFont);
		mainList.add("Info about: " + this.toString());
		mainList.add("Access : " + getOPCCommSpec());
		mainList.add("Current Value = " + gCurrentValue);
		if (gOPCHash != null)
		{
			mainList.add(new JSeparator());
			// Inverts gTagAliasHash so each alias line can show the full path it came from, e.g.
			// "(path) self = 42".
			Hashtable reverseAliasLookup = new Hashtable();
			// Construct reverse hashtable look up to flag each alias that maps to it.
			for (Enumeration e = gTagAliasHash.keys(); e.hasMoreElements();)
			{
				String key = (String)e.nextElement();
				Object value = gTagAliasHash.get(key);
				reverseAliasLookup.put(value, key);
			} // end for
			for (Enumeration e = gOPCHash.keys(); e.hasMoreElements();)
			{
				String key = (String)e.nextElement();
				Object tag = gOPCHash.get(key);
				// Entries keyed by path hold OPCTags and show value and type; alias entries hold
				// plain values.
				if (tag instanceof OPCTag)
				{
					OPCTag opctag = (OPCTag)tag;
					mainList.add(key + " = " + opctag.getOPCValue() + ", Type=" + opctag.getOPCType());
				} // end if
				else
				{
					String fp = (String)reverseAliasLookup.get(key);
					mainList.add("(" + fp + ") " + key + " = " + tag.toString());
				}

			} // end for
			mainList.add(new JSeparator());
		}
		if (gIsScripting)
		{
			scriptList.setName("Scripting Enabled");
			scriptList.add(mainFont);
			scriptList.add(Color.blue);
			mainList.add(scriptList);
			// Scripts still equal to the default template are left out of the description.
			if (gDataChangeScript
				.compareTo("function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}") != 0)
			{
				scriptList.add("Start Data Change Script ------------------");
				scriptList.addAll(Split.splitOn_noTrim(gDataChangeScript, "\n"));
				scriptList.add("End Data Change Script ------------------");
			}
			if (gHMIChangeScript
				.compareTo("function f(bean,opcHash)\n{\n   // bean is the java component\n   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n   return \"NA\";\n}") != 0)
			{
				scriptList.add("");
				scriptList.add("Start User Change Script ------------------");
				scriptList.addAll(Split.splitOn_noTrim(gHMIChangeScript, "\n"));
				scriptList.add("End User Change Script ------------------");
			}

		}
		return mainList;
	}

	/**
	 * Java Overrides ------------------------------------
	 */
	public String toString()
	{
		return gOpcPathStr;
	}

	/**
	 * MousePopupTrigger2 ------------------------------------
	 */
	public void mouseClicked(java.awt.event.MouseEvent e)
	{
	}

	public void mouseEntered(java.awt.event.MouseEvent e)
	{
	}

	public void mouseExited(java.awt.event.MouseEvent e)
	{
	}

	// ------------------------------------------------------------------------
	public void mousePressed(java.awt.event.MouseEvent e)
	{
		// Ctrl + left button opens a graph of the tag
		long goodMask = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
		// Both Ctrl and left button must be down; other modifiers may also be held.
		if ((e.getModifiersEx() & goodMask) == goodMask)
		{
			new SimpleGraphFrameMaker(getOPCServer(), getDefaultOPCServerName(null), gOpcPathStr);
		}
		return;
	}

	public void mouseReleased(java.awt.event.MouseEvent e)
	{
	}

	/**
	 * Drag Behaviors ------------------------------------
	 */

	public void dragDropEnd(java.awt.dnd.DragSourceDropEvent dsde)
	{
	}

	public void dragEnter(java.awt.dnd.DragSourceDragEvent dsde)
	{
	}

	public void dragExit(java.awt.dnd.DragSourceEvent dse)
	{
	}

	public void dragGestureRecognized(java.awt.dnd.DragGestureEvent dge)
	{
		// A drag starts only when the slider is disabled, so an enabled slider can still be
		// dragged as a control.
		if (!this.isEnabled())
		{
			dge.startDrag(DragSource.DefaultCopyDrop, this, this);
		}
		return;
	}

	public void dragOver(java.awt.dnd.DragSourceDragEvent dsde)
	{
	}

	public void dropActionChanged(java.awt.dnd.DragSourceDragEvent dsde)
	{
	}

	public Object getTransferData(java.awt.datatransfer.DataFlavor flavor)
		throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException
	{
		// Transfers "serverName:path", the same form used for alias entries in the tag model.
		return getDefaultOPCServerName(null) + ':' + toString();
	}

	public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors()
	{
		return new java.awt.datatransfer.DataFlavor[0];
	}

	public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor)
	{
		return false;
	}

	/**
	 * Event Logging ------------------------------------
	 */
	@Override
	public String toEventString()
	{
		return EM_LogSourceGen
			.createMatchAllEvent(get_EM_Category(), gOpcPathStr, get_EM_LogMessage(), EMPTY);
	}

	@Override
	public void set_EM_EventsLogged(boolean flag)
	{
		gEventLogged = flag;
		return;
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
	public void set_EM_Category(final String category)
	{
		gEventCategory = category;
	}

	@Override
	public String get_EM_LogMessage()
	{
		return gEventMessage;
	}

	@Override
	public void set_EM_LogMessage(final String msg)
	{
		gEventMessage = msg;
	}

	// ------------------------------------------------------------------------------
	public JPopupMenu getContextMenu()
	{
		return null;
	}

	/**
	 * Layout ------------------------------------
	 */
	private void super_setMaximum(int max)
	{
		super.setMaximum(max);
	}

	public void setMaximum(final int max)
	{
		// Deferred to the EDT, so getMaximum can still return the old value right after this call.
		ThreadUtils.invokeLaterOnEDT(new Runnable()
		{
			@Override
			public void run()
			{
				// Goes through the private helper because calling setMaximum here would reach this
				// override and queue again without end.
				super_setMaximum(max);
			}
		});
		return;
	}

	/**
	 * extComponents ------------------------------------
	 */

	public Component getExtComponent01()
	{
		return extComponent01;
	}

	public void setExtComponent01(Component extComponent01)
	{
		this.extComponent01 = extComponent01;
	}

	public Component getExtComponent02()
	{
		return extComponent02;
	}

	public void setExtComponent02(Component extComponent02)
	{
		this.extComponent02 = extComponent02;
	}

	public Component getExtComponent03()
	{
		return extComponent03;
	}

	public void setExtComponent03(Component extComponent03)
	{
		this.extComponent03 = extComponent03;
	}

	public Component getExtComponent04()
	{
		return extComponent04;
	}

	public void setExtComponent04(Component extComponent04)
	{
		this.extComponent04 = extComponent04;
	}

} // end class
