package com.misara.beans.hmi.EventViewer;

/**
 * A wrapped-container to represent the operating mode,
 * Exists to unify the naming and identification of certain values.
 * 
 * @see EventTable
 */

public class EventModeWrap
{
    /**
     * Display labels for the two modes. The int codes below identify the same modes plus an unset
     * state.
     */
    public static final String CURRENT_STR = "Current";
    public static final String PAST_STR = "History";
    public static final int CurrentMode = 234;
    public static final int      PastMode = 345;
    public static final int    NoModeSet = 434; 
}
