package biz.misara.beans.hmi.iBitmask;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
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
import biz.misara.util.Split;
import biz.misara.util.StringTo;
import biz.misara.util.ThreadUtils;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.mozilla.javascript.Function;

@SuppressWarnings("serial")
public class iBitmask extends JPanel implements OPCEnabled, Consumer, Retainable, JSScript, PopupEnabled, Descriptive { 
    public static String NO_INIT = "NO-INIT";
    public static String NA = "NA";
    public static String EMPTY = "";
     
    private Color bgColor = null;
    private Color fgColor = null;
    private String gOPCServerName = NA;
    private String gCurrentValue = NA;
    private String gPreviousValue = NA;
    private String gOpcPathStr;
    private OPC_IO_Bridge gOpcServer;
    ComboBoxModel gOpcModel = null;
    /**
     * These values are only compared with each other. They select between two bit orders and are
     * not used as numbers.
     */
    private static final int BIG_ENDIAN   = 0xea;
    private static final int LITTLE_ENDIAN = 0x144;
 
    private int gBitRange = 8;
    private int  gBIT_MODE = BIG_ENDIAN;
    //
    // retainer vars
    // 
    private boolean gRETAINABLE = true;
    //
    // scripting vars
    //
    private Function  gDataChangeFunc = null;
    private Function  gHMIChangeFunc = null;
    private String gDataChangeScript = "function f(bean,opcHash)\n{\n"
        +"   // bean is the java component\n"
        +"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
        +"   return \"NA\";\n"
        +"}";
    
    private String gHMIChangeScript  = "function f(bean,opcHash)\n{\n"
        +"   // bean is the java component\n"
        +"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
        +"   return \"NA\";\n"
        +"}";
    private Object[] gFuncArgs = null;
    private long gOPCCount = 1;
    private boolean gIsScripting = false;
    private Hashtable gOPCHash = null;
    Object[] gBitMask = null;
    boolean gUPDATING_OBJECT = false;
    boolean isOpaque = false;
    
    public iBitmask() {
        initComponents();
        setName("iBitmask");
        setEnabled(false);
    }
       
    private void initComponents() {//GEN-BEGIN:initComponents
        // With one row fixed, GridLayout derives the column count from the number of boxes, so all
        // gBitRange boxes sit in a single row whatever the 7 says.
        setLayout(new java.awt.GridLayout(1, 7));
        setOpaque(false);
    }//GEN-END:initComponents
    
    /**
     * number of bits to display
     */
    public void set_BitRange(int bitRange)
    {
        gBitRange = bitRange;
    }
    public int get_BitRange()
    {
        return gBitRange;
    }
    
    /**
     * set the bit endianess
     */ 
    public void set_isBigEndian(boolean bitMode)
    {
        if(bitMode)
            gBIT_MODE = BIG_ENDIAN;
        else
            gBIT_MODE = LITTLE_ENDIAN;
    }
    public boolean get_isBigEndian()
    {
        if(gBIT_MODE == BIG_ENDIAN)
            return true;
        return false;
    }
    
    public void setOpaqueItems(boolean f)
    {
        isOpaque = f;
    }
    public boolean getOpaqueItems()
    {
        return isOpaque;
    }
    public void setItemBackground(Color c)
    {
        bgColor = c;
    }
    public Color getItemBackground()
    {
        return bgColor;
    }
    public void setItemForeground(Color c)
    {
        fgColor = c;
    }
    public Color getItemForeground()
    {
        return fgColor;
    }
    private void CheckboxChanged(ItemEvent evt) {//GEN-FIRST:event_CheckboxChanged
        // The flag is true while values are being applied from the server or a write is in flight.
        // This keeps those changes from being sent back as new writes.
        if(gUPDATING_OBJECT)
            return;
        updateOPC(evt.getSource());
    }//GEN-LAST:event_CheckboxChanged
    
    private void createObjects(){
        gBitMask = new Object[gBitRange];
        System.err.println("[iBitmask]  Creating mask of " + gBitRange + " objects");
        for(int i = 0; i < gBitRange; i++){
            JCheckBox newCheckBox=new  JCheckBox();
            // The name is the box index, matching its position in gBitMask.
            newCheckBox.setName(String.valueOf(i));
            newCheckBox.setSelected(false);
            newCheckBox.setHorizontalAlignment(JCheckBox.CENTER);
            newCheckBox.setOpaque(isOpaque);
            newCheckBox.setForeground(fgColor);
            newCheckBox.setBackground(bgColor);
            newCheckBox.setEnabled(false);
            // This copies the panel tooltip, which set_FullOPCPath sets to the tag path.
            newCheckBox.setToolTipText(getToolTipText());
            // Listeners are attached only at run time, so clicking in a GUI builder writes
            // nothing.
            if( !Beans.isDesignTime() )
                newCheckBox.addItemListener(new java.awt.event.ItemListener () {
                public void itemStateChanged (java.awt.event.ItemEvent evt) {
                    CheckboxChanged(evt);
                    }
                });
            add(newCheckBox);
            gBitMask[i] = newCheckBox;
        }
    }
 
    /**
     * Checkbox i always mirrors bit i in big-endian mode, and bit gBitRange-1-i otherwise. With 8
     * bits and value 5 (binary 101), big-endian selects boxes 0 and 2, and little-endian selects
     * boxes 7 and 5.
     */
    private void updateObject(String currentValue) {
        try {
            long intValue = StringTo.Long(currentValue, 0);
            // long masks, so bit 31 of a 32-bit range is not sign-extended
            long mask;
            if(gBIT_MODE == BIG_ENDIAN)
                mask = 0x01L;
            else
                mask = (0x01L << gBitRange - 1);
            
            JCheckBox cbx;
            for(int i = 0; i < gBitRange; i++){
                cbx = (JCheckBox)gBitMask[i];
                if((intValue & mask) == 0)
                    cbx.setSelected(false);
                else
                    cbx.setSelected(true);
                if(gBIT_MODE == BIG_ENDIAN)
                    mask <<= 1;
                else
                    mask >>= 1;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
  
    /**
     * This is the inverse of updateObject and must keep the same box-to-bit mapping, or a write
     * would scramble the bits it just read. With 8 bits, big-endian, and boxes 0 and 2 selected,
     * the result is 5.
     */
    private void updateOPC(Object srcObject) {
        //
        // we get called every time an object is turned on or off
        //
        JCheckBox cbx = null;
        long b = 0;
        long shift = 0;
        if(gBIT_MODE == BIG_ENDIAN)
            shift = (0x01L << gBitRange - 1);
        else
            shift = 0x01;
        int size = gBitRange - 1;
        // The walk runs from the highest index down, so in big-endian mode shift starts at the top
        // bit for box gBitRange-1 and reaches bit 0 at box 0.
        for(int i = size; i >= 0; i--){
            cbx = (JCheckBox)gBitMask[i];
            if(cbx.isSelected())
                b |= shift;
            if(gBIT_MODE == BIG_ENDIAN)
                shift >>= 1;
            else
                shift <<= 1;
        }
        iBitmaskWriteTag(srcObject,gOpcPathStr,String.valueOf(b));
    }
    public void iBitmaskWriteTag(Object srcObject, String path, String aValue) {
        JCheckBox cbx = null;
        // Only events from the generated checkboxes can trigger a write. Any other source is
        // ignored.
        if(!(srcObject  instanceof JCheckBox))
            return;
        cbx = (JCheckBox)srcObject;
        
        if ((gOpcServer != null)  && (cbx != null)){
            // The write is skipped when the composed value equals the value last received from the
            // server.
            if (gCurrentValue.compareTo(aValue) == 0)
                return; // return if the tags are the same
            boolean curvalue = cbx.isSelected();
            try {
                gUPDATING_OBJECT = true;
                gOpcServer.syncWriteTag(gOPCServerName,path,aValue);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(this,err.getMessage(),"Validation",JOptionPane.WARNING_MESSAGE);
                // The revert happens while gUPDATING_OBJECT is still true, so the resulting item
                // event is ignored instead of sending the old value. Only then is the flag
                // cleared.
                cbx.setSelected(!curvalue);
                gUPDATING_OBJECT = false;
            }
        }  
    }
    /**
     * set the FullOPCPath value  
     *
     */
    public void set_FullOPCPath(String i_fullOPCPAth){
        // A null path throws NullPointerException on trim.
        gOpcPathStr = i_fullOPCPAth.trim();
        setToolTipText(gOpcPathStr);
        return;
    }
    public String get_FullOPCPath(){
        return gOpcPathStr;
    }
    /**
     * set the AccessibleName value  
     *
     */
    public void set_AccessibleName(String aName){
        setName(aName);
        return;
    }
    /**
     * This is the userJS property for HMIChange,compiled on set
     * Api call will not be made
     */
    public void set_HMIChangeScript(String script) {
        setHMIChangeScript(script);
    }
    public String get_HMIChangeScript(){
        return getHMIChangeScript();
    }
    /**
     * This is the userJS property DataChange,compiled on set
     * Api call will not be made
     */
    public void set_DataChangeScript(String script) {
        setDataChangeScript(script);
    }
    public String get_DataChangeScript(){
        return getDataChangeScript();
    }
    /**
     * set the OPCTags value  
     *
     */
    
    public void set_OPCTags(ComboBoxModel opcModel){
        gOpcModel = opcModel;
        return;
    }
    /**
     * This is the  property to set or retrieve the status of userJS
     * Api call will not be made
     */
    public void set_EnableScripting(boolean flag) {
       setEnableScripting(flag);
    }
 
    public boolean get_EnableScripting(){
        return getEnableScripting();
    }
    /**
     * Listener Event Hook
     * Gets called by the OPCBridge when data we are registered for arrives
     * The checkboxes are only updated when the value differs from the previous one
     *
     * @param product the raw event
     */
    public boolean acceptProduct(Object product) {
        OPCTag aTag = processRawOPCEvent(product);
        if (aTag == null)
            return false;
        gCurrentValue = aTag.getOPCValue().trim();

        // The boxes stay disabled until the first valid tag arrives, so no write can happen before
        // the current value is known.
        if (isEnabled() == false)  {
            setEnabled(true);
            for(int i = 0; i < gBitMask.length; i++)
                ((JCheckBox)gBitMask[i]).setEnabled(true);
        }

		// The boxes are only redrawn when the value differs from the last one applied. A repeated
		// value still enables the boxes but changes nothing else.
		if (gPreviousValue.compareTo(gCurrentValue) != 0) {
	    	gUPDATING_OBJECT = true;
	    	// This is a final copy for the inner Runnable, taken before gCurrentValue can be
	    	// overwritten by the next event.
	    	final String aValue = gCurrentValue;
	    	// The wait keeps gUPDATING_OBJECT true for the whole update. Otherwise the flag could
	    	// be cleared before the boxes change, and every programmatic setSelected would be
	    	// written back to the server.
	    	ThreadUtils.invokeAndWaitOnEDT( new Runnable() {
				public void run() {
		    		updateObject(aValue);
				}
	    	});
	    	gUPDATING_OBJECT = false;
	    	gPreviousValue = gCurrentValue;
		}
        return true;
    }
    /**
     * Always return null
     *
     * @return null
     */
    public Thread getConsumerThreadRef() {
        return null;
    }
    /**
     * register a permanent hashkey for the path with the IO bridge
     */
    public void registerPathForEvents(Consumer listener, String aPath) {
        if(gOpcServer != null)
            gOpcServer.submitPermanentHashKeyRequest(listener,CrossroadsBabelFish.makeRequestHashKey(aPath)); 
    }
    /**
    * pass in the OPC Server reference 
    *
    * @param in  bridge reference
    *
    */
    public void setOPCServer(OPC_IO_Bridge in) {
        gOpcServer = in;
        // Create the objects for the number of bits, before the first tag value can arrive
        ThreadUtils.invokeAndWaitOnEDT( new Runnable() {
            public void run() {
                createObjects();
            }
        });
        // Registration happens here because events can only be requested once the bridge exists,
        // so set_FullOPCPath has to come first.
        if(gOpcPathStr != null)
            registerPathForEvents(this,gOpcPathStr);
        // The tag model is only subscribed when scripting is already enabled. The model is dropped
        // either way, so enabling scripting later does not subscribe it.
        if(gOpcModel != null && gIsScripting)
            setOPCTags(gOpcModel);
        gOpcModel = null;
    }
    public void setCommManager(HMICommManager commManager) {
    }
    public OPC_IO_Bridge getOPCServer(){ 
        return gOpcServer; 
    }
    /**
     * set the local OPC Server Name
     *
     * @param inServerName  OPC Server reference name
     *
     */
    public void setDefaultOPCServerName(String inServerName) {
        gOPCServerName = inServerName;
    }
    public String getDefaultOPCServerName(String name) {
        return gOPCServerName;
    }
    /**
     * Sets the OPC Access string
     *
     * @param spec or any formatted string
     */
    public void setOPCCommSpec(String spec) {
        setName(spec);
        return;
    }
    public String getOPCCommSpec() {
        return getName();
    }
    
    /**
     * Converts the raw event string into an OPCTag
     *
     * @param product the raw event string
     */
    public OPCTag processRawOPCEvent(Object product) {
        // A product that is not a String throws ClassCastException here.
        return CrossroadsBabelFish.processTagResponse((String)product);
    }
    /**
     * Writes the tag synchronously, catching the exception thrown if necessary
     *
     * @param path the OPC Path
     * @param aValue the value to write
     */
    public void writeTag(String path, String aValue) {
        if (gOpcServer != null) {
            // The write is skipped when the value equals the one last received. Failures are only
            // shown as a warning dialog.
            if (gCurrentValue.compareTo(aValue) == 0)
                return; // return if the tags are the same
            try {
                gUPDATING_OBJECT = true;
                gOpcServer.syncWriteTag(gOPCServerName,path,aValue);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(this,err.getMessage(),"Validation",JOptionPane.WARNING_MESSAGE);
                // no answer follows a failed write, so later clicks are written again
                gUPDATING_OBJECT = false;
            }
        }  
        return;    
    }
    /**
     * @return the RetainValue status
     */
    public boolean get_RetainValue(){
        return gRETAINABLE;
    }
    /**
     * set the value of retain
     */
    public void set_RetainValue(boolean val){
        gRETAINABLE = val;
        return;
    }
    /**
     * @return the OPC Full Path
     */
    public String getRetainOPCPath() {
        return gOpcPathStr;
    }
    /**
     * Executes the supplied script function ref
     * @param func the function reference to execute
     */
    public String ExecuteScript(Function func) {
        try {
            // This returns null both for a missing function and for any script failure, so callers
            // cannot tell the two apart.
            if (func == null)
                return null;
            return iJavaScript.execFunc(func,gFuncArgs).toString(); 
        } catch ( Exception err) {
            System.err.println( "----> iLabel script exe error: " + err.toString());
            return null;
        }
    }
    /**
     * Set the Script for data change to the supplied string
     *
     * @param script the script as a String, compiled on set
     */
    public void setDataChangeScript(String script) {
         try {
            gDataChangeScript = script;
            gDataChangeFunc = iJavaScript.compileFunc(gDataChangeScript);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this,"iLabel DataChange script compile error: " + err.toString());
        }
    }
    /**
     * @return the current script
     */
    public String getDataChangeScript() {
        return gDataChangeScript;
    }
    
    /**
     * Set the Script for user change to the supplied string
     *
     * @param script the script as a String, compiled on set
     */
    public void setHMIChangeScript(String script) {
         try {
            gHMIChangeScript = script;
            gHMIChangeFunc = iJavaScript.compileFunc(gHMIChangeScript);
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this,"iLabel HMIChange script compile error: " + err.toString());
        }
    }
    /**
     * @return the current script
     */
    public String getHMIChangeScript() {
        return gHMIChangeScript;
    }
 
    /**
     * Subscribes to the tags of the OPCModel
     *
     * @param opcModel the OPC Tag model
     */
    public void setOPCTags(ComboBoxModel opcModel) {
         // gOPCCount is one more than the model size, so the loop below subscribes exactly the
         // model's size entries.
         gOPCCount = 1 + opcModel.getSize();
         String aTag;
         for(int i = 0; i < gOPCCount - 1; i++){
            aTag = opcModel.getElementAt(i).toString();
            registerPathForEvents(this,aTag);
         }
    }
    /**
     * @param flag true to enable scripting
     */
    public void setEnableScripting(boolean flag) {
        // The script arguments are always the bean itself and the shared tag hash, in that order.
        // Disabling keeps the old arrays.
        if(flag) {
            gOPCHash = new Hashtable();
            gFuncArgs = new Object[2];
            gFuncArgs[0] = this;
            gFuncArgs[1] = gOPCHash;
        }
        gIsScripting = flag;
    }
    /**
     * @return true if scripting is enabled
     */
    public boolean getEnableScripting() {
        return gIsScripting;
    }
    public void setPopupServer(MouseAdapter aMenu){
        super.addMouseListener(aMenu);
    }
    public Object getPrintString() {
        return this;
    }
    public List getDescriptionVector() {
        List aboutList = new ArrayList(20);
        aboutList.add("Descripion for " + this.toString());
        aboutList.add("Access : " + getOPCCommSpec());
        if(gOPCHash != null) {
            aboutList.add("Objects CurrentValue = " + gCurrentValue); 
            aboutList.add("");
            aboutList.add("Start Current Values -----------------");
            Enumeration e = gOPCHash.keys();
            String key;
            while(e.hasMoreElements()) {
                key = (String)e.nextElement();
                aboutList.add(key + " = " + ((OPCTag)gOPCHash.get(key)).getOPCValue());
            }  
            aboutList.add("End Current Values -----------------");
        } else {
            aboutList.add(gOpcPathStr + " = " + gCurrentValue);
        }
        if( gIsScripting ) {
            aboutList.add("Scripting is Enabled");
            // The comparison is against the default template text, so only scripts that have been
            // edited are listed.
            if(gDataChangeScript.compareTo(EMPTY + "function f(bean,opcHash)\n{\n"
            +"   // bean is the java component\n"
            +"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            +"   return \"NA\";\n"
            +"}") != 0) {
                aboutList.add("");
                aboutList.add("Start Data Change Script ------------------");
                aboutList.addAll(Split.splitOn_noTrim(gDataChangeScript,"\n"));
                aboutList.add("End Data Change Script ------------------");
            }
            if(gHMIChangeScript.compareTo(EMPTY + "function f(bean,opcHash)\n{\n"
            +"   // bean is the java component\n"
            +"   // opcHash contains OPCTag objects keyed on OPCFullPath or aliases\n"
            +"   return \"NA\";\n"
            +"}") != 0) {
                aboutList.add("");
                aboutList.add("Start User Change Script ------------------");
                aboutList.addAll(Split.splitOn_noTrim(gHMIChangeScript,"\n"));
                aboutList.add("End User Change Script ------------------");
            }
        } else {
            aboutList.add("Scripting is Disabled");
        }
        return aboutList;
    }
    public String toString() {
        return gOpcPathStr;
    }
    public JPopupMenu getContextMenu(){
        return null;
    }
}
