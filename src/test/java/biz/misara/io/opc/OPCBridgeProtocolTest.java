/*
 * Checks the reply protocol between OPC_IO_Bridge and the tag server. It covers how
 * CrossroadsBabelFish parses TAG, #ACK and #ERR lines. A live bridge to an OPCStandIn then has an
 * unknown tag reported, a bad synchronous write refused by an exception, and an asynchronous write
 * acknowledged to its Consumer.
 */
package biz.misara.io.opc;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCTag;
import biz.misara.io.translators.CrossroadsBabelFish;
import biz.misara.lang.MisaraException;
import biz.misara.testutil.Gui;
import biz.misara.testutil.OPCStandIn;

public class OPCBridgeProtocolTest
{
    @Test
    public void repliesAreTagsAcknowledgementsOrErrors()
    {
        // The line is split on "|", but everything after the type field is the value, so "a|b"
        // stays whole.
        OPCTag tag = CrossroadsBabelFish.processTagResponse("TAG|Plant.Msg|STRING|a|b");
        assertEquals("Plant.Msg", tag.getOPCPath());
        assertEquals("a|b", tag.getOPCValue());
        assertTrue(CrossroadsBabelFish.isValid("#ACK|7|Plant.Msg"));
        assertFalse(CrossroadsBabelFish.isValid("#ERR|7|tag Plant.Msg is read-only"));
        // Only TAG lines yield a tag: an acknowledgement, or a TAG line with too few fields, gives
        // null.
        assertNull(CrossroadsBabelFish.processTagResponse("#ACK|7|Plant.Msg"));
        assertNull(CrossroadsBabelFish.processTagResponse("TAG|broken"));
    }

    @Test
    public void writesAreRefusedWithTheServersReasonOverZlib() throws Exception
    {
        try (OPCStandIn plant = new OPCStandIn("stubs/opc/tags.txt"))
        {
            OPC_IO_Bridge bridge = new OPC_IO_Bridge("127.0.0.1", plant.port, 4000, false, true);
            // Replies are added on bridge threads, so a CopyOnWriteArrayList lets the test read
            // the list while it grows.
            List<String> got = new CopyOnWriteArrayList<String>();
            Consumer c = new Consumer()
            {
                public boolean acceptProduct(Object p) { return got.add(p.toString()); }
                public Thread getConsumerThreadRef() { return null; }
            };
            bridge.submitPermanentHashKeyRequest(c, CrossroadsBabelFish.makeRequestHashKey("No.Such.Tag"));
            bridge.start();
            // An unknown tag is answered with #ERR carrying "@" and the path in place of a request
            // number.
            Gui.waitFor(() -> got.contains("#ERR|@No.Such.Tag|unknown tag No.Such.Tag"), 10000);
            try
            {
                // Writes are numbered from 1, so this refused write carries 1 and the next one 2;
                // the refusal is thrown as MisaraException holding the server's raw #ERR line.
                bridge.syncWriteTag("KEP", "Debug.RawData.random", "high");
                fail();
            }
            catch (MisaraException expected)
            {
                assertEquals("#ERR|1|bad value 'high' for FLOAT tag Debug.RawData.random", expected.getMessage());
            }
            bridge.asyncWriteTag(c, "KEP", "Debug.RawData.random", "3.5");
            Gui.waitFor(() -> got.contains("#ACK|2|Debug.RawData.random"), 10000);
        }
    }
}
