/*
 * Loads one JSON object of settings, applies system property overrides per key, hands the
 * resulting string map to GlobalConfig and defines the "default" URLServiceManager from it.
 * initialize may be called directly with a resource path. Otherwise, the first GlobalConfig lookup
 * or default manager request calls initializeDefault.
 */
package com.misara.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.misara.io.web.URLServiceManager;

/**
 * Reads an application's JSON configuration from a class path resource into GlobalConfig and
 * defines the default web service manager from its "nqsHostURL". A system property
 * "com.misara.config.&lt;key&gt;" overrides the value of that key.
 */
public class ConfigurationReader
{
    public static final String PROP_PREFIX = "com.misara.config.";
    /** The resource read when a program asks for configuration before initializing it. */
    public static final String DEFAULT_RESOURCE = "/com/misara/io/login/ws_sample_app_config.json";

    /**
     * Set only at the end of a successful initialize, so after a failed read a later
     * initializeDefault tries again.
     */
    private static boolean sInitialized = false;

    public static synchronized void initialize(String resourcePath)
    {
        JSONObject json;
        try (InputStream in = ConfigurationReader.class.getResourceAsStream(resourcePath))
        {
            if (in == null)
            {
                throw new IllegalArgumentException("no configuration resource " + resourcePath);
            }
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("can't read configuration " + resourcePath, e);
        }
        Map<String, String> values = new HashMap<String, String>();
        for (String key : json.keySet())
        {
            // Only keys present in the JSON can be overridden: -Dcom.misara.config.siteName=North
            // replaces the file's siteName, but a property for a key the file lacks is ignored.
            // optString turns a number such as 9090 into "9090".
            values.put(key, System.getProperty(PROP_PREFIX + key, json.optString(key)));
        }
        // Replaces the previous map entirely, so a second initialize drops the keys the new file
        // lacks.
        GlobalConfig.set(values);
        Map<String, String> options = new HashMap<String, String>();
        options.put(URLServiceManager.OPT_HOST_URL, values.get("nqsHostURL"));
        URLServiceManager.defineManager(URLServiceManager.DEFAULT_ID, options);
        sInitialized = true;
    }

    /** Reads DEFAULT_RESOURCE unless a configuration was read already. */
    public static synchronized void initializeDefault()
    {
        if (!sInitialized)
        {
            initialize(DEFAULT_RESOURCE);
        }
    }
}
