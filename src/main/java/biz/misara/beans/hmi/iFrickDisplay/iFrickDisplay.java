/*
 * Lets an operator pick a named screen from a list and shows the text that comes back for it over
 * OPC. Picking an entry or pressing "Update Screen" writes that entry's command value to the
 * command tag and disables the list. acceptProduct then waits for a change on the display tag: it
 * shows the URL-decoded, newline-split text, re-enables the list and writes the reset value to the
 * command tag on a background thread. "Cancel Request" abandons the wait and writes the reset
 * value at once. The two tag paths must be set before setOPCServer, because that call registers
 * whatever paths are current at that moment.
 */
package biz.misara.beans.hmi.iFrickDisplay;

import biz.misara.beans.gui.iList.iList;
import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.hmiutils.ObjectBookie.ObjectBookie;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.Descriptive;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.PopupEnabled;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.io.web.URLHelper;
import biz.misara.util.Split;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class iFrickDisplay extends JPanel implements Consumer, OPCEnabled, PopupEnabled, Descriptive {
    
    /** Maps display names to their command values */
    private Hashtable cmdLookup = new Hashtable();
    /** for debugging */
    private Hashtable nameLookup = new Hashtable();
    /**
     * True from the moment a command is sent until its display reply, a cancel or a failed write.
     * acceptProduct repaints only while it is true, so display-tag changes with no request pending
     * are ignored.
     */
    private boolean displayStateChange=false;
    
    /**
     * Stays null until setOPCServer; while null, writes are only logged and path registration is
     * skipped.
     */
    private OPC_IO_Bridge gOpcServer = null;
    /**
     * Passed as the server name on every syncWriteTag call.
     */
    private String gOPCServerName = "NO_SERVER";
    /**
     * These defaults are what gets registered and written if the path setters are not called
     * before setOPCServer.
     */
    private String _CommandOPCPath = "NO_INIT";
    private String _DisplayOPCPath = "NO_INIT";
    /**
     * Written to the command path after each display reply and on cancel.
     */
    private String _resetDisplayValue = "-999";
    
    /** Creates new form iFrickDisplay */
    public iFrickDisplay() {
        initComponents();
        //hands off for counting references...
        ObjectBookie.gOBJECT_COUNTER++;
    }
    
    
    
    /**
     * Lays out a west panel, preferred size 160 by 48, holding the list in its centre and the two
     * buttons stacked in a 2-by-1 grid below it; the display screen fills the centre on a black
     * background.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        jButton1 = new javax.swing.JButton();
        cancelRequest = new JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        displayList = new javax.swing.JList();
        displayScreen = new iList();

        FormListener formListener = new FormListener();

        setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new BorderLayout());

        jPanel2.setPreferredSize(new java.awt.Dimension(160, 48));
        jPanel1.setLayout(new GridLayout(2,1));

        jButton1.setFont(new java.awt.Font("Verdana", 0, 10));
        jButton1.setText("Update Screen");
        jButton1.addActionListener(formListener);

        jPanel1.add(jButton1);

        cancelRequest.setFont(new java.awt.Font("Verdana", 0, 10));
        cancelRequest.setText("Cancel Request");
        cancelRequest.addActionListener(formListener);

        jPanel1.add(cancelRequest);

        jPanel2.add(jPanel1, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setPreferredSize(new java.awt.Dimension(110, 0));
        

        displayList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        displayList.setVisibleRowCount(2);
        // Each completed selection change sends a command, so changing the model or the selection
        // in code can also trigger writes.
        displayList.addListSelectionListener(formListener);


        jScrollPane1.setViewportView(displayList);

        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        add(jPanel2, java.awt.BorderLayout.WEST);

        displayScreen.setBackground(Color.black);
        add(displayScreen,BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    /**
     * One listener serves both buttons and the list, routing each event to its handler by
     * comparing the event source.
     */
    private class FormListener implements java.awt.event.ActionListener, javax.swing.event.ListSelectionListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jButton1) {
                iFrickDisplay.this.jButton1ActionPerformed(evt);
            } else if (evt.getSource() == cancelRequest) {
                iFrickDisplay.this.cancelRequestActionPerformed(evt);
            }
        }

        public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
            if (evt.getSource() == displayList) {
                iFrickDisplay.this.displayListValueChanged(evt);
            }
        }
    }
    
    private void displayListValueChanged(javax.swing.event.ListSelectionEvent evt)  {
        // Acts only on the final selection event. The list stays disabled until the display reply
        // arrives, the request is cancelled, or the write fails; with nothing to send it is enabled
        // again at once.
        if (!evt.getValueIsAdjusting()) {
            System.err.println("disabling list");
            displayList.setEnabled(false);
            updateDisplay();
        }
    }
    
    /**
     * Resends the command for the current selection, which lets the same screen be requested again
     * without changing the selection.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        System.err.println("disabling list");
        displayList.setEnabled(false);
        updateDisplay();
    }
    
    /**
     * The flag is cleared before the reset write, so a display reply that arrives afterwards is
     * not painted. The write runs synchronously on the event thread.
     */
    private void cancelRequestActionPerformed(ActionEvent evt){
        displayList.setEnabled(true);
        displayStateChange = false;
        writeTag(get_CommandOPCPath(),get_resetDisplayValue());
    }
    
    /**
     * This method sends the actual command to the screen.
     */
    private void updateDisplay(){
        // The selected name is looked up in cmdLookup to find the value that is actually written.
        String key = (String) displayList.getSelectedValue();
        if (key != null) {
            if(cmdLookup.containsKey(key)){
                String cmdValue = (String) cmdLookup.get(key);
                // Set before the write so that writeTag's failure path, which clears it, leaves
                // the panel idle rather than waiting.
                displayStateChange = true;
                writeTag(get_CommandOPCPath(),cmdValue);
            } else {
                System.err.println("didn't find cmd for " + key);
                System.err.println(cmdLookup);
                displayList.setEnabled(true);
            }
        } else {
            System.err.println("Selected Item is Null");
            // no command is sent, so no reply will enable the list again
            displayList.setEnabled(true);
        }
    }
    
    
    /**
     * Shares the component name with setOPCCommSpec, so whichever of the two is called last
     * decides getOPCCommSpec.
     */
    public void set_AccessibleName(String aName){
        setName(aName);
    }
    
    
    //<editor-fold default="collapsed" desc=" Bean property support ">
    
    public Color get_ListBackground() {
        return displayList.getBackground();
    }
    
    public void set_ListBackground(Color bg) {
        displayList.setBackground(bg);
    }
    
    public Color get_ListForeground() {
        return displayList.getForeground();
    }
    
    public void set_ListForeground(Color fg) {
        displayList.setForeground(fg);
    }
    
    public Font get_ListFont() {
        return displayList.getFont();
    }
    
    public void set_ListFont(Font font) {
        displayList.setFont(font);
    }
    
    public Color get_DisplayBackground() {
        return displayScreen.getBackground();
    }
    
    public void set_DisplayBackground(Color bg) {
        displayScreen.setBackground(bg);
    }
    
    public Color get_DisplayForeground() {
        return displayScreen.getForeground();
    }
    
    public void set_DisplayForeground(Color bg) {
        displayScreen.setForeground(bg);
    }
    
    public Font get_DisplayFont() {
        return displayScreen.getFont();
    }
    
    public void set_DisplayFont(Font font) {
        displayScreen.setFont(font);
    }
    
    /** Getter for property _CommandOPCPath.
     * @return Value of property _CommandOPCPath.
     *
     */
    public String get_CommandOPCPath() {
        return _CommandOPCPath;
    }
    
    /** Setter for property _CommandOPCPath.
     * @param _CommandOPCPath New value of property _CommandOPCPath.
     *
     */
    public void set_CommandOPCPath(String _CommandOPCPath) {
        this._CommandOPCPath = _CommandOPCPath;
    }
    
    /** Getter for property _DisplayOPCPath.
     * @return Value of property _DisplayOPCPath.
     *
     */
    public String get_DisplayOPCPath() {
        return _DisplayOPCPath;
    }
    
    /** Setter for property _DisplayOPCPath.
     * @param _DisplayOPCPath New value of property _DisplayOPCPath.
     *
     */
    public void set_DisplayOPCPath(String _DisplayOPCPath) {
        this._DisplayOPCPath = _DisplayOPCPath;
    }
    
    /** Getter for property _resetDisplayValue.
     * @return Value of property _resetDisplayValue.
     *
     */
    public String get_resetDisplayValue() {
        return _resetDisplayValue;
    }
    
    /** Setter for property _resetDisplayValue.
     * @param _resetDisplayValue New value of property _resetDisplayValue.
     *
     */
    public void set_resetDisplayValue(String _resetDisplayValue) {
        this._resetDisplayValue = _resetDisplayValue;
    }
    
    /**
     * Each entry must read "name:value"; the list shows only the name, and the value goes into
     * cmdLookup. For example, "Main:12" shows "Main" and sends "12". Only the first two pieces of
     * the split are used.
     */
    public void set_DisplayModel(ListModel model){
        int arraySize = model.getSize();
        DefaultListModel strippedModel = new DefaultListModel();
        // The new model is installed before the loop, so when an entry is malformed, the names
        // before it stay in the list and the rest are dropped.
        displayList.setModel(strippedModel);
        try {
            for(int i=0; i<arraySize; i++){
                // A non-String entry throws ClassCastException, which the same handler reports.
                List splitLine = Split.splitOn((String)model.getElementAt(i),":");
                if(splitLine.size() < 2) throw new Exception("Malformed model entry at: "+ (String) model.getElementAt(i));
                String name  = (String)splitLine.get(0);
                String value = (String)splitLine.get(1);
                strippedModel.addElement(name);
                if(!cmdLookup.containsKey(name))
                    cmdLookup.put(name,value);
                if(!nameLookup.containsKey(value)) // for debugging
                    nameLookup.put(value,name);
            }
        } catch(Exception err){
            err.printStackTrace();
            // The dialog has no parent frame and uses the default option type with an error
            // message icon.
            JOptionPane.showOptionDialog(null,"setModel error! "+err.toString(),"Misara Error Notification.",-1,0,null,null,null);
        }
        displayList.validate();
    }
    
    
    //</editor-fold>
    
       public boolean acceptProduct(Object product) {
        
        //do some error checking...
        OPCTag aTag = processRawOPCEvent(product);
        
        // A product that cannot be parsed into a tag is refused.
        if(aTag == null) {
            return false;
        }
        
        
        // The path must match exactly. Changes to the command tag, and display changes with no
        // request pending, are still accepted but change nothing.
        if(aTag.getOPCPath().compareTo(get_DisplayOPCPath())==0 && displayStateChange){
            //show the new screen contents
            displayScreen.clearList();
            // The value is URL-decoded and split on newlines without trimming, so spaces at either
            // end of each line are preserved; the lines go to the screen as one Vector.
            displayScreen.addEntry(new Vector(Split.splitOn_noTrim(
                    URLHelper.decodeURLString(aTag.getOPCValue()),"\n"))
                    );
            //re-enable the list and reset the command in the background
            displayList.setEnabled(true);
            displayStateChange= false;
            // The reset write is synchronous, so it runs on its own daemon thread to avoid
            // blocking the caller of acceptProduct or holding the JVM open.
            Thread aThread = new Thread( new threadedWrite() );
            aThread.setDaemon(true);
            aThread.start();
        }
        return true;
    }
    
    
    //<editor-fold default="collapsed" desc=" Interface Consumer implementations ">
    /**
     *
     * implementation of Consumer interface
     */
    public Thread getConsumerThreadRef(){
        //no thread for us
        return null;
    }
    
    /**
     * Nothing is registered while no server is set; the request key is built from the path by
     * CrossroadsBabelFish.
     */
    public void registerPathForEvents(Consumer listener, String aPath){
        if(gOpcServer != null){
            gOpcServer.submitPermanentHashKeyRequest(listener,CrossroadsBabelFish.makeRequestHashKey(aPath));
        }
    }
    //</editor-fold>
    
    //<editor-fold default="collapsed" desc=" interface OPCEnabled implementations ">
    public void setDefaultOPCServerName(String sname){
        gOPCServerName = sname;
    }
    
    public void setCommManager(HMICommManager commManager){
        //do nothing?
    }
    /**
     * The argument is ignored; the stored name is returned.
     */
    public String getDefaultOPCServerName(String name){
        return gOPCServerName;
    }
    /**
     * Both paths are registered with their values at this moment; changing a path later does not
     * register the new one.
     */
    public void setOPCServer(OPC_IO_Bridge in){
        gOpcServer = in;
        registerPathForEvents(this,get_CommandOPCPath());
        registerPathForEvents(this,get_DisplayOPCPath());
    }
    public OPC_IO_Bridge getOPCServer(){
        return gOpcServer;
    }
    /**
     * The comm spec is kept as the component name rather than in a field of its own.
     */
    public void setOPCCommSpec(String spec){
        setName(spec);
    }
    public String getOPCCommSpec(){
        return getName();
    }
    /**
     * The product is cast to String, so any other type throws out of acceptProduct.
     */
    public OPCTag processRawOPCEvent(Object product){
        return CrossroadsBabelFish.processTagResponse((String)product);
    }
    
    /**
     * A failed write clears the pending flag, re-enables the list and shows a warning with the
     * exception message. With no server, the call only logs and leaves the state as it was.
     */
    public void writeTag(String path, String value){
        if(gOpcServer != null){
            try{
                gOpcServer.syncWriteTag(gOPCServerName,path,value);
            } catch(Exception err){
                displayStateChange=false;
                displayList.setEnabled(true);
                System.err.println("error occured: enabling list");
                JOptionPane.showMessageDialog(this,err.getMessage(),"Validation",JOptionPane.WARNING_MESSAGE);
            }
        }  else {
            System.err.println("iFrickDisplay: writeOPCTag() error! opcServer == null");
        }
    }
    //</editor-fold>
    
    //<editor-fold default="collapsed" desc=" PopupEnabled Interface implementations ">
    public void setPopupServer(java.awt.event.MouseAdapter aMenu){
        addMouseListener(aMenu);
    }
    
    /**
     * No context menu of its own; popup behaviour comes only from the mouse listener added in
     * setPopupServer.
     */
    public JPopupMenu getContextMenu(){
        return null;
    }
    
    public Object getPrintString(){
        return this;
    }
    //</editor-fold>
    
    //<editor-fold default="collapsed" desc=" Methods for Descriptive Interface ">
    public List getDescriptionVector(){
        // Two lines are added: this object's toString and the access spec.
        Vector aboutList = new Vector(6);
        aboutList.addElement("Descripion for " + toString());
        aboutList.addElement("Access : " + getOPCCommSpec());
        return aboutList;
    }
    
    public String toString(){
        return  "[iFrickDisplay]    CMD="+get_CommandOPCPath()+" DISPLAY="+get_DisplayOPCPath();
    }
    //</editor-fold>
    
    /**
     *   Implementation of  Runnable
     ***************************************************
     */
    class threadedWrite implements Runnable {
        /**
         * The paths and the reset value are read when the thread runs, not when it is created.
         */
        public void run(){
            writeTag(get_CommandOPCPath(),get_resetDisplayValue());
        }
        
    }
    
    private JButton cancelRequest;
    private JList displayList;
    /**
     * Receives the decoded screen text in acceptProduct; it is cleared before each new reply is
     * shown.
     */
    private iList displayScreen;
    private JButton jButton1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    
}
