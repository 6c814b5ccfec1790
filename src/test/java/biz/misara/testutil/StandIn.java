/*
 * Starts a single-file Java source program as a separate JVM, passing it a free local port and any
 * extra arguments, and blocks until its output contains a ready text. A daemon thread copies every
 * line the child prints into a shared buffer, and waitForOutput polls that buffer. type writes
 * lines to the child's standard input, and close destroys the process.
 */
package biz.misara.testutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;

/** Runs a stand-in of stubs/ (a source-file program whose first argument is its port) as its own process on a free port. */
public class StandIn implements AutoCloseable
{
    public final int port;
    private final Process process;
    private final PrintWriter console;
    /**
     * StringBuffer is synchronized, because the reader thread appends to it while the test thread
     * reads it in waitForOutput.
     */
    private final StringBuffer output = new StringBuffer();

    public StandIn(String source, String readyText, String... args) throws Exception
    {
        // Binding port 0 lets the operating system pick a free port. The probe socket is closed
        // right away so that the child can bind the same port.
        try (ServerSocket probe = new ServerSocket(0))
        {
            port = probe.getLocalPort();
        }
        // Under Surefire the test class path is in surefire.test.class.path; otherwise the JVM's
        // own class path is used, so the child sees the same compiled classes.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(
            new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp, source, String.valueOf(port)));
        command.addAll(java.util.List.of(args));
        // Merging standard error into standard output lets one reader thread drain both streams,
        // and the child's errors appear in the buffered output.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        console = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream())))
            {
                String line;
                while ((line = r.readLine()) != null)
                {
                    output.append(line).append('\n');
                }
            }
            catch (Exception e)
            {
                output.append(e);
            }
        });
        // As a daemon, the reader thread never keeps the test JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
        waitForOutput(readyText);
    }

    /** Types a line on the stand-in's standard input. */
    public void type(String line)
    {
        console.println(line);
    }

    public void waitForOutput(String text) throws Exception
    {
        // Gives up after 20 seconds, checking every 50 ms. The error carries everything the child
        // printed so far.
        long end = System.currentTimeMillis() + 20000;
        while (!output.toString().contains(text))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("stand-in never printed '" + text + "':\n" + output);
            }
            Thread.sleep(50);
        }
    }

    @Override
    public void close()
    {
        process.destroy();
    }
}
