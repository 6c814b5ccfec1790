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
            Gui.find(frame, JButton.class, b -> "Login".equals(b.getToolTipText())).doClick();
            return null;
        });
    }

    static String feedback(WSLoginFrame frame, String text) throws Exception
    {
        return Gui.waitFor(() -> {
            JLabel l = Gui.find(frame, JLabel.class, x -> x.getText() != null && x.getText().contains(text));
            return l == null ? null : l.getText();
        }, 20000);
    }

    @Test
    public void delegatorLogsInAKnownUserAndRecordsTheLogin() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            java.util.Set<WSLoginFrame> before = shown();
            WSLoginDelegator.main(new String[0]);
            WSLoginFrame frame = newLoginWindow(before);
            login(frame, USER, "Plant#2026");
            Gui.waitFor(() -> !frame.isShowing() && out.toString().contains("INFO  done"), 20000);
        }
        finally
        {
            System.setOut(console);
        }
        assertTrue(loginRows().toString(), loginRows().contains("[" + WhatsMy.IPAddress() + "] " + USER));
    }

    @Test
    public void delegatorShowsWhyALoginFailsAndRecordsTheAttempt() throws Exception
    {
        java.util.Set<WSLoginFrame> before = shown();
        WSLoginDelegator.main(new String[0]);
        WSLoginFrame frame = newLoginWindow(before);
        login(frame, "", "");
        feedback(frame, "Missing Username and/or Password");
        login(frame, USER, "wrong");
        String shownText = feedback(frame, "wrong password");
        assertEquals("Sign-in refused: wrong password for " + USER, shownText);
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
            assertTrue(result, result.contains("pressed") && result.endsWith("exit 0"));
        }
    }

    @Test
    public void sampleFrameChecksTheUserFieldForAnEmail() throws Exception
    {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        assertTrue("WSLoginFrame.main needs a window manager with window opacity (.ci/run starts icewm)",
            gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT));
        java.util.Set<WSLoginFrame> before = shown();
        WSLoginFrame.main(new String[0]);
        WSLoginFrame frame = newLoginWindow(before);
        FormTextField user = Gui.onEDT(() -> Gui.find(frame, FormTextField.class));
        for (String typed : new String[] {"operator@", USER})
        {
            Gui.onEDT(() -> {
                user.setText(typed);
                for (KeyListener l : user.getKeyListeners())
                {
                    l.keyTyped(new KeyEvent(user, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, typed.charAt(typed.length() - 1)));
                }
                return null;
            });
            boolean valid = typed.equals(USER);
            assertEquals(valid, user.isValidated());
            if (!valid)
            {
                assertEquals(user.getFormPrompt() + " does not appear to be a valid email", user.getToolTipText());
                Gui.onEDT(() -> { user.setToolTipText(null); return null; });
            }
            else
            {
                assertNull(user.getToolTipText());
            }
        }
        Gui.onEDT(() -> { frame.dispose(); return null; });
    }

    @Test
    public void nqsAuthenticatorAcceptsPlainAndCryptPasswordsOnly() throws Exception
    {
        assertEquals("operator", new NQSAuthenticator().authenticate("operator", "Plant2026").getUsername());
        assertEquals("supervisor", new NQSAuthenticator().authenticate("supervisor", "Control#2026").getUsername());
        String[][] refused = {{"operator", "plant2026", "NQS:Invalid Username and/or Password"},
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
    }
}
