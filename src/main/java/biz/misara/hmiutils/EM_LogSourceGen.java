/*
 * Joins the four fields with FIELD_SEPARATOR between them: ("ALARM", "Example.Alarm", "High", "")
 * gives ALARM|Example.Alarm|High|. A null field appears as the text null.
 */
package biz.misara.hmiutils;

/**
 * Builds the event strings that EM_LogSource beans hand to the event manager.
 */
public class EM_LogSourceGen
{
    public static final String FIELD_SEPARATOR = "|";

    /**
     * An event that matches every value of its tag: category, OPC path, message and extra data,
     * joined by FIELD_SEPARATOR.
     */
    public static String createMatchAllEvent(String category, String opcPath, String message, String extra)
    {
        return category + FIELD_SEPARATOR + opcPath + FIELD_SEPARATOR + message + FIELD_SEPARATOR + extra;
    }
}
