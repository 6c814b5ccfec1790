/*
 * Holds the last configuration map that ConfigurationReader set, and makes the first lookup read
 * the default resource when nothing has been loaded yet.
 */
package com.misara.config;

import java.util.HashMap;
import java.util.Map;

/** The configuration values ConfigurationReader read, for the whole program. */
public class GlobalConfig
{
    private static Map<String, String> sValues = new HashMap<String, String>();

    static synchronized void set(Map<String, String> values)
    {
        sValues = values;
    }

    private static String get(String key)
    {
        // Called before taking this class's lock, so this thread never holds GlobalConfig while it
        // waits for ConfigurationReader, whose initialize calls set.
        ConfigurationReader.initializeDefault();
        synchronized (GlobalConfig.class)
        {
            return sValues.get(key);
        }
    }

    /** Put in front of the named NQS queries of this site; "" when none is configured. */
    public static String getNQSPrefix()
    {
        String prefix = get("nqsPrefix");
        return prefix == null ? "" : prefix;
    }

    /** This site's name, or null when none is configured. */
    public static String getSiteName()
    {
        return get("siteName");
    }
}
