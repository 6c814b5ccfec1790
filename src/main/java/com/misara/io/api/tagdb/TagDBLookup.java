/*
 * Loads every row of the tag file into a map keyed by tag path when the singleton is first built,
 * then answers each lookup from that map without reading the file again.
 */
package com.misara.io.api.tagdb;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import biz.misara.io.opc.OPCTag50;

import com.misara.logging.Trace;

/**
 * Looks tags up in the plant's tag database. The database lives outside this program: its rows
 * are read once from the file that the system property com.misara.io.api.tagdb.file names, one
 * "path|tagId|sourceId|engUnit" row a line ('#' starts a comment). Without the property no tag
 * is known.
 */
public class TagDBLookup
{
    public static final String PROP_FILE = "com.misara.io.api.tagdb.file";

    private static TagDBLookup sInstance;
    private final Map<String, OPCTag50> gRows = new HashMap<String, OPCTag50>();

    public static synchronized TagDBLookup getInstance()
    {
        if (sInstance == null)
        {
            // The property is read only here, so setting it after the first call has no effect.
            sInstance = new TagDBLookup(System.getProperty(PROP_FILE));
        }
        return sInstance;
    }

    private TagDBLookup(String file)
    {
        if (file == null)
        {
            return;
        }
        try
        {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
            {
                // The limit of 4 leaves any further '|' inside the unit field; a row with fewer
                // than four fields is skipped.
                String[] f = line.split("\\|", 4);
                // Only a '#' in the first column marks a comment; an indented one is parsed like
                // any other row.
                if (line.trim().isEmpty() || line.startsWith("#") || f.length < 4)
                {
                    continue;
                }
                String engUnit = f[3].trim();
                // A repeated path keeps the later row; an empty unit is stored as null.
                gRows.put(f[0].trim(), new OPCTag50(f[0].trim(), f[1].trim(), f[2].trim(), engUnit.isEmpty() ? null : engUnit));
            }
        }
        catch (IOException ex)
        {
            // readAllLines fails before any row is added, so a read error leaves no tag known.
            Trace.errMsg("TagDBLookup: cannot read " + file, ex);
        }
    }

    /** The row for the tag path, or null for a tag the database does not know. */
    public OPCTag50 lookupValue(String path)
    {
        return gRows.get(path);
    }
}
