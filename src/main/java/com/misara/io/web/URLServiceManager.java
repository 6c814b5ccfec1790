/*
 * Keeps a static map from id to a holder of one host URL. defineManager puts entries and
 * getManager reads them, reading the configuration first only when the default id is asked for and
 * is absent.
 */
package com.misara.io.web;

import java.util.HashMap;
import java.util.Map;

import com.misara.config.ConfigurationReader;

/**
 * Named web service hosts. A manager is defined under an id with its options; "hostURL" is the
 * service host, e.g. "http://localhost:9090".
 */
public class URLServiceManager
{
    public static final String DEFAULT_ID = "default";
    public static final String OPT_HOST_URL = "hostURL";

    private static final Map<String, URLServiceManager> sManagers = new HashMap<String, URLServiceManager>();

    private final String gHostURL;

    private URLServiceManager(String hostURL)
    {
        gHostURL = hostURL;
    }

    /** Defines (or redefines) the manager of an id. */
    public static synchronized URLServiceManager defineManager(String id, Map options)
    {
        URLServiceManager m = new URLServiceManager(String.valueOf(options.get(OPT_HOST_URL)));
        // Replacing an id's entry leaves managers that callers already hold pointing at the old
        // host.
        sManagers.put(id, m);
        return m;
    }

    /**
     * The manager of the id; an id nobody defined throws IllegalArgumentException. The default
     * manager comes from the configuration (ConfigurationReader) when nobody defined it.
     */
    public static synchronized URLServiceManager getManager(String id)
    {
        if (DEFAULT_ID.equals(id) && !sManagers.containsKey(id))
        {
            // This nested read re-enters defineManager on the same thread; Java locks are
            // reentrant, so holding this class's lock does not block it.
            ConfigurationReader.initializeDefault();
        }
        URLServiceManager m = sManagers.get(id);
        if (m == null)
        {
            throw new IllegalArgumentException("no web service manager defined for '" + id + "'");
        }
        return m;
    }

    /** The default manager. */
    public static URLServiceManager getManager()
    {
        return getManager(DEFAULT_ID);
    }

    public String getHostURL()
    {
        return gHostURL;
    }
}
