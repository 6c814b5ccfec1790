/*
 * Routes diagnostic messages into Trace and shows error dialogs without blocking the caller,
 * because the dialog is queued on the Swing event thread.
 */
package biz.misara.util;

import javax.swing.JOptionPane;

import com.misara.logging.Trace;

/**
 * Diagnostic lines tagged with the bean that wrote them, and the error dialog an operator sees.
 */
public class Debug
{
    public static void errPrint(Object source, String msg)
    {
        // String.valueOf turns a null source into "null" instead of throwing.
        Trace.err(String.valueOf(source), msg);
    }

    public static void infoPrint(Object source, String msg)
    {
        Trace.info(source + ": " + msg);
    }

    /** Logs the message and shows it in an error dialog on the EDT. */
    public static void throwErrorDialog(final String msg)
    {
        Trace.err("Debug", msg);
        ThreadUtils.invokeLaterOnEDT(new Runnable()
        {
            public void run()
            {
                // A null parent component centres the dialog on the screen.
                JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
