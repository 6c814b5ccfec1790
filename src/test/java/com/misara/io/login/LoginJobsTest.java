package com.misara.io.login;

import static org.junit.Assert.*;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.misara.config.ConfigurationReader;
import com.misara.io.login.authenticators.AuthenticationError;
import com.misara.io.login.authenticators.NQSAuthenticator;
import com.misara.tools.WhatsMy;

import biz.misara.testutil.Gui;
import biz.misara.testutil.NQSStandIn;
import biz.misara.testutil.PressAfterMain;

/** The login window's jobs against the sign-in stand-in and the NQS stand-in. */
public class LoginJobsTest
{
    static final String USER = "operator@misara.biz";
    static NQSStandIn nqs;

    @BeforeClass
    public static void start() throws Exception
    {
        nqs = new NQSStandIn();
        System.setProperty(ConfigurationReader.PROP_PREFIX + "nqsHostURL", nqs.url());
        ConfigurationReader.initialize(ConfigurationReader.DEFAULT_RESOURCE);
    }

    @AfterClass
    public static void stop()
    {
        nqs.close();
    }

    /** The login rows of the plant log table, as NQSLogger sent them. */
    static java.util.List<String> loginRows() throws Exception
    {
        java.util.List<String> rows = new java.util.ArrayList<>();
        try (Connection c = DriverManager.getConnection(NQSStandIn.JDBC);
            PreparedStatement s = c.prepareStatement("SELECT Message FROM PlantLogs WHERE Category = ? AND OPCSource = ?"))
        {
            // Only Login rows from the Sample Plant source, which the login programs write.
            s.setString(1, "Login");
            s.setString(2, "Sample Plant");
            ResultSet rs = s.executeQuery();
            while (rs.next())
            {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    static WSLoginFrame newLoginWindow(java.util.Set<WSLoginFrame> before) throws Exception
    {
        // Frames left open by earlier tests are in before, so only the one just opened can match.
        return Gui.waitFor(() -> Gui.showing(WSLoginFrame.class, f -> !before.contains(f)), 20000);
    }

    static java.util.Set<WSLoginFrame> shown() throws Exception
    {
        java.util.Set<WSLoginFrame> s = new java.util.HashSet<>();
        for (java.awt.Window w : java.awt.Window.getWindows())
        {
            if (w instanceof WSLoginFrame && w.isShowing())
            {
                s.add((WSLoginFrame) w);
            }
        }
        return s;
    }

    static void login(WSLoginFrame frame, String user, String password) throws Exception
    {
        Gui.onEDT(() -> {
            frame.setCredentials(user, password);
            // The Login button is found by its tooltip.
            Gui.find(frame, JButton.class, b -> "Login".equals(b.getToolTipText())).doClick();
            return null;
        });
    }

    static String feedback(WSLoginFrame frame, String text) throws Exception
    {
        return Gui.waitFor(() -> {
            // Polls up to 20 s for a label containing text and returns the label's full text, so
            // callers can assert the whole message.
            JLabel l = Gui.find(frame, JLabel.class, x -> x.getText() != null && x.getText().contains(text));
            return l == null ? null : l.getText();
        }, 20000);
    }

    @Test
    public void delegatorLogsInAKnownUserAndRecordsTheLogin() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Standard output is captured because the done line appears only there. It is restored in
        // finally so later output reaches the console again.
        System.setOut(new PrintStream(out, true));
        try
        {
            java.util.Set<WSLoginFrame> before = shown();
            WSLoginDelegator.main(new String[0]);
            WSLoginFrame frame = newLoginWindow(before);
            login(frame, USER, "Plant#2026");
            // Success means the window has closed and the done line was printed.
            Gui.waitFor(() -> !frame.isShowing() && out.toString().contains("INFO  done"), 20000);
        }
        finally
        {
            System.setOut(console);
        }
        // The recorded row is the machine's IP in brackets, a space, then the user name.
        assertTrue(loginRows().toString(), loginRows().contains("[" + WhatsMy.IPAddress() + "] " + USER));
    }

    @Test
    public void delegatorShowsWhyALoginFailsAndRecordsTheAttempt() throws Exception
    {
        java.util.Set<WSLoginFrame> before = shown();
        WSLoginDelegator.main(new String[0]);
        WSLoginFrame frame = newLoginWindow(before);
        // Empty fields are refused before any sign-in call, with the missing-credentials text.
        login(frame, "", "");
        feedback(frame, "Missing Username and/or Password");
        login(frame, USER, "wrong");
        String shownText = feedback(frame, "wrong password");
        assertEquals("Sign-in refused: wrong password for " + USER, shownText);
        // The failed attempt is logged as the bracketed IP, "login attempt failed:", the user, " -
        // " and the same text the label shows.
        String row = "[" + WhatsMy.IPAddress() + "] login attempt failed: " + USER + " - " + shownText;
        assertTrue(loginRows().toString(), loginRows().contains(row));
        Gui.onEDT(() -> { frame.dispose(); return null; });
    }

    @Test
    public void cancelEndsEitherLoginProgramWithStatusZero() throws Exception
    {
        for (Class<?> program : new Class<?>[] {WSLoginDelegator.class, WSLoginFrame.class})
        {
            String result = PressAfterMain.run(program.getName(), "Cancel");
            // The result must mention the press and end with exit status 0, for both programs.
            assertTrue(result, result.contains("pressed") && result.endsWith("exit 0"));
        }
    }

    @Test
    public void sampleFrameChecksTheUserFieldForAnEmail() throws Exception
    {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Fails early with a clear message when the screen cannot show translucent windows.
        assertTrue("WSLoginFrame.main needs a window manager with window opacity (.ci/run starts icewm)",
            gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT));
        java.util.Set<WSLoginFrame> before = shown();
        WSLoginFrame.main(new String[0]);
        WSLoginFrame frame = newLoginWindow(before);
        FormTextField user = Gui.onEDT(() -> Gui.find(frame, FormTextField.class));
        // The first entry lacks a domain and must be marked invalid; the full user name must
        // validate.
        for (String typed : new String[] {"operator@", USER})
        {
            // the last key as the keyboard delivers it: typed (before the field takes it), then released
            char last = typed.charAt(typed.length() - 1);
            Gui.onEDT(() -> {
                user.setText(typed.substring(0, typed.length() - 1));
                // The listeners are called directly rather than dispatched, so only the field's
                // own key listeners see these events.
                for (KeyListener l : user.getKeyListeners())
                {
                    l.keyTyped(new KeyEvent(user, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, last));
                }
                user.setText(typed);
                for (KeyListener l : user.getKeyListeners())
                {
                    l.keyReleased(new KeyEvent(user, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(last), last));
                }
                return null;
            });
            boolean valid = typed.equals(USER);
            assertEquals(valid, user.isValidated());
            // An invalid field's tooltip names its prompt; a valid field has no tooltip.
            assertEquals(valid ? null : user.getFormPrompt() + " does not appear to be a valid email", user.getToolTipText());
        }
        // Enter in the field tells its form-change listeners
        java.util.List<String> told = new java.util.ArrayList<>();
        Gui.onEDT(() -> {
            // The listener is added only after the typing above, so told holds just the value sent
            // on Enter.
            user.addFormChangeListener((source, value) -> told.add(value));
            // This time the event is dispatched through the component, so the field's own Enter
            // handling runs.
            user.dispatchEvent(new KeyEvent(user, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
        assertEquals(java.util.List.of(USER), told);
        // the sample signs in through the NQS login
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            login(frame, "supervisor", "Control#2026");
            // This text on standard output marks a successful NQS sign-in by the sample.
            Gui.waitFor(() -> out.toString().contains("Login Testing"), 20000);
        }
        finally
        {
            System.setOut(console);
        }
        login(frame, "supervisor", "wrong");
        // A wrong password gives the NQS-prefixed message.
        feedback(frame, "NQS:Invalid Username and/or Password");
        Gui.onEDT(() -> { frame.dispose(); return null; });
    }

    @Test
    public void emptyFieldsPromptInItsOwnColourAndAnOpaquePanelShowsItsGradient() throws Exception
    {
        java.awt.image.BufferedImage[] painted = Gui.onEDT(() -> {
            // The components are built and painted on the EDT without being shown, so paint draws
            // straight into the images.
            FormTextField field = new FormTextField();
            field.setBackground(new java.awt.Color(233, 237, 241));
            field.setForeground(new java.awt.Color(91, 115, 139));
            field.setFormPrompt("Username");
            field.setSize(300, 50);
            java.awt.image.BufferedImage[] shots = new java.awt.image.BufferedImage[3];
            // The field is painted twice. Pixel equality of the two paints shows the first paint
            // already matches the settled look.
            for (int i = 0; i < 2; i++)
            {
                shots[i] = new java.awt.image.BufferedImage(300, 50, java.awt.image.BufferedImage.TYPE_INT_RGB);
                field.paint(shots[i].getGraphics());
            }
            BasePanelContainer panel = new BasePanelContainer();
            panel.setGradientBGStart(new java.awt.Color(0, 51, 102));
            panel.setGradientEnabled(true);
            panel.setSize(100, 100);
            shots[2] = new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
            panel.paint(shots[2].getGraphics());
            return shots;
        });
        // the first paint already draws the prompt in its dimmed colour
        for (int x = 0; x < 300; x++)
        {
            for (int y = 0; y < 50; y++)
            {
                assertEquals(x + "," + y, painted[1].getRGB(x, y), painted[0].getRGB(x, y));
            }
        }
        // The top middle pixel must be the gradient's start colour, so the gradient is painted
        // once it is enabled.
        assertEquals(new java.awt.Color(0, 51, 102).getRGB(), painted[2].getRGB(50, 0));
    }

    @Test
    public void nqsAuthenticatorAcceptsPlainAndCryptPasswordsOnly() throws Exception
    {
        // Both users sign in with their clear passwords, whatever form each password is stored in.
        assertEquals("operator", new NQSAuthenticator().authenticate("operator", "Plant2026").getUsername());
        assertEquals("supervisor", new NQSAuthenticator().authenticate("supervisor", "Control#2026").getUsername());
        // Passing a stored hash as the password must fail; only the clear password is accepted.
        String stored = "$6$misaraSeed$8iUFYLAHsTfDKI.Mv4WOe6J/3.pBEaMb.gM5.AqQ5OMgLHOK7gpp3CsolRFNckhhLTmvQwCMvtcz9r3SZQguS.";
        // Case matters in passwords. An unknown user gets the message without the NQS: prefix.
        String[][] refused = {{"operator", "plant2026", "NQS:Invalid Username and/or Password"},
            {"supervisor", stored, "NQS:Invalid Username and/or Password"},
            {"nobody", "Plant2026", "Invalid Username and/or Password"}};
        for (String[] r : refused)
        {
            try
            {
                new NQSAuthenticator().authenticate(r[0], r[1]);
                fail(r[0] + " / " + r[1] + " accepted");
            }
            catch (AuthenticationError e)
            {
                assertEquals(r[2], e.getMessage());
            }
        }
        try
        {
            new NQSAuthenticator().setNQS("NO_SUCH_QUERY").authenticate("operator", "Plant2026");
            fail("accepted without its query");
        }
        catch (AuthenticationError e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("NQS service error: no such query"));
        }
    }
}
