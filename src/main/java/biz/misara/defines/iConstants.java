/*
 * Holds two process-wide Hashtables that start empty; being Hashtables, their single operations
 * are synchronized.
 */
package biz.misara.defines;

import java.util.Hashtable;

/**
 * Constants shared by the toolkit.
 */
public class iConstants
{
    /** Event category name to its column, and back; filled by the event viewers that use them. */
    public static final Hashtable LogCategoryLookup = new Hashtable();
    public static final Hashtable LogCategoryRLookup = new Hashtable();
}
