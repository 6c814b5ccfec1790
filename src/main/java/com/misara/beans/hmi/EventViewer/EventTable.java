package com.misara.beans.hmi.EventViewer;

/**
 * Holds static strings to avoid mispelling.
 * Names of the columns used to store data.
 */

public class EventTable
{
    /**
     * Not final, so these column names can be reassigned at runtime, and every user sees the new
     * value.
     */
    public static String Category  = "Category";
    public static String Source    = "OPCSource";
    public static String Msg       = "Message";
    public static String DateTime  = "SQLTime";
}
