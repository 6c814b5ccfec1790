package biz.misara.testutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;

/** Runs stubs/opc/OPCTagServer.java as its own process on a free port. */
public class OPCStandIn implements AutoCloseable
{
    public final int port;
    private final Process process;
    private final PrintWriter console;
    private final StringBuffer output = new StringBuffer();

    public OPCStandIn(String dataFile) throws Exception
    {
        try (ServerSocket probe = new ServerSocket(0))
        {
            port = probe.getLocalPort();
        }
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
            "stubs/opc/OPCTagServer.java", String.valueOf(port), dataFile).redirectErrorStream(true).start();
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
        reader.setDaemon(true);
        reader.start();
        waitForOutput("serving");
    }

    public String address()
    {
        return "127.0.0.1:" + port;
    }

    /** Changes a tag as the plant would. */
    public void set(String path, String value)
    {
        console.println(path + "=" + value);
    }

    public void waitForOutput(String text) throws Exception
    {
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
