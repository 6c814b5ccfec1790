/*
 * STAND-IN for the outside access-log service, which can't be had here: each access line goes to
 * the program's own log.
 */
package com.misara.io.log.scalyr;

import com.misara.logging.Trace;

public class ScalyrLogDelegator
{
    public static void logAccess(String user, String message)
    {
        Trace.info("ACCESS " + user + " : " + message);
    }
}
