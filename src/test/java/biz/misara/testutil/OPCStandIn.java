/*
 * Starts the OPC tag server from a tag data file, gives its address as host and port, and changes
 * tags on request.
 */
package biz.misara.testutil;

/** Runs stubs/opc/OPCTagServer.java as its own process on a free port. */
public class OPCStandIn extends StandIn
{
    public OPCStandIn(String dataFile) throws Exception
    {
        super("stubs/opc/OPCTagServer.java", "serving", dataFile);
    }

    public String address()
    {
        return "127.0.0.1:" + port;
    }

    /** Changes a tag as the plant would. */
    public void set(String path, String value)
    {
        // Passes "path=value" to type, for example "Debug.RawData.random=17.25".
        type(path + "=" + value);
    }
}
