/*
 * Wraps thread and Swing dispatch calls so callers never handle their checked exceptions: an
 * interruption restores the thread's interrupt flag, and a task failure on the EDT is logged. The
 * setters queue their change on the EDT and return at once.
 */
package biz.misara.util;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.misara.logging.Trace;

/**
 * Runs work on named worker threads or on the Swing event dispatch thread.
 */
public class ThreadUtils
{
    /** Runs the task on a new thread of the given name and returns that thread. */
    public static Thread invokeLater(String name, Runnable task)
    {
        // A new Thread takes its daemon status from the calling thread, so a non-daemon caller's
        // task keeps the JVM alive until it ends.
        Thread t = new Thread(task, name);
        t.start();
        return t;
    }

    public static void invokeLaterOnEDT(Runnable task)
    {
        SwingUtilities.invokeLater(task);
    }

    /** Runs the task on the EDT and waits for it; on the EDT itself it runs at once. */
    public static void invokeAndWaitOnEDT(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            // Running the task directly avoids invokeAndWait, which throws an Error when called
            // from the EDT.
            task.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(task);
        }
        catch (InterruptedException ex)
        {
            // Restoring the flag lets the caller see the interrupt; the task may still run later
            // on the EDT.
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException ex)
        {
            // The task's own exception is logged, not rethrown, so the caller returns normally.
            Trace.errMsg("invokeAndWaitOnEDT", ex.getCause() != null ? ex.getCause() : ex);
        }
    }

    public static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }
    }

    public static void updateJLabel(final JLabel label, final String text)
    {
        invokeLaterOnEDT(new Runnable()
        {
            public void run()
            {
                label.setText(text);
            }
        });
    }

    public static void updateJTextField(final JTextField field, final String text)
    {
        invokeLaterOnEDT(new Runnable()
        {
            public void run()
            {
                field.setText(text);
            }
        });
    }
}
