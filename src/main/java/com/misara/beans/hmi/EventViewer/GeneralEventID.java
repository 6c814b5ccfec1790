package com.misara.beans.hmi.EventViewer;

import biz.misara.defines.iConstants;

import java.util.Hashtable;

public class GeneralEventID
{
	/* eventID objects */	
	public static final int     DISPLAY_DATA    = 2098;
	public static final int       	SAVE_DATA    = 2234; 
	
	/** Storage ID's for mapped columns. Represent the actual data-type used for storage (DB VAR) */
        public static final String ID_TIMESTAMP  = "Timestamp";
        public static final String ID_CATEGORY   = "Category";
        public static final String       ID_EVENT    = "Event";
	
	// need to keep track of location of categories
	public static final Hashtable LogCategoryLookup = iConstants.LogCategoryLookup;
	public static final Hashtable LogIDLookup = iConstants.LogCategoryRLookup;
}
