/*
 * A tag record built in one of two ways: from a server reading (path, type and value) or from a
 * tag database row (path, ids and unit). Readings leave the id fields null, and database rows get
 * empty type and value strings. The path, type and value never change after construction.
 */
package biz.misara.io.opc;

import biz.misara.interfaces.OPCTag;

/**
 * A tag: its path, value and type as the server reports them, and, for a tag the tag database
 * knows, its tag id, source id and engineering unit.
 */
public class OPCTag50 implements OPCTag
{
    private final String path;
    private final String type;
    private final String value;
    /**
     * Set only by the database-row constructor; null for tags built from readings.
     */
    private String tagId;
    private String sourceId;
    private String engUnit;

    public OPCTag50(String path, String type, String value)
    {
        this.path = path;
        this.type = type;
        this.value = value;
    }

    /** A tag database row. */
    public OPCTag50(String path, String tagId, String sourceId, String engUnit)
    {
        // Chains to the reading constructor, so database rows return empty strings, not null, for
        // type and value.
        this(path, "", "");
        this.tagId = tagId;
        this.sourceId = sourceId;
        this.engUnit = engUnit;
    }

    public String getOPCPath()
    {
        return path;
    }

    public String getOPCValue()
    {
        return value;
    }

    public String getOPCType()
    {
        return type;
    }

    public String getTagId()
    {
        return tagId;
    }

    public String getSourceId()
    {
        return sourceId;
    }

    public String getEngUnit()
    {
        return engUnit;
    }

    @Override
    public String toString()
    {
        // Renders, e.g., "Line1.Temp=21.5 (FLOAT)".
        return path + "=" + value + " (" + type + ")";
    }
}
