/*
 * A modal, undecorated Swing dialog that shows a titled message with a timestamp, calls
 * AlarmSoundPlayer.playOnce with the NOTIFICATION type, and waits for a single button press. The
 * caller builds it with an optional listener and event, may set the title, button text and size,
 * and then calls showMessageWindow, which does the display work on the event dispatch thread.
 * Pressing the button first passes the stored event to the stored listener, then hides and
 * disposes the dialog.
 */
package biz.misara.beans.hmi.UserInteraction;

import biz.misara.util.AlarmSoundPlayer;
import biz.misara.util.ThreadUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

public class HMIMessageFeedback extends javax.swing.JDialog {

    /**
     * The listener and event given to the constructor. The button forwards the event only when
     * both are non-null; otherwise it just closes the dialog.
     */
    ActionListener gActionListener;
    ActionEvent gActionEvent;

    /**
     * Creates the message feedback dialog.
     */
    public HMIMessageFeedback(java.awt.Frame parent, boolean modal, ActionListener actionListener, ActionEvent actionEvent) {
        super(parent, modal);
        initComponents();

        this.gActionListener = actionListener;
        this.gActionEvent = actionEvent;

        // Closing the window disposes the dialog
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    }

    /**
     * These are applied on each showMessageWindow call and replace the size that pack() chose, so
     * setDialogSize only takes effect on the next show.
     */
    private int width = 400;
    private int height = 240;

    /**
     * Returns at once, because the work is queued for the event dispatch thread. Since the dialog
     * is always modal, setVisible(true) inside the runnable does not return until the dialog is
     * hidden.
     */
    public void showMessageWindow(final String msg) {
        // this needs to happen on the EDT
        ThreadUtils.invokeLaterOnEDT(new Runnable() {
            @Override
            public void run() {
                AlarmSoundPlayer.playOnce(AlarmSoundPlayer.SOUND_TYPE.NOTIFICATION);
                javax.swing.JDialog.setDefaultLookAndFeelDecorated(false);
                gMessageText.setText(msg);
                // Date.toString formats the current time in the JVM's default time zone, so the
                // text depends on where the program runs.
                lbl_timestamp.setText("Occurred at " + new Date().toString());
                // The viewport is made non-opaque so that it does not paint its own background
                // over the tiled panel behind it.
                ScrollPane.getViewport().setOpaque(false);
                setSize(new Dimension(width, height));
                // Centres the dialog over the parent. If the parent is not showing, as with the
                // frame built in main, Swing centres the dialog on the screen instead.
                setLocationRelativeTo(getParent());
                setVisible(true);
            }
        });
    }

    /**
     * Unlike showMessageWindow, this setter and the ones below touch components on the caller's
     * thread. main calls them from inside an event dispatch thread runnable.
     */
    public void setMsgTitle(final String txt) {
        lbl_msgLabel.setText(txt);
    }

    public String getMsgTitle() {
        return lbl_msgLabel.getText();
    }

    public void setCmdText(final String txt) {
        cmd_Button.setText(txt);
    }

    public String getCmdText() {
        return cmd_Button.getText();
    }

    /**
     * Neither value is checked. A zero or negative size is passed straight to setSize on the next
     * show.
     */
    public void setDialogSize(int w, int h) {
        width = w;
        height = h;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        tiledJPanel1 = new biz.misara.beans.gui.TiledPanel.TiledJPanel();
        jPanel3 = new javax.swing.JPanel();
        ScrollPane = new javax.swing.JScrollPane();
        gMessageText = new javax.swing.JTextArea();
        lbl_timestamp = new javax.swing.JLabel();
        cmd_Button = new javax.swing.JButton();
        lbl_msgLabel = new javax.swing.JLabel();

        // setModal(true) overrides the modal argument given to the constructor. setUndecorated
        // must run before pack() makes the dialog displayable, because Swing rejects that change
        // on a displayable window.
        setTitle("INTERACTIVE_HMI_MESAGE");
        setBackground(new java.awt.Color(153, 153, 255));
        setLocationByPlatform(true);
        setModal(true);
        setUndecorated(true);
        setResizable(false);

        tiledJPanel1.setBackground(new java.awt.Color(102, 102, 102));
        tiledJPanel1.set_TileImage(true);
        // If this resource is not on the classpath, getResource returns null and the ImageIcon
        // constructor fails, so the dialog cannot be built.
        tiledJPanel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/biz/misara/beans/hmi/UserInteraction/GRAD_BACK_01_1x300.png"))); // NOI18N
        tiledJPanel1.setOpaque(false);
        tiledJPanel1.setLayout(new java.awt.BorderLayout());

        jPanel3.setMaximumSize(new java.awt.Dimension(300, 300));
        jPanel3.setMinimumSize(new java.awt.Dimension(300, 300));
        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new java.awt.Dimension(200, 259));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        ScrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        ScrollPane.setOpaque(false);

        gMessageText.setEditable(false);
        gMessageText.setBackground(new java.awt.Color(0, 0, 0));
        gMessageText.setColumns(8);
        gMessageText.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        gMessageText.setForeground(new java.awt.Color(255, 255, 255));
        gMessageText.setLineWrap(true);
        gMessageText.setRows(5);
        gMessageText.setText("This is the message window.  Here is where a customized message appears.");
        gMessageText.setWrapStyleWord(true);
        gMessageText.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        gMessageText.setCaretColor(new java.awt.Color(255, 255, 255));
        ScrollPane.setViewportView(gMessageText);

        // All three components share column 1. The text area in row 0 takes all extra space
        // (weights 1.0, fill BOTH), the timestamp in row 1 stretches only horizontally, and the
        // button in row 2 sits at the bottom-right with its natural size.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanel3.add(ScrollPane, gridBagConstraints);

        lbl_timestamp.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        lbl_timestamp.setForeground(new java.awt.Color(204, 204, 255));
        lbl_timestamp.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbl_timestamp.setText("DATE-OF-OCCURRENCE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        jPanel3.add(lbl_timestamp, gridBagConstraints);

        cmd_Button.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        cmd_Button.setText("Continue");
        cmd_Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmd_ButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
        jPanel3.add(cmd_Button, gridBagConstraints);

        tiledJPanel1.add(jPanel3, java.awt.BorderLayout.CENTER);

        lbl_msgLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lbl_msgLabel.setForeground(new java.awt.Color(255, 255, 255));
        lbl_msgLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbl_msgLabel.setText("User Message");
        lbl_msgLabel.setPreferredSize(new java.awt.Dimension(45, 30));
        tiledJPanel1.add(lbl_msgLabel, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(tiledJPanel1, java.awt.BorderLayout.CENTER);

        // Computes a preferred size from the layout. showMessageWindow later replaces it with
        // width by height, 400 by 240 by default.
        pack();
    }// </editor-fold>

    private void cmd_ButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // The listener runs synchronously on the event dispatch thread while the dialog is still
        // visible, so a slow handler keeps the dialog on screen until it returns.
        if (gActionListener != null && gActionEvent != null) {
            gActionListener.actionPerformed(gActionEvent);
        }

        setVisible(false);
        dispose();

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is never shown; it only serves as the owner. With null listener and
                // event, pressing "OK" just closes the dialog.
                javax.swing.JFrame f = new javax.swing.JFrame();
                HMIMessageFeedback dlg = new HMIMessageFeedback(f, true, null, null);
                dlg.setCmdText("OK");
                dlg.setMsgTitle("Testing Feedback Dialog");
                dlg.showMessageWindow("TESTING\n\nDebug Only");
            }
        });
    }

    private javax.swing.JScrollPane ScrollPane;
    private javax.swing.JButton cmd_Button;
    private javax.swing.JTextArea gMessageText;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel lbl_msgLabel;
    private javax.swing.JLabel lbl_timestamp;
    private biz.misara.beans.gui.TiledPanel.TiledJPanel tiledJPanel1;
}
