/*
 * Keeps one socket to the tag server open on a background thread and routes every line that
 * arrives. Subscriptions are keyed by "@path" in a shared map and outlive any single connection:
 * each reconnect resends them, and TAG lines and subscription errors fan out to every consumer of
 * the key. Writes carry numeric ids; a synchronous write parks a future that the reader completes,
 * while an asynchronous write parks its consumer. When a connection ends, every pending write gets
 * an error line and the loop retries after a pause. Nothing is sent or received until start is
 * called; subscriptions made before then go out once connected.
 */
package biz.misara.io.opc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import biz.misara.interfaces.Consumer;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;

import com.misara.logging.Trace;

/**
 * The client connection to the OPC tag server. It connects in the background and keeps trying
 * while the server is away, re-subscribing every key after each connect. Tag updates and the
 * replies to asynchronous writes are handed to the consumers on one dispatch thread, in order;
 * synchronous writes wait on the caller's thread.
 */
public class OPC_IO_Bridge
{
    public static final int DEFAULT_PORT = 4850;
    /**
     * Pause after a lost or refused connection before the next attempt.
     */
    private static final int RETRY_MS = 2000;

    private final String gHost;
    private final int gPort;
    /**
     * Used both as the connect timeout and as the wait for a synchronous write's reply.
     */
    private final int gSyncTimeoutMs;
    /**
     * Both flags are announced in the HELLO line; gZLIB also switches both directions of the
     * stream to deflate after that line.
     */
    private final boolean gRemoteFiltering;
    private final boolean gZLIB;

    private final Map<String, List<Consumer>> gSubscriptions = new LinkedHashMap<String, List<Consumer>>();
    /**
     * Write id to the consumer awaiting its reply; the entry is removed when the reply arrives or
     * when the connection is dropped.
     */
    private final Map<String, Consumer> gAsyncWrites = new ConcurrentHashMap<String, Consumer>();
    /**
     * Write id to the future that a synchronous caller blocks on; the reader or failPendingWrites
     * completes it with a reply line.
     */
    private final Map<String, CompletableFuture<String>> gSyncWrites = new ConcurrentHashMap<String, CompletableFuture<String>>();
    /**
     * Shared source of write ids 1, 2, 3, and so on; it never resets across reconnects, so a late
     * reply to an old id cannot match a newer write.
     */
    private final AtomicLong gIds = new AtomicLong();
    /**
     * One daemon thread runs every consumer callback, so consumers see lines one at a time, in
     * arrival order, and never on the socket thread; a slow consumer delays the other callbacks
     * but not reading.
     */
    private final ExecutorService gDispatcher = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        public Thread newThread(Runnable r)
        {
            Thread t = new Thread(r, "OPC_IO_Bridge dispatch");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Set once a connection's handshake is out and cleared when that connection ends; volatile, so
     * other threads see the change through isConnected and send.
     */
    private volatile PrintWriter gOut;
    /**
     * The connect-loop thread; start's lock ensures at most one is ever made.
     */
    private Thread gConnector;

    /**
     * Does no I/O; nothing connects until start.
     */
    public OPC_IO_Bridge(String host, int port, int syncTimeoutMs, boolean remoteFiltering, boolean zlib)
    {
        gHost = host;
        gPort = port;
        gSyncTimeoutMs = syncTimeoutMs;
        gRemoteFiltering = remoteFiltering;
        gZLIB = zlib;
    }

    public String getAddress()
    {
        return gHost + ":" + gPort;
    }

    /**
     * True from the moment the streams are ready until the loop notices the loss; a silently
     * dropped socket still reports true until a read fails.
     */
    public boolean isConnected()
    {
        return gOut != null;
    }

    /** Starts connecting in the background; calling it again does nothing. */
    public synchronized void start()
    {
        if (gConnector != null)
        {
            return;
        }
        gConnector = new Thread(new Runnable()
        {
            public void run()
            {
                connectLoop();
            }
        }, "OPC_IO_Bridge " + getAddress());
        // A daemon thread, so a running connect loop does not keep the JVM alive.
        gConnector.setDaemon(true);
        gConnector.start();
    }

    private void connectLoop()
    {
        // Stops a server that stays away from being logged every two seconds; it is reset after
        // each successful connect, so the next outage is logged again.
        boolean refusalLogged = false;
        while (true)
        {
            try (Socket s = new Socket())
            {
                // A fresh Socket for each attempt; try-with-resources closes it however the
                // attempt ends.
                s.connect(new InetSocketAddress(gHost, gPort), gSyncTimeoutMs);
                OutputStream rawOut = s.getOutputStream();
                // The HELLO line always goes out uncompressed, ahead of any deflate stream, so its
                // options can be read before compression starts.
                rawOut.write((CrossroadsBabelFish.makeHello(gRemoteFiltering, gZLIB) + "\n").getBytes(StandardCharsets.UTF_8));
                rawOut.flush();
                // With sync flush, each autoflushed println pushes a complete deflate block out
                // instead of leaving the line buffered in the compressor.
                OutputStream out = gZLIB ? new DeflaterOutputStream(rawOut, true) : rawOut;
                InputStream in = gZLIB ? inflating(s.getInputStream()) : s.getInputStream();
                synchronized (gSubscriptions)
                {
                    gOut = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
                    for (String key : gSubscriptions.keySet())
                    {
                        // Resubscribes every known key, e.g. "@Line1.Temp" goes out as
                        // "SUB|Line1.Temp"; each SUB brings the current value, so consumers get
                        // fresh readings after an outage.
                        send(CrossroadsBabelFish.makeSubscribe(CrossroadsBabelFish.pathOfKey(key)));
                    }
                }
                Trace.info("OPC_IO_Bridge: connected to " + getAddress());
                refusalLogged = false;
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                // Blocks until the server closes the stream (null) or the socket fails
                // (IOException); each line is routed before the next one is read.
                while ((line = reader.readLine()) != null)
                {
                    handle(line);
                }
            }
            catch (IOException ex)
            {
                // A live connection that dropped is always logged; a failed attempt is logged only
                // if none has been logged since the last success.
                if (gOut != null || !refusalLogged)
                {
                    Trace.err("OPC_IO_Bridge", "no connection to " + getAddress() + ": " + ex.getMessage());
                    refusalLogged = true;
                }
            }
            // Cleared before pending writes are failed, so new writes now throw or get an
            // immediate error instead of being parked on a dead connection.
            gOut = null;
            // Every parked write gets an error line naming the lost connection; subscriptions stay
            // in place for the next connect.
            failPendingWrites("connection to OPC server " + getAddress() + " lost");
            try
            {
                Thread.sleep(RETRY_MS);
            }
            catch (InterruptedException ex)
            {
                // An interrupt ends the loop for good: start will not make a new thread, because
                // gConnector stays set.
                return;
            }
        }
    }

    /**
     * An inflating stream that never claims more input is ready; otherwise a reader would wait
     * for more compressed data before handing over the line it already has.
     */
    public static InputStream inflating(InputStream in)
    {
        return new InflaterInputStream(in)
        {
            @Override
            public int available()
            {
                return 0;
            }
        };
    }

    private void failPendingWrites(String why)
    {
        // Each id is claimed through remove, so when a reply for the same id races in, only one of
        // the two, reply or error, reaches the waiter; iterating a copy of the keys tolerates
        // concurrent changes.
        for (String id : new ArrayList<String>(gSyncWrites.keySet()))
        {
            CompletableFuture<String> f = gSyncWrites.remove(id);
            if (f != null)
            {
                // The error line fails isValid, so syncWriteTag throws it as its message.
                f.complete(CrossroadsBabelFish.makeError(id, why));
            }
        }
        for (String id : new ArrayList<String>(gAsyncWrites.keySet()))
        {
            Consumer c = gAsyncWrites.remove(id);
            if (c != null)
            {
                // Asynchronous writers hear of the loss on the dispatch thread, like any other
                // reply.
                dispatch(c, CrossroadsBabelFish.makeError(id, why));
            }
        }
    }

    private void send(String line)
    {
        // Reads gOut once, so a concurrent disconnect cannot clear it between the check and the
        // print; with no connection the line is dropped.
        PrintWriter out = gOut;
        if (out != null)
        {
            // Locks the writer so lines sent from different threads never interleave.
            synchronized (out)
            {
                out.println(line);
            }
        }
    }

    private void handle(String line)
    {
        // Routes by reply ref: no ref means a TAG update, "@path" means a subscription error, and
        // an id means a write reply, tried first against waiting synchronous writes and then
        // asynchronous ones. "#ERR|@Line1.Temp|unknown tag" reaches every consumer of
        // "@Line1.Temp"; "#ACK|7|Line1.Temp" completes write 7.
        String ref = CrossroadsBabelFish.replyRef(line);
        if (ref == null)
        {
            biz.misara.interfaces.OPCTag tag = CrossroadsBabelFish.processTagResponse(line);
            if (tag != null)
            {
                // Rebuilds the key from the path, so "TAG|Line1.Temp|FLOAT|21.5" reaches
                // subscribers of "@Line1.Temp"; consumers get the raw line, not the parsed tag.
                // Lines that are neither replies nor well-formed TAG lines are ignored.
                deliver(CrossroadsBabelFish.makeRequestHashKey(tag.getOPCPath()), line);
            }
            return;
        }
        if (CrossroadsBabelFish.pathOfKey(ref) != null)
        {
            deliver(ref, line);
            return;
        }
        // A reply whose id is in neither map, such as one arriving after a timeout, is dropped.
        CompletableFuture<String> f = gSyncWrites.remove(ref);
        if (f != null)
        {
            f.complete(line);
            return;
        }
        Consumer c = gAsyncWrites.remove(ref);
        if (c != null)
        {
            dispatch(c, line);
        }
    }

    private void deliver(String key, String line)
    {
        List<Consumer> consumers;
        synchronized (gSubscriptions)
        {
            List<Consumer> l = gSubscriptions.get(key);
            if (l == null)
            {
                return;
            }
            // Copies the list under the lock, so consumers run without holding it and
            // subscriptions may change meanwhile; a key with no subscribers is ignored.
            consumers = new ArrayList<Consumer>(l);
        }
        for (Consumer c : consumers)
        {
            dispatch(c, line);
        }
    }

    private void dispatch(final Consumer c, final String product)
    {
        // Queues the callback and ignores acceptProduct's result; a RuntimeException is logged,
        // and the next queued callback still runs.
        gDispatcher.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    c.acceptProduct(product);
                }
                catch (RuntimeException ex)
                {
                    Trace.errMsg("OPC_IO_Bridge: consumer " + c + " failed on " + product, ex);
                }
            }
        });
    }

    /**
     * Subscribes the consumer to the key (see CrossroadsBabelFish.makeRequestHashKey): it gets the
     * tag's current value and then every update, for as long as the bridge lives.
     */
    public void submitPermanentHashKeyRequest(Consumer consumer, String hashKey)
    {
        synchronized (gSubscriptions)
        {
            // hashKey must come from makeRequestHashKey, since the path sent is whatever follows
            // its "@".
            List<Consumer> l = gSubscriptions.get(hashKey);
            if (l == null)
            {
                l = new ArrayList<Consumer>();
                gSubscriptions.put(hashKey, l);
            }
            // Each consumer is added once per key, as judged by equals, so an update never reaches
            // it twice.
            if (!l.contains(consumer))
            {
                l.add(consumer);
            }
            // Sent on every call, even a repeat, so the server replies again with the current
            // value; with no connection nothing goes out, and the connect loop sends it later.
            send(CrossroadsBabelFish.makeSubscribe(CrossroadsBabelFish.pathOfKey(hashKey)));
        }
    }

    /** Writes to the default server and waits for the reply. */
    public void syncWriteTag(String path, String value) throws MisaraException
    {
        syncWriteTag(null, path, value);
    }

    /**
     * Writes and waits up to the sync timeout; an error reply, no connection or no reply in time
     * throws with the reason.
     */
    public void syncWriteTag(String serverName, String path, String value) throws MisaraException
    {
        // Checked first, so the caller doesn't wait out the full timeout when there is no
        // connection.
        if (!isConnected())
        {
            throw new MisaraException("Not connected to OPC server " + getAddress());
        }
        // Ids are decimal strings, which pathOfKey never mistakes for a subscription key.
        String id = String.valueOf(gIds.incrementAndGet());
        CompletableFuture<String> reply = new CompletableFuture<String>();
        // Parked before sending, so a reply that comes back at once finds its future.
        gSyncWrites.put(id, reply);
        send(CrossroadsBabelFish.makeWrite(id, serverName, path, value));
        String answer = null;
        boolean interrupted = false;
        try
        {
            // The wait is retried after an interrupt, and each retry restarts the full timeout, so
            // an interrupted caller can wait longer than gSyncTimeoutMs.
            while (answer == null)
            {
                try
                {
                    answer = reply.get(gSyncTimeoutMs, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException ex)
                {
                    // the write is out: its answer is still awaited, and the caller gets its interrupt back
                    interrupted = true;
                }
            }
        }
        catch (TimeoutException ex)
        {
            // Forgets the id, so handle drops a late reply.
            gSyncWrites.remove(id);
            throw new MisaraException("No reply from OPC server in " + gSyncTimeoutMs + " ms writing " + path);
        }
        catch (Exception ex)
        {
            // Any other failure of the wait also forgets the id and throws.
            gSyncWrites.remove(id);
            throw new MisaraException(ex.toString());
        }
        finally
        {
            if (interrupted)
            {
                Thread.currentThread().interrupt();
            }
        }
        // An acknowledgement passes; an "#ERR" line, including one made by failPendingWrites,
        // becomes the exception's message.
        if (!CrossroadsBabelFish.isValid(answer))
        {
            throw new MisaraException(answer);
        }
    }

    /**
     * Writes without waiting; the reply, an acknowledgement or a "#" error, goes to the consumer.
     * Without a connection the consumer gets an error reply at once.
     */
    public void asyncWriteTag(Consumer consumer, String serverName, String path, String value) throws MisaraException
    {
        // Drawn even when disconnected, so the error line carries a ref just as a real reply
        // would.
        String id = String.valueOf(gIds.incrementAndGet());
        if (!isConnected())
        {
            // Goes through the dispatcher, so the consumer hears of it on the dispatch thread, not
            // the caller's.
            dispatch(consumer, CrossroadsBabelFish.makeError(id, "Not connected to OPC server " + getAddress()));
            return;
        }
        // Registered before sending, so a fast reply finds its consumer.
        gAsyncWrites.put(id, consumer);
        send(CrossroadsBabelFish.makeWrite(id, serverName, path, value));
    }
}
