/*
 * Resolves the service URL once from URLServiceManager at construction. For each query it then
 * opens a fresh Thrift HTTP transport with the binary protocol, makes one call through a generated
 * NQS client and closes the transport. The two public queries differ only in the remote method
 * they call, and every TException, including OperationException, reaches the caller unchanged.
 */
package com.misara.io.nqs;

import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;

import com.misara.beans.hmi.EventViewer.EventViewerNQS;
import com.misara.io.nqs.thrift.NQS;
import com.misara.io.nqs.thrift.OperationException;
import com.misara.io.nqs.thrift.ResultSet;
import com.misara.io.web.URLServiceManager;

/**
 * Runs NQS named queries over Thrift HTTP at "&lt;host URL of the web service id&gt;&lt;service path&gt;".
 */
public class NQSClient
{
    private final String gURL;

    public NQSClient(String webServiceID, String servicePath)
    {
        // getManager throws for an undefined id, so a bad id fails here rather than at the first
        // query; a manager redefined later is not seen.
        gURL = URLServiceManager.getManager(webServiceID).getHostURL() + servicePath;
    }

    public NQSClient(String webServiceID)
    {
        this(webServiceID, EventViewerNQS.PublicServicePath);
    }

    public NQSClient()
    {
        this(URLServiceManager.DEFAULT_ID);
    }

    /** One call on a fresh HTTP transport. */
    private interface Call<T>
    {
        T on(NQS.Client client) throws TException;
    }

    private <T> T call(Call<T> call) throws TException
    {
        THttpClient transport = new THttpClient(gURL);
        try
        {
            return call.on(new NQS.Client(new TBinaryProtocol(transport)));
        }
        finally
        {
            // Closing in finally releases the transport even when the call throws, so nothing
            // carries over between calls.
            transport.close();
        }
    }

    public ResultSet runSelect(final String queryId, final Map<String, String> subs) throws OperationException, TException
    {
        return call(new Call<ResultSet>()
        {
            public ResultSet on(NQS.Client client) throws TException
            {
                return client.runSelect(queryId, subs);
            }
        });
    }

    public int runUpdate(final String queryId, final Map<String, String> subs) throws OperationException, TException
    {
        return call(new Call<Integer>()
        {
            public Integer on(NQS.Client client) throws TException
            {
                return client.runUpdate(queryId, subs);
            }
        });
    }
}
