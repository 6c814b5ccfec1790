/*
 * Checks host text against a character pattern and warns in a modal dialog, but never rejects the
 * value.
 */
package biz.misara.hmiutils;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Checks of values that an operator or a GUI builder types into a bean.
 */
public class CommonMisaraGUI
{
    /**
     * Returns the host name or IP address trimmed. A value with characters no host can have is
     * reported on the component and returned trimmed all the same.
     */
    public static String parseIP(Component parent, String host)
    {
        String trimmed = host == null ? "" : host.trim();
        // Accepts letters, digits, dots, colons, hyphens, square brackets and underscores, so a
        // bracketed IPv6 address passes. Empty text, including text from a null host, fails the
        // match and is warned about.
        if (!trimmed.matches("[A-Za-z0-9.:\\-\\[\\]_]+"))
        {
            JOptionPane.showMessageDialog(parent, "'" + trimmed + "' is not a host name or IP address", "Host",
                JOptionPane.WARNING_MESSAGE);
        }
        return trimmed;
    }
}
