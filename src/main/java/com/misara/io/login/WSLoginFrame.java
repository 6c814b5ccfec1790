/*
 * Shows an undecorated, always-on-top login window that reads a username and password, checks them
 * through a pluggable Authenticator, and reports the outcome to caller-supplied TaskListener
 * callbacks. The Login button and Enter in the password field both go through requestLogin. It
 * copies the form values into username and password, rejects blank input, and hands an
 * AuthenticateImpl to ThreadUtils.invokeLater. That task runs authenticate and, on success, hides
 * the frame and fires the authentication callback through ThreadUtils.invokeLaterOnEDT. Errors are
 * shown in lbl_feedback and Cancel fires the cancel callback. main runs a sample that exits when
 * translucency is unsupported and otherwise opens the frame wired to an NQSAuthenticator.
 */
package com.misara.io.login;

import biz.misara.util.ThreadUtils;

import com.misara.config.ConfigurationReader;
import com.misara.interfaces.tasks.TaskListener;
import com.misara.interfaces.tasks.TaskResult;
import com.misara.io.login.authenticators.AuthenticationError;
import com.misara.io.login.authenticators.Authenticator;
import com.misara.io.login.authenticators.NQSAuthenticator;
import com.misara.logging.Trace;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * The constructor builds the components in initComponents and only then applies window styling and
 * listeners in setup; the public setters install the authenticator and the two callbacks.
 */
public class WSLoginFrame extends JFrame {

    /**
     * Last values copied from the form by updateCredentials; each AuthenticateImpl copies both
     * into its own fields when it is constructed.
     */
    private String username;
    private String password;
    /**
     * Offset from the mouse's screen position to the frame's top-left corner, recorded on each
     * press and reused on every drag.
     */
    private int pX;
    private int pY;
    /**
     * Callbacks fired through doCallback; while either is null, doCallback only logs an error for
     * that path.
     */
    private TaskListener taskListener_auth = null;
    private TaskListener taskListener_cancel = null;

    public WSLoginFrame() {
        // initComponents must come first: it creates formTextField and formPasswordField, which
        // are null before it runs, and sets the 635x315 size that setup reads for the window
        // shape.
        initComponents();
        this.formTextField.setOpaque(true);
        this.formPasswordField.setOpaque(true);
        setup();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        ConfigurationReader.initialize("/com/misara/io/login/ws_sample_app_config.json");
        GraphicsEnvironment ge
                = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        // Exits with status 0 when the default screen cannot make whole windows translucent, so on
        // such screens the frame is never created.
        if (!gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
            System.err.println("Translucency is not supported");
            System.exit(0);
        }
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new RunnableImpl());
    }

    /**
     * Returns the top-panel label that initComponents leaves without an icon, so a caller can fill
     * it; the declared type is JComponent, so setting an icon needs a cast to JLabel.
     */
    public JComponent getAppLogo() {
        return this.appLogo;
    }

    /**
     * Runs once, from the constructor, on components that initComponents has already built and
     * sized.
     */
    private void setup() {

        // Determine if the GraphicsDevice supports translucency.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        // These three support checks are only logged; the decisions below query TRANSLUCENT and
        // PERPIXEL_TRANSPARENT again.
        Trace.info(this, "TRANSLUCENT supported:          " + gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT));
        Trace.info(this, "PERPIXEL_TRANSPARENT supported: " + gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT));
        Trace.info(this, "PERPIXEL_TRANSLUCENT supported: " + gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT));
        boolean windowTransparencySupported = gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
        // Set the window to not have standard window decorations
        setUndecorated(true);
        setAlwaysOnTop(true);

        // setOpacity and setShape both throw IllegalComponentStateException on a decorated frame,
        // so setUndecorated(true) has to come first, while the frame is not yet displayable. An
        // opacity of 0.94 lets about 6 percent of what lies behind show through.
        if (windowTransparencySupported) {
            setOpacity(0.94f);
        }

        // Replaces the DO_NOTHING_ON_CLOSE set in initComponents, because setup runs later; a
        // window-closing request therefore ends the JVM without calling the cancel callback.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Login");
        if (gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)) {
            // Uses the 635x315 size set by initComponents, giving a rounded rectangle with
            // 15-pixel corner arcs; the shape is computed once here and the resize listener does
            // not recompute it.
            setShape(new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 15, 15));
        }

        // Without decorations there is no title bar, so this press listener and the motion
        // listener below let the user drag the frame by the areas whose mouse events reach the
        // frame itself.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // Example: with the frame at (100, 50) and a press at screen (130, 60), the offset
                // becomes (-30, -10).
                pX = getLocation().x - me.getXOnScreen();
                pY = getLocation().y - me.getYOnScreen();
                System.out.println(String.format("Updating Initial cursorPosition(%d, %d) from onScreenLocation(%d, %d) offset (%d, %d)",
                        me.getXOnScreen(), me.getYOnScreen(),
                        getLocation().x, getLocation().y, pX, pY));
            }

        });
        addMouseMotionListener(new MouseAdapter() {
            @Override

            public void mouseDragged(MouseEvent me) {
                // Continuing the example, dragging to screen (200, 90) moves the frame to (170,
                // 80), so the cursor keeps its spot on the window.
                setLocation(pX + me.getXOnScreen(), pY + me.getYOnScreen());
            }

        });
        new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                JComponent cmp = (JComponent) e.getSource();
                cmp.requestFocus();

            }

            @Override
            public void mouseExited(MouseEvent e) {

            }
        };

        // The field is given the Commons email-syntax validator, and keyReleased below reads its
        // verdict; requestLogin does not consult it, so a value it rejects can still be submitted.
        this.formTextField.setValidator(EmailValidator.getInstance());
        this.formTextField.addKeyListener(new KeyAdapter() {
            // on release, when the typed character is already in the field
            @Override
            public void keyReleased(KeyEvent e) {

                // When the input is invalid, only the tooltip and the label's opacity change; the
                // label's text stays as it was. A valid value clears the tooltip and the label.
                if (formTextField.isValidated() == false) {
                    formTextField.setToolTipText(formTextField.getFormPrompt() + " does not appear to be a valid email");
                    // Opacity is what makes the label's pink background paint, since a JLabel
                    // fills its background only when opaque; requestLogin and authenticate toggle
                    // it the same way.
                    lbl_feedback.setOpaque(true);
                } else {
                    formTextField.setToolTipText(null);
                    lbl_feedback.setOpaque(false);
                    lbl_feedback.setText("");
                }

            }

        });

    }

    /**
     * Non-static inner class, so it reads username and password from the enclosing frame and calls
     * the frame's authenticate, setVisible and callback methods.
     */
    private class AuthenticateImpl implements Runnable {

        // the credentials of this request, read on the event thread when it was made
        private final String user = username;
        private final String pass = password;

        public AuthenticateImpl() {
        }

        /**
         * Runs on whatever thread ThreadUtils.invokeLater uses; only the success path posts more
         * work, so the frame stays on screen after a failure.
         */
        @Override
        public void run() {
            // requestLogin has cleared the feedback label on the event thread. On failure nothing
            // more happens here; the frame stays visible with the feedback set by authenticate().
            // Only success hides the frame, and it does so on the event thread.
            if (authenticate(user, pass)) {
                // hide authentication prompt
                // invoke callback with ok status
                ThreadUtils.invokeLaterOnEDT(new Runnable() {

                    @Override
                    public void run() {
                        // Hiding comes before the callback, so a listener that calls
                        // setVisible(true), as the sample's AuthSuccesImpl does, leaves the frame
                        // shown.
                        setVisible(false);
                        TaskResult result = new TaskResult();
                        // Puts the current authenticator under the key "Authenticator"; it is read
                        // again here, so a setAuthenticator call made after the attempt would be
                        // the one passed on.
                        result.add("Authenticator", getAuthenticator());
                        doCallback(taskListener_auth, result);
                    }

                });

            }
        }

    }

    /**
     * Only fills the form; nothing is copied into username and password or authenticated until
     * requestLogin runs.
     */
    public void setCredentials(String user, String pass) {
        this.formTextField.setText(user);
        this.formPasswordField.setText(pass);
    }

    /**
     * Replaces any earlier listener; passing null makes later successes only log an error.
     */
    public void setAuthenticationCallback(TaskListener taskListener) {
        taskListener_auth = taskListener;
    }

    /**
     * The listener receives a TaskResult built from the text "Authentication canceled" and null
     * each time Cancel is pressed.
     */
    public void setCancelCallback(TaskListener taskListener) {
        taskListener_cancel = taskListener;
    }

    /**
     * Copies the field values into username and password, which the background task takes at once.
     * Whitespace-only values are rejected the same as null or empty ones.
     */
    private void requestLogin() {
        // Reading the fields first means the blank check below and the AuthenticateImpl created
        // afterwards see the same values.
        updateCredentials();
        // validate username and password
        if (username == null
                || password == null
                || username.trim().isEmpty()
                || password.trim().isEmpty()) {

            // Example: a username of three spaces trims to empty and ends up here, so nothing
            // reaches the authenticator.
            this.lbl_feedback.setText("Missing Username and/or Password");
            this.lbl_feedback.setOpaque(true);
        } else {
            // Clearing happens before the task is queued, so a message from an earlier failure is
            // gone while the new attempt runs.
            this.lbl_feedback.setText("");
            this.lbl_feedback.setOpaque(false);
            ThreadUtils.invokeLater("Authenticate User : " + username, new AuthenticateImpl());

        }

    }

    /**
     * Returns true only when the authenticator's authenticate call returns normally; any exception
     * counts as a failed login, so an Authenticator reports rejection by throwing.
     */
    private boolean authenticate(String username, String password) {

        boolean status = false;
        try {
            // The indicator is switched on here and off in finally, so it stops after success and
            // after every exception alike; both calls run on the thread that runs
            // AuthenticateImpl.
            processingLabel.updateDisplay(true, "");

            Authenticator authenticator = this.getAuthenticator();

            // With no authenticator set, this throws NullPointerException, which the catch below
            // turns into a failed attempt that shows that exception's text.
            authenticator.authenticate(username, password);
            status = true;
        } catch (final Exception e) {
            status = false;
            Trace.err(e);
            // The label change is handed to invokeLaterOnEDT, the same route the success path uses
            // to hide the frame, and may run after authenticate has returned.
            ThreadUtils.invokeLaterOnEDT(new Runnable() {

                @Override
                public void run() {
                    lbl_feedback.setOpaque(true);
                    // An AuthenticationError shows only its message; any other exception shows
                    // toString, which is the class name followed by ": " and the message when
                    // there is one.
                    if (e instanceof AuthenticationError) {
                        lbl_feedback.setText(((AuthenticationError) e).getMessage());
                    } else {
                        lbl_feedback.setText(e.toString());
                    }
                }

            });
        } finally {

            processingLabel.updateDisplay(false, "");
        }
        return status;
    }

    /**
     * Shared by the success and cancel paths; a missing listener is logged, and an exception
     * thrown by the listener is logged and swallowed, so it never reaches the event handler or
     * task that called this.
     */
    private void doCallback(TaskListener taskListener, TaskResult taskResult) {
        try {
            if (taskListener != null) {
                taskListener.taskCompleted(taskResult);
            } else {
                Trace.err("AuthenticationPrompt", "Callback handler is not defined... Nothing to do!!");
            }
        } catch (Exception e) {
            Trace.err(e);
        }
    }

    /**
     * Enter in the username field only moves focus to the password field; it never submits.
     */
    private void handleUserField(KeyEvent evt) {
        // move on to the password field
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            this.formPasswordField.requestFocus();
        }


    }

    /**
     * Both keyPressed and keyTyped call this. For KEY_TYPED events getKeyCode returns
     * VK_UNDEFINED, so only the keyPressed call can match Enter and start a login.
     */
    private void handlePasswordField(KeyEvent evt) {
        // invoke authentication
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            requestLogin();
        }

    }

    /**
     * The values are taken as getFormValue returns them; requestLogin then applies the null and
     * blank checks.
     */
    private void updateCredentials() {
        username = this.formTextField.getFormValue();
        password = this.formPasswordField.getFormValue();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.misara.io.login.BasePanelContainer basePanelContainer1;
    private javax.swing.JButton cancelButton;
    private com.misara.io.login.FormPasswordField formPasswordField;
    private com.misara.io.login.FormTextField formTextField;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel iconLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Shows validation and login errors; each place that writes its text also sets its opacity,
     * which controls whether its background is painted.
     */
    private javax.swing.JLabel lbl_feedback;
    private javax.swing.JButton loginButton;
    /**
     * Busy indicator that authenticate turns on and off; it sits between the Login and Cancel
     * buttons.
     */
    private com.misara.io.login.ProcessingLabel processingLabel;
    private javax.swing.JLabel misaraLogo;
    private javax.swing.JLabel appLogo;
    // End of variables declaration//GEN-END:variables
    private void initComponents() {//GEN-BEGIN:initComponents
        basePanelContainer1 = new com.misara.io.login.BasePanelContainer();
        jPanel2 = new javax.swing.JPanel();
        loginButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        lbl_feedback = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();
        formPasswordField = new com.misara.io.login.FormPasswordField();
        formTextField = new com.misara.io.login.FormTextField();
        processingLabel = new com.misara.io.login.ProcessingLabel();
        iconLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        misaraLogo = new javax.swing.JLabel();
        appLogo = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setName("Misara Authorization Prompt"); // NOI18N
        setResizable(false);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        basePanelContainer1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        basePanelContainer1.setGradientBGEnd(new java.awt.Color(183, 199, 226));
        basePanelContainer1.setGradientBGStart(new java.awt.Color(0, 51, 102));
        basePanelContainer1.setGradientEnabled(true);
        basePanelContainer1.setOpaque(false);
        basePanelContainer1.setLayout(new java.awt.BorderLayout());

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jPanel2.setOpaque(false);

        loginButton.setBackground(new java.awt.Color(255, 255, 255));
        loginButton.setFont(new java.awt.Font("Eurostile", 0, 18));
        loginButton.setText("Login");
        loginButton.setToolTipText("Login");
        loginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginButtonActionPerformed(evt);
            }
        });

        cancelButton.setBackground(new java.awt.Color(255, 255, 255));
        cancelButton.setFont(new java.awt.Font("Eurostile", 0, 18));
        cancelButton.setText("Cancel");
        // Not default-capable, so it can never become the root pane's default button.
        cancelButton.setDefaultCapable(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        lbl_feedback.setBackground(new java.awt.Color(255, 204, 204));
        lbl_feedback.setFont(new java.awt.Font("Calibri", 0, 18));
        lbl_feedback.setForeground(new java.awt.Color(153, 0, 0));
        lbl_feedback.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

        iconLabel.setFont(new java.awt.Font("Arial Rounded MT Bold", 1, 14));
        iconLabel.setForeground(new java.awt.Color(250, 250, 241));
        iconLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/misara/io/login/media/lock-icon.png"))); // NOI18N
        iconLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        formPasswordField.setBackground(new java.awt.Color(233, 237, 241));
        formPasswordField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        formPasswordField.setForeground(new java.awt.Color(91, 115, 139));
        formPasswordField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        formPasswordField.setEchoChar('•');
        formPasswordField.setFont(new java.awt.Font("Eurostile", 0, 24));
        formPasswordField.setFormName("password");
        formPasswordField.setFormPrompt("Password");
        formPasswordField.setPaddingLeft(10);
        // Both key events route to handlePasswordField; that method explains which one can start a
        // login.
        formPasswordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                formPasswordFieldKeyTyped(evt);
            }
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formPasswordFieldKeyPressed(evt);
            }
        });

        formTextField.setBackground(new java.awt.Color(233, 237, 241));
        formTextField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        formTextField.setForeground(new java.awt.Color(91, 115, 139));
        formTextField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        formTextField.setFont(new java.awt.Font("Eurostile", 0, 24));
        formTextField.setFormName("user");
        formTextField.setFormPrompt("Username");
        formTextField.setPaddingLeft(10);
        // Only keyPressed is wired here; the email-validation feedback comes from the keyReleased
        // listener that setup adds.
        formTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formTextFieldKeyPressed(evt);
            }
        });

        processingLabel.setBackground(new java.awt.Color(255, 255, 255));
        processingLabel.set_AnimationDelayMS(25);
        processingLabel.set_TrailLength(10);
        processingLabel.setOpaque(false);

        iconLabel1.setFont(new java.awt.Font("Arial Rounded MT Bold", 1, 14));
        iconLabel1.setForeground(new java.awt.Color(250, 250, 241));
        iconLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        iconLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The button row starts 173 pixels from the left, with 110-pixel Login and Cancel buttons
        // around the 52-pixel indicator; the two form fields share one non-resizable column, where
        // the password field asks for 437 pixels and the username field stretches to the same
        // width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(lbl_feedback, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(173, 173, 173)
                        .add(loginButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2)
                        .add(processingLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 52, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 176, Short.MAX_VALUE))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(19, 19, 19)
                        .add(iconLabel)
                        .add(18, 18, 18)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(formPasswordField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
                            .add(formTextField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(iconLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the 50-pixel fields sit beside the 126-pixel icon labels, the 43-pixel
        // buttons and indicator follow 18 pixels below, and lbl_feedback takes whatever height
        // remains.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(15, 15, 15)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(jPanel2Layout.createSequentialGroup()
                            .add(6, 6, 6)
                            .add(formTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(formPasswordField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(iconLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 126, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(iconLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 126, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(processingLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(cancelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(loginButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lbl_feedback, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        basePanelContainer1.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        misaraLogo.setFont(new java.awt.Font("Calibri", 0, 14));
        misaraLogo.setForeground(new java.awt.Color(255, 255, 255));
        misaraLogo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        misaraLogo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/misara/io/login/media/misara-logo.png"))); // NOI18N
        misaraLogo.setPreferredSize(new java.awt.Dimension(100, 60));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // ipadx adds 180 pixels to the width of the logo label, whose preferred width is 100.
        gridBagConstraints.ipadx = 180;
        gridBagConstraints.weightx = 0.1;
        jPanel1.add(misaraLogo, gridBagConstraints);

        appLogo.setFont(new java.awt.Font("Calibri", 0, 14));
        appLogo.setForeground(new java.awt.Color(255, 255, 255));
        appLogo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        appLogo.setPreferredSize(new java.awt.Dimension(100, 60));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        // The app logo stretches to fill its cell horizontally and keeps 10 pixels from the top
        // and right of that cell.
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
        jPanel1.add(appLogo, gridBagConstraints);

        basePanelContainer1.add(jPanel1, java.awt.BorderLayout.NORTH);

        getContentPane().add(basePanelContainer1, java.awt.BorderLayout.CENTER);

        // The size must be set before setLocationRelativeTo(null), which centres the window using
        // its current size; setup later reads this size for the rounded shape.
        setSize(new java.awt.Dimension(635, 315));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
    }//GEN-LAST:event_formComponentResized

    private void formTextFieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formTextFieldKeyPressed
        handleUserField(evt);
    }//GEN-LAST:event_formTextFieldKeyPressed

    private void formPasswordFieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formPasswordFieldKeyPressed
        handlePasswordField(evt);
    }//GEN-LAST:event_formPasswordFieldKeyPressed

    private void formPasswordFieldKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formPasswordFieldKeyTyped
        handlePasswordField(evt);
    }//GEN-LAST:event_formPasswordFieldKeyTyped

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Cancel leaves the frame visible; whether the window goes away is up to the cancel
        // listener, which in the sample ends the JVM.
        doCallback(taskListener_cancel, new TaskResult("Authentication canceled", null));
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void loginButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loginButtonActionPerformed
        requestLogin();
    }//GEN-LAST:event_loginButtonActionPerformed
    
    /**
     * Sample startup task that main posts with EventQueue.invokeLater, so the frame is created and
     * shown on the event dispatch thread.
     */
    private static class RunnableImpl implements Runnable {

        public RunnableImpl() {
        }

        @Override
        public void run() {

            WSLoginFrame loginFrame = new WSLoginFrame();
            // the sample's users are the NQS login's (the configured query prefix SAMPLE_)
            loginFrame.setAuthenticator(new NQSAuthenticator());
            // Like the authenticator, both callbacks are installed before setVisible, so no login
            // attempt can start without them.
            loginFrame.setCancelCallback(new CancelImpl());
            loginFrame.setAuthenticationCallback(new AuthSuccesImpl(loginFrame));
            loginFrame.setVisible(true);
        }

        /**
         * Logs the result's message and shows the frame again, so after each successful login the
         * sample returns to the prompt instead of ending.
         */
        private static class AuthSuccesImpl implements TaskListener {

            private final WSLoginFrame loginFrame;

            public AuthSuccesImpl(WSLoginFrame loginFrame) {
                this.loginFrame = loginFrame;
            }

            @Override
            public void taskCompleted(TaskResult result) {
                Trace.infoMsg("Login Testing", result.getMessage());
                loginFrame.setVisible(true);
            }

        }

        /**
         * Ends the JVM with status 0 on Cancel and ignores the result passed in.
         */
        private static class CancelImpl implements TaskListener {

            public CancelImpl() {
            }

            @Override
            public void taskCompleted(TaskResult source) {
                System.exit(0);
            }

        }

    }

    /**
     * Package-private; read through getAuthenticator by the authentication task and by the success
     * runnable, and null until setAuthenticator is called.
     */
    Authenticator authenticator = null;

    /**
     * Replaces the authenticator used by later attempts and passed in later success results.
     */
    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public Authenticator getAuthenticator() {

        return authenticator;

    }

}
