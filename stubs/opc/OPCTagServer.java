/*
 * STAND-IN for the plant's OPC tag server, which can't be had here. It speaks the line protocol
 * of biz.misara.io.translators.CrossroadsBabelFish: it keeps tag values (first read from a data
 * file of "path|type|value[|RO]" lines), answers a subscription with the current value and then
 * pushes each change, applies writes and acknowledges them, and answers "#" errors for unknown
 * tags, read-only tags and values of the wrong type. A line "path=value" typed on its standard
 * input changes a tag as the plant would.
 *
 * Run (after mvn compile):  java -cp target/classes stubs/opc/OPCTagServer.java [port] [data file]
 */
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;

public class OPCTagServer
{
    static class Tag
    {
        final String type;
        final boolean readOnly;
        volatile String value;

        Tag(String type, String value, boolean readOnly)
        {
            this.type = type;
            this.value = value;
            this.readOnly = readOnly;
        }
    }

    static class Client
    {
        final PrintWriter out;
        final boolean filtered;
        final Set<String> subscribed = ConcurrentHashMap.newKeySet();

        Client(PrintWriter out, boolean filtered)
        {
            this.out = out;
            this.filtered = filtered;
        }

        synchronized void send(String line)
        {
            out.println(line);
        }
    }

    static final Map<String, Tag> tags = new LinkedHashMap<>();
    static final Set<Client> clients = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4850;
        String data = args.length > 1 ? args[1] : "stubs/opc/tags.txt";
        for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8))
        {
            String[] f = line.split("\\|");
            if (line.isBlank() || line.startsWith("#") || f.length < 3)
            {
                continue;
            }
            tags.put(f[0].trim(), new Tag(f[1].trim(), f[2].trim(), f.length > 3 && f[3].trim().equals("RO")));
        }
        ServerSocket server = new ServerSocket(port);
        System.out.println("OPC stand-in serving " + tags.size() + " tags on port " + port);
        Thread console = new Thread(OPCTagServer::console, "console");
        console.setDaemon(true);
        console.start();
        while (true)
        {
            Socket s = server.accept();
            new Thread(() -> serve(s), "client " + s.getRemoteSocketAddress()).start();
        }
    }

    static void console()
    {
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null)
            {
                int eq = line.indexOf('=');
                if (eq > 0)
                {
                    String error = set(line.substring(0, eq).trim(), line.substring(eq + 1).trim(), "console", true);
                    if (error != null)
                    {
                        System.out.println(error);
                    }
                }
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /** Reads one line byte by byte, so that nothing after it is consumed. */
    static String rawLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
        {
            b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8).trim();
    }

    static void serve(Socket s)
    {
        Client client = null;
        try (s)
        {
            String[] hello = CrossroadsBabelFish.fields(rawLine(s.getInputStream()), 3);
            boolean filtered = hello.length < 2 || !hello[1].equals("0");
            boolean zlib = hello.length > 2 && hello[2].equals("1");
            OutputStream rawOut = s.getOutputStream();
            OutputStream out = zlib ? new DeflaterOutputStream(rawOut, true) : rawOut;
            InputStream in = zlib ? OPC_IO_Bridge.inflating(s.getInputStream()) : s.getInputStream();
            client = new Client(new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true), filtered);
            clients.add(client);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null)
            {
                handle(client, line);
            }
        }
        catch (IOException ex)
        {
            System.out.println("client gone: " + ex.getMessage());
        }
        finally
        {
            clients.remove(client);
        }
    }

    static void handle(Client client, String line)
    {
        String[] f = CrossroadsBabelFish.fields(line, 5);
        if (f[0].equals(CrossroadsBabelFish.SUB) && f.length == 2)
        {
            Tag tag = tags.get(f[1]);
            if (tag == null)
            {
                client.send(CrossroadsBabelFish.makeError(CrossroadsBabelFish.makeRequestHashKey(f[1]), "unknown tag " + f[1]));
                return;
            }
            client.subscribed.add(f[1]);
            client.send(CrossroadsBabelFish.makeTagResponse(f[1], tag.type, tag.value));
        }
        else if (f[0].equals(CrossroadsBabelFish.WRITE) && f.length == 5)
        {
            String error = set(f[3], f[4], f[2], false);
            client.send(error == null ? CrossroadsBabelFish.makeAck(f[1], f[3]) : CrossroadsBabelFish.makeError(f[1], error));
        }
        else
        {
            client.send(CrossroadsBabelFish.makeError("0", "bad request " + line));
        }
    }

    /** Applies a value and pushes it; returns the error, or null when applied. */
    static String set(String path, String value, String server, boolean plant)
    {
        Tag tag = tags.get(path);
        if (tag == null)
        {
            return "unknown tag " + path;
        }
        if (tag.readOnly && !plant)
        {
            return "tag " + path + " is read-only";
        }
        try
        {
            if (tag.type.equals("INT"))
            {
                Long.parseLong(value);
            }
            else if (tag.type.equals("FLOAT"))
            {
                Double.parseDouble(value);
            }
        }
        catch (NumberFormatException ex)
        {
            return "bad value '" + value + "' for " + tag.type + " tag " + path;
        }
        tag.value = value;
        System.out.println("set " + path + " = " + value + " (" + server + ")");
        String update = CrossroadsBabelFish.makeTagResponse(path, tag.type, value);
        for (Client c : clients)
        {
            if (!c.filtered || c.subscribed.contains(path))
            {
                c.send(update);
            }
        }
        return null;
    }
}
