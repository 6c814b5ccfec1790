/*
 * Builds a Swing test frame whose widgets show and edit values reached through a communication
 * manager: two date-time editors bound to a schedule's start and end paths (each with a feedback
 * path), labels for a raw value, a system time and a schedule status, and a checkbox for enabling
 * the schedule. The constructor sets system properties first, then creates the initializer with
 * this frame, the widget argument 6 and the command-line arguments, sets its persister ID, builds
 * the components, sets the title, maximizes the frame and starts the application, in that order.
 * main builds the frame on the event dispatch thread, and a resize listener writes the frame's
 * inner size into the title.
 */
package biz.misara.beans.hmi.iDateTime;

import biz.misara.beans.gui.CardSelectors.ComboSelector;
import com.misara.beans.hmi.EventViewer.EventViewer_WS;
import biz.misara.beans.hmi.iLabel.iLabel;
import biz.misara.hmiutils.HMIInitializer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TestHMI extends javax.swing.JFrame
{
    /**
     * Created in the constructor with this frame and the command-line arguments; later constructor
     * steps use it to maximize the frame and start the application, so it is non-null after
     * construction.
     */
    private HMIInitializer gInitializer;
    /**
     * Base caption that the resize handler extends with the inner size; if it is null, the handler
     * leaves the title alone.
     */
    private String gTitle = "Example Plant HMI";

    /**
     * Public entry to the private builder; the constructor calls it once. A second call would
     * create fresh components, add another panel to the content pane and register another resize
     * listener.
     */
    public void _initComponents()
    {
        initComponents();
    }

    /** Creates new form */
    public TestHMI(String[] args)
    {
        /**Load some defaults so the application connects to the plant*/
        setSystemProperties();
        /**Create the master class reference */
        gInitializer = new HMIInitializer(this,6,args);
        /*Tell the HMI profile persister which ID to store the global profiles under*/
        gInitializer.setPersisterID("RutgersU");
        /** Initialize the components in this class*/
        _initComponents();
        /** Give this JFrame the caption*/
        setTitle(gTitle);
        /**Tell the master class reference to maximize this frame */
        gInitializer.maximizeFrame();
        /**Tell the master class reference to startup the application*/
        gInitializer.startHMI();
    }

    /*Sets the event viewer colours and, unless already given, the database host and name*/
    public void setSystemProperties()
    {
        // Each key is the event viewer's canonical class name plus a category and ".FG", and each
        // value is a hex colour string. These are set unconditionally, so they replace any value
        // passed on the command line.
        System.setProperty(EventViewer_WS.class.getCanonicalName()+".Dispatch.FG","0x4400FF");
        System.setProperty(EventViewer_WS.class.getCanonicalName()+".Misara.FG","0x22AA22");
        System.setProperty(EventViewer_WS.class.getCanonicalName()+".Messages.FG","0xFF00FF");
        System.setProperty(EventViewer_WS.class.getCanonicalName()+".Turbine.FG","0x00AAFF");
        System.setProperty(EventViewer_WS.class.getCanonicalName()+".Users.FG","0xBB00FF");

        // The database host and name get defaults only when unset, so a value given on the command
        // line, for example with -D, takes precedence.
        if(System.getProperty("biz.misara.network.dbhost")==null)
            System.setProperty("biz.misara.network.dbhost","dbhost.example");
        if(System.getProperty("biz.misara.network.dbname")==null)
            System.setProperty("biz.misara.network.dbname","Misara");
    }

    /**
     * Creates every component first, then configures each one and adds it to its container, and
     * finally packs the frame. Font style 0 is plain and 1 is bold.
     */
    private void initComponents()
    {
        // The three template panels and the selector panel are built and filled here but are not
        // placed in the content pane; only jPanel1 is added, near the end of this method.
        this.templateLabel15            =new javax.swing.JPanel();
        this.jLabel48                   =new javax.swing.JLabel();
        this.iLabel31                   =new biz.misara.beans.hmi.iLabel.iLabel();
        this.jLabel49                   =new javax.swing.JLabel();
        this.templateLabel19            =new javax.swing.JPanel();
        this.jLabel56                   =new javax.swing.JLabel();
        this.iLabel35                   =new biz.misara.beans.hmi.iLabel.iLabel();
        this.jLabel57                   =new javax.swing.JLabel();
        this.templateLabel20            =new javax.swing.JPanel();
        this.jLabel58                   =new javax.swing.JLabel();
        this.iLabel36                   =new biz.misara.beans.hmi.iLabel.iLabel();
        this.jLabel59                   =new javax.swing.JLabel();
        this.selectorPanel              =new javax.swing.JPanel();
        this.viewSelector               =new biz.misara.beans.gui.CardSelectors.ComboSelector();
        this.jLabel1                    =new javax.swing.JLabel();
        this.jPanel1 = new javax.swing.JPanel();
        iDateTime1 = new iDateTime();
        iDateTime2 = new iDateTime();
        hMICommManager1 = new biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl();
        iLabel1 = new biz.misara.beans.hmi.iLabel.iLabel();
        iLabel2 = new biz.misara.beans.hmi.iLabel.iLabel();
        iLabel3 = new biz.misara.beans.hmi.iLabel.iLabel();
        iCheckBox1 = new biz.misara.beans.hmi.iCheckBox.iCheckBox();

        // Right-aligned flow, so each row reads as caption, value and unit packed against the
        // right edge.
        this.templateLabel15.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));


        this.templateLabel15.setBackground(new java.awt.Color(51, 51, 51));
        this.templateLabel15.setBorder(
                BorderFactory.createEtchedBorder(new java.awt.Color(102, 102, 102), new java.awt.Color(204, 204, 255))
        );

        this.jLabel48.setFont(new java.awt.Font("Arial", 0, 12));
        this.jLabel48.setForeground(new java.awt.Color(255, 255, 255));
        this.jLabel48.setText("E.L.R. STATUS");
        this.templateLabel15.add(this.jLabel48);

        // The accessible name appears to pick a connection; the value comes from the given path.
        this.iLabel31.set_AccessibleName("opcComm.LINK");
        this.iLabel31.set_FullOPCPath("LinkGroups.CE_Dispatch.elr_active");
        // Entries have the form number:text; this widget lists 0 before 1.
        this.iLabel31.set_Model(new javax.swing.DefaultComboBoxModel<>(
                new String[]{
                        "0:NORMAL",
                        "1:ACTIVE"}
        ));
        this.iLabel31.set_prefix(" ");
        this.iLabel31.set_suffix(" ");

        this.iLabel31.setBackground(new java.awt.Color(0, 0, 0));
        this.iLabel31.setForeground(new java.awt.Color(51, 153, 255));
        this.iLabel31.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // "XX" is shown until a value is displayed in its place.
        this.iLabel31.setText("XX");
        this.iLabel31.setFont(new java.awt.Font("Verdana", 1, 14));
        this.iLabel31.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        this.iLabel31.setOpaque(true);
        // A fixed 100 by 16 preferred size keeps the value box the same width in each row.
        this.iLabel31.setPreferredSize(new java.awt.Dimension(100, 16));
        this.templateLabel15.add(this.iLabel31);

        this.jLabel49.setFont(new java.awt.Font("Arial", 0, 10));
        // Minimum, maximum and preferred sizes are all 20 by 13, so the empty trailing label
        // reserves a fixed gap in the flow.
        this.jLabel49.setMaximumSize(new java.awt.Dimension(20, 13));
        this.jLabel49.setMinimumSize(new java.awt.Dimension(20, 13));
        this.jLabel49.setPreferredSize(new java.awt.Dimension(20, 13));
        this.templateLabel15.add(this.jLabel49);

        this.templateLabel19.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));


        this.templateLabel19.setBackground(new java.awt.Color(51, 51, 51));
        this.templateLabel19.setBorder(
                BorderFactory.createEtchedBorder(new java.awt.Color(153, 153, 153), new java.awt.Color(204, 204, 255))
        );

        this.jLabel56.setFont(new java.awt.Font("Arial", 0, 12));
        this.jLabel56.setForeground(new java.awt.Color(255, 255, 255));
        this.jLabel56.setText("RED_SIGNAL");
        this.templateLabel19.add(this.jLabel56);

        this.iLabel35.set_AccessibleName("opcComm.LINK");
        this.iLabel35.set_FullOPCPath("LinkGroups.CE_Dispatch.red_signal");
        // The same number:text form, but this list starts with 1.
        this.iLabel35.set_Model(new javax.swing.DefaultComboBoxModel<>(
                new String[]{
                        "1:REDUCE",
                        "0:NORMAL"}
        ));
        this.iLabel35.set_prefix(" ");
        this.iLabel35.set_suffix(" ");

        this.iLabel35.setBackground(new java.awt.Color(0, 0, 0));
        this.iLabel35.setForeground(new java.awt.Color(51, 153, 255));
        this.iLabel35.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        this.iLabel35.setText("XX");
        this.iLabel35.setFont(new java.awt.Font("Verdana", 1, 14));
        this.iLabel35.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        this.iLabel35.setOpaque(true);
        this.iLabel35.setPreferredSize(new java.awt.Dimension(100, 16));
        this.templateLabel19.add(this.iLabel35);

        this.jLabel57.setFont(new java.awt.Font("Arial", 0, 12));
        this.jLabel57.setForeground(new java.awt.Color(255, 255, 255));
        this.jLabel57.setText(" ");
        this.jLabel57.setMaximumSize(new java.awt.Dimension(20, 13));
        this.jLabel57.setMinimumSize(new java.awt.Dimension(20, 13));
        this.jLabel57.setPreferredSize(new java.awt.Dimension(20, 13));
        this.templateLabel19.add(this.jLabel57);

        this.templateLabel20.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));


        this.templateLabel20.setBackground(new java.awt.Color(51, 51, 51));
        this.templateLabel20.setBorder(
                BorderFactory.createEtchedBorder(new java.awt.Color(153, 153, 153), new java.awt.Color(204, 204, 255))
        );

        this.jLabel58.setFont(new java.awt.Font("Arial", 0, 12));
        this.jLabel58.setForeground(new java.awt.Color(255, 255, 255));
        this.jLabel58.setText("REQ_OUTPUT");
        this.templateLabel20.add(this.jLabel58);

        // No model is set for this label, unlike the two rows above.
        this.iLabel36.set_AccessibleName("opcComm.LINK");
        this.iLabel36.set_FullOPCPath("LinkGroups.CE_Dispatch.req_turbine_output");
        this.iLabel36.set_prefix(" ");
        this.iLabel36.set_suffix(" ");

        this.iLabel36.setBackground(new java.awt.Color(0, 0, 0));
        this.iLabel36.setForeground(new java.awt.Color(51, 153, 255));
        this.iLabel36.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        this.iLabel36.setText("XX");
        this.iLabel36.setFont(new java.awt.Font("Verdana", 1, 14));
        this.iLabel36.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        this.iLabel36.setOpaque(true);
        this.iLabel36.setPreferredSize(new java.awt.Dimension(100, 16));
        this.templateLabel20.add(this.iLabel36);

        this.jLabel59.setFont(new java.awt.Font("Arial", 0, 12));
        this.jLabel59.setForeground(new java.awt.Color(255, 255, 255));
        // Unit text for the output row. Only its minimum and maximum sizes are set, not its
        // preferred size.
        this.jLabel59.setText("MW");
        this.jLabel59.setMaximumSize(new java.awt.Dimension(20, 13));
        this.jLabel59.setMinimumSize(new java.awt.Dimension(20, 13));
        this.templateLabel20.add(this.jLabel59);

        // A grid bag with the caption in column 0 and the selector in column 1.
        this.selectorPanel.setLayout(new java.awt.GridBagLayout());


        this.selectorPanel.setBackground(new java.awt.Color(0, 51, 102));
        // A width of 0 leaves the width to the parent's layout, while the height is fixed at 45.
        this.selectorPanel.setPreferredSize(new java.awt.Dimension(0, 45));

        this.viewSelector.setBackground(new java.awt.Color(255, 255, 255));
        this.viewSelector.setForeground(new java.awt.Color(0, 51, 102));
        // The selector offers two screen names.
        this.viewSelector.setModel(new javax.swing.DefaultComboBoxModel<>(
                new String[]{"Plant Overview", "GasTurbines"}));
        this.viewSelector.set_MouseOverBG(new java.awt.Color(0, 51, 102));
        this.viewSelector.set_MouseOverFG(new java.awt.Color(204, 204, 255));
        this.viewSelector.set_MouseOverFont(new java.awt.Font("Arial", 1, 14));
        this.viewSelector.set_OriginalFont(new java.awt.Font("Arial", 1, 14));
        this.viewSelector.setPreferredSize(new java.awt.Dimension(180, 23));
        // The selector gets weightx 1.0, so it takes the extra width of the row; it is anchored
        // west with a 5-pixel left inset, and ipadx widens it by 60, so its preferred width of 180
        // becomes 240.
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 60;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        this.selectorPanel.add(this.viewSelector, gridBagConstraints);

        this.jLabel1.setFont(new java.awt.Font("Arial", 0, 12));
        this.jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        this.jLabel1.setText("Select Screen :");
        // Fresh constraints are created for the caption because the grid bag copies constraints
        // when a component is added; the caption sits in column 0 with a 10-pixel left inset.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        this.selectorPanel.add(this.jLabel1, gridBagConstraints);

        // Closing the frame ends the JVM.
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        setName("RutgersPlantHMI"); // NOI18N
        // Resize events go to formComponentResized, which rewrites the title.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
          public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // Absolute layout: each component below is placed by x, y, width and height, and -1 means
        // use the preferred size.
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Both date-time editors take the same comm manager, so they share one connection. Each
        // has one path for the date-time value in seconds and another for feedback.
        iDateTime1.setBackground(new java.awt.Color(255, 153, 153));
        iDateTime1.set_AccessibleName("opcComm.KEP");
        iDateTime1.set_OpcPath_DateTimeSecs("Debug.Schedules.sched1_end_datetime");
        iDateTime1.set_OpcPath_Feedback("Debug.Schedules.sched1_end_datetime_feedback");
        iDateTime1.setCommManager(hMICommManager1);
        iDateTime1.setFont(new java.awt.Font("Dialog", 0, 18));
        iDateTime1.setOpaque(true);
        // Placed at x 60, y 260, 270 wide and 40 tall.
        jPanel1.add(iDateTime1, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 260, 270, 40));

        iDateTime2.set_AccessibleName("opcComm.KEP");
        iDateTime2.set_OpcPath_DateTimeSecs("Debug.Schedules.sched1_start_datetime");
        iDateTime2.set_OpcPath_Feedback("Debug.Schedules.sched1_start_datetime_feedback");
        iDateTime2.setCommManager(hMICommManager1);
        // A height of -1 lets this editor keep its preferred height.
        jPanel1.add(iDateTime2, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 140, 270, -1));

        // The manager's accessible name "opcComm", followed by the suffix after the colon in its
        // model entry, gives "opcComm.KEP", the name the widgets below carry.
        hMICommManager1.set_AccessibleName("opcComm");
        hMICommManager1.set_ConnectionName("MISARA_TEST_HMI"); // NOI18N
        hMICommManager1.set_Model(new javax.swing.DefaultComboBoxModel<>(
                new String[]{
                "KEPware.KEPServerEx.V4:KEP"}));
        // Sets remote tag filtering, a 4000 ms sync timeout and zlib compression for the
        // connection.
        hMICommManager1.set_RemoteTagFiltering(true);
        hMICommManager1.set_ServerIPAddress("192.168.100.6"); // NOI18N
        hMICommManager1.set_SyncTimeout_ms(4000);
        hMICommManager1.set_UseZLIBCompression(true);
        hMICommManager1.setMinimumSize(new java.awt.Dimension(250, 36));
        hMICommManager1.setOpaque(false);
        hMICommManager1.setPreferredSize(new java.awt.Dimension(350, 40));
        // Both width and height are -1, so the preferred size of 350 by 40 is used.
        jPanel1.add(hMICommManager1, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 270, -1, -1));

        iLabel1.set_AccessibleName("opcComm.KEP");
        iLabel1.set_FullOPCPath("Debug.RawData.random");
        iLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        iLabel1.setText("iLabel1");
        iLabel1.setFont(new java.awt.Font("Dialog", 1, 18));
        jPanel1.add(iLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 80, 350, -1));

        iLabel2.set_AccessibleName("opcComm.KEP");
        iLabel2.set_FullOPCPath("Debug.Schedules.CE_SystemTime");
        iLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        iLabel2.setText("iLabel1");
        iLabel2.setFont(new java.awt.Font("Dialog", 1, 18));
        jPanel1.add(iLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 110, 350, -1));

        iLabel3.set_AccessibleName("opcComm.KEP");
        iLabel3.set_FullOPCPath("Debug.Schedules.sched1_STATUS");
        // Status text uses the same number:text model form as the labels above.
        iLabel3.set_Model(new javax.swing.DefaultComboBoxModel<>(
                new String[] {
                    "1:Satisfied", "0:Unsatisfied" }));
        iLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        iLabel3.setText("iLabel1");
        iLabel3.setFont(new java.awt.Font("Dialog", 1, 18));
        jPanel1.add(iLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 150, 160, -1));

        // An empty border and zero margin keep the checkbox tight within its 130-pixel-wide slot.
        iCheckBox1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        iCheckBox1.setText("Enable Sched");
        iCheckBox1.set_AccessibleName("opcComm.KEP");
        iCheckBox1.set_FullOPCPath("Debug.Schedules.sched1_ENA");
        iCheckBox1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel1.add(iCheckBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 150, 130, -1));

        // jPanel1 fills the centre of the frame's default border layout.
        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // Packs the frame to its preferred size; the constructor later maximizes it.
        pack();
    }

    /* Shows the inner size of the frame in the title while resizing */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        // Only true resize events are handled, and only while a base title exists.
        if(evt.getID()==ComponentEvent.COMPONENT_RESIZED&&gTitle!=null)
        {
            Dimension d = getSize();
            try
            {
                Insets i = getInsets();
                // Subtracts the insets from the outer size to get the inner area. For example, a
                // 1024 by 768 frame with insets of 4 on the left, right and bottom and 30 on top
                // gives 1016 by 734, so the title becomes "Example Plant HMI[1016x734]".
                int w=(int)d.getWidth()-(i.left+i.right);
                int h=(int)d.getHeight()-(i.top+i.bottom);
                setTitle(gTitle+"["+w+"x"+h+"]");
            }
            catch (HeadlessException ex)
            {
                // The stack trace is printed and the title is left unchanged.
                ex.printStackTrace();
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(final String args[])
    {
        // Construction and showing run on the event dispatch thread, where Swing components are
        // built and shown.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
          public void run() {
                new TestHMI(args).setVisible(true);
            }
        });
    }

    /**
     * Widgets for the template rows and the screen selector.
     */
    private JPanel templateLabel15;
    private JPanel templateLabel19;
    private JPanel templateLabel20;
    private JLabel jLabel1;
    private JLabel jLabel48;
    private iLabel iLabel31;
    private JLabel jLabel49;
    private JLabel jLabel56;
    private iLabel iLabel35;
    private JLabel jLabel57;
    private JLabel jLabel58;
    private iLabel iLabel36;
    private JLabel jLabel59;
    private JPanel selectorPanel;
    private ComboSelector viewSelector;

    /**
     * Widgets placed on the main panel by absolute position.
     */
    private javax.swing.JPanel jPanel1;
    private iDateTime iDateTime2;
    private biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl hMICommManager1;
    private iDateTime iDateTime1;
    private biz.misara.beans.hmi.iLabel.iLabel iLabel1;
    private biz.misara.beans.hmi.iLabel.iLabel iLabel2;
    private biz.misara.beans.hmi.iLabel.iLabel iLabel3;
    private biz.misara.beans.hmi.iCheckBox.iCheckBox iCheckBox1;
}
