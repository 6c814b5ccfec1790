/*
 * Polling and lookup helpers for Swing tests. waitFor repeats a probe until it yields something,
 * and onEDT runs a call on the event dispatch thread and brings back its result or exception.
 * showing and find search the open windows and the component tree. Every probe given to waitFor
 * goes through onEDT, so Swing state is read only on the EDT.
 */
package biz.misara.testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/** Test helpers: waiting for a condition, finding windows and components, running on the EDT. */
public class Gui
{
    /**
     * Runs the probe every 50 ms until it returns neither null nor Boolean.FALSE, then returns
     * that value, so a Boolean probe hands back TRUE. A probe that throws ends the wait with that
     * exception, and AssertionError is thrown once timeoutMs has passed.
     */
    public static <T> T waitFor(Callable<T> probe, long timeoutMs) throws Exception
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end)
        {
            T v = onEDT(probe);
            if (v != null && !Boolean.FALSE.equals(v))
            {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * On the EDT the call runs directly, because invokeAndWait would throw there. Elsewhere it
     * runs through invokeAndWait, and any Exception it throws is rethrown on the calling thread.
     */
    public static <T> T onEDT(Callable<T> c) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            return c.call();
        }
        AtomicReference<T> out = new AtomicReference<T>();
        AtomicReference<Exception> err = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                out.set(c.call());
            }
            catch (Exception e)
            {
                err.set(e);
            }
        });
        if (err.get() != null)
        {
            throw err.get();
        }
        return out.get();
    }

    /** What the call prints on System.out. */
    public static String printed(Callable<?> call) throws Exception
    {
        java.io.PrintStream old = System.out;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer, and the old stream is restored in finally
        // even when the call throws.
        System.setOut(new java.io.PrintStream(out, true));
        try
        {
            onEDT(call);
        }
        finally
        {
            System.setOut(old);
        }
        return out.toString();
    }

    /** Closes the showing file dialog on that file, once GTK has built it (hiding it earlier can hang). */
    public static java.awt.FileDialog choose(java.io.File dir, String file) throws Exception
    {
        java.awt.FileDialog chooser = waitFor(() -> showing(java.awt.FileDialog.class), 20000);
        Thread.sleep(1000);
        onEDT(() -> {
            chooser.setDirectory(dir.getPath());
            chooser.setFile(file);
            chooser.setVisible(false);
            return null;
        });
        return chooser;
    }

    /** Waits for the button of the given type and text under root. */
    public static <B extends javax.swing.AbstractButton> B button(Container root, Class<B> type, String text) throws Exception
    {
        return waitFor(() -> find(root, type, b -> text.equals(b.getText())), 20000);
    }

    /** The first showing window of the given type, or null. */
    public static <W extends Window> W showing(Class<W> type)
    {
        return showing(type, w -> true);
    }

    /** The first showing window of the given type that passes the test, or null. */
    public static <W extends Window> W showing(Class<W> type, Predicate<W> test)
    {
        // Disposed windows can still be listed by Window.getWindows, and the isShowing check skips
        // them.
        for (Window w : Window.getWindows())
        {
            if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w)))
            {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The first component of the given type under root, depth first, or null. */
    public static <C extends Component> C find(Container root, Class<C> type)
    {
        return find(root, type, c -> true);
    }

    /** The first component of the given type under root that passes the test, or null. */
    public static <C extends Component> C find(Container root, Class<C> type, Predicate<C> test)
    {
        // Depth first: a matching child wins over its siblings, and a child's subtree is searched
        // before the next sibling; root itself is never tested.
        for (Component c : root.getComponents())
        {
            if (type.isInstance(c) && test.test(type.cast(c)))
            {
                return type.cast(c);
            }
            if (c instanceof Container)
            {
                C inner = find((Container) c, type, test);
                if (inner != null)
                {
                    return inner;
                }
            }
        }
        return null;
    }
}
