/*
 * Declares accessors for an event-logging flag, category and message, plus the event text and full
 * tag path each logged entry draws on.
 */
package biz.misara.interfaces;

/**
 * A bean whose value changes can be logged as events.
 */
public interface EM_LogSource
{
    public String toEventString();

    public void set_EM_EventsLogged(boolean flag);

    public boolean get_EM_EventsLogged();

    public void set_EM_Category(String category);

    public String get_EM_Category();

    public void set_EM_LogMessage(String msg);

    public String get_EM_LogMessage();

    public String get_FullOPCPath();
}
