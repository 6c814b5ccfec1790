/*
 * Builds SQL insert statements that store default named queries for the event viewer in the
 * nqs_queries table. The query texts carry %<NAME> placeholders such as DATABASE, TABLE and
 * EXPRESSION, which are left unresolved here.
 */
package com.misara.beans.hmi.EventViewer;

public class EventViewerNQS
{
    public static final String QUERYID_EVENTS = "EVENTVIEWER_EVENT_STMT";
    public static final String QUERYID_CATEGORIES = "EVENTVIEWER_CATEGORY_STMT";
    public static final String QUERYID_STATUS = "EVENTVIEWER_STATUS_STMT";
    
    public static String NQS_DBTable = "`Misara`.`nqs_queries`";
    public static String NQS_col_name = "`name`";
    public static String NQS_col_query = "`sql_query`";
    
    public static String NQSVAR_EVENTDB = "DATABASE";
    public static String NQSVAR_EVENTTBL = "TABLE";
    public static final String NQSVAR_EXPR = "EXPRESSION";
    
    public static String PublicServicePath = "/DatabaseService/nqs";
    public static String DebugServicePath = "/DatabaseService_debug/nqs";

    /**
     * Produces the query SELECT DISTINCT Category from `%<DATABASE>`.`%<TABLE>` ORDER BY Category
     * ASC, stored under QUERYID_CATEGORIES.
     */
    public static String defaultCategoryQuery_Insert()
    {
        String catColumn = "Category";
        String query =  "SELECT DISTINCT " 
            + catColumn 
            + " from `%<" + NQSVAR_EVENTDB + ">`"
            + ".`%<" + NQSVAR_EVENTTBL + ">`"
            + " ORDER BY " + catColumn + " ASC";
                
         return default_Insert(EventViewerNQS.QUERYID_CATEGORIES, query);
    }
    
     public static String defaultStatusQuery_Insert()
     {
         String query =  "SHOW TABLE STATUS"
              + " FROM `%<" + NQSVAR_EVENTDB + ">`"
              + " where Name = '%<" + NQSVAR_EVENTTBL + ">'";
          return default_Insert(EventViewerNQS.QUERYID_STATUS, query);
    }
    
    /**
     * The whole events query is the EXPRESSION placeholder after SELECT.
     */
    public static String defaultEventsQuery_Insert()
    {
        return default_Insert(EventViewerNQS.QUERYID_EVENTS , "SELECT %<" + NQSVAR_EXPR + ">");
    }
    
    /**
     * The id goes between single quotes and the query between double quotes, with no escaping, so
     * neither may contain its own quote character.
     */
    private static String default_Insert(String id, String query)
    {
        return      "insert into " + NQS_DBTable 
            + " ( " + NQS_col_name + ", " + NQS_col_query + " )"
            + " values ('" + id + "', \"" + query + "\")";
    }
}
