/*
 * Runs a program in a child JVM and presses one of its buttons, so a test can see whether the
 * program exits by itself afterwards. run starts the child with main and reads all its output,
 * then appends the exit status.
 */
package biz.misara.testutil;

import java.awt.Frame;

import javax.swing.JButton;

/**
 * Child-process helper: runs a program's main, presses the button with the given text in its first
 * showing frame and prints "pressed"; exits with 3 if the program has not ended 20 s later.
 */
public class PressAfterMain
{
    public static void main(String[] args) throws Exception
    {
        // The cast to Object passes the empty array as the single String[] argument instead of
        // spreading it as varargs.
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        JButton button = Gui.waitFor(() -> {
            Frame f = Gui.showing(Frame.class);
            return f == null ? null : Gui.find(f, JButton.class, b -> args[1].equals(b.getText()));
        }, 20000);
        // "pressed" is printed before the click, so the parent sees it even if the click ends the
        // JVM.
        System.out.println("pressed");
        Gui.onEDT(() -> {
            button.doClick();
            return null;
        });
        Thread.sleep(20000);
        // Reached only if the program has not ended the JVM, and status 3 marks that case.
        System.exit(3);
    }

    /** Runs the helper in its own JVM; its output, then its exit status on the last line. */
    public static String run(String mainClass, String button) throws Exception
    {
        // Under surefire the test classpath is in surefire.test.class.path, and java.class.path is
        // used otherwise.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(new java.io.File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
            PressAfterMain.class.getName(), mainClass, button).redirectErrorStream(true).start();
        // Reads the child's merged output until it closes, then waits for its exit status.
        String out = new String(p.getInputStream().readAllBytes());
        return out + "\nexit " + p.waitFor();
    }
}
