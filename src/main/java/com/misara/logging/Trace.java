/*
 * Writes lines tagged with the time and thread. The info overloads all lead into info(String) on
 * standard output, and the error ones into err(String, String) on standard error, with errMsg
 * adding the stack trace.
 */
package com.misara.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The program's log: info lines go to standard output, errors to standard error, each with the
 * time and the thread it came from.
 */
public class Trace
{
    private static String stamp()
    {
        // A new SimpleDateFormat per call, since its instances must not be shared between threads
        // without locking.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
            + " [" + Thread.currentThread().getName() + "] ";
    }

    public static void info(String msg)
    {
        System.out.println(stamp() + "INFO  " + msg);
    }

    public static void info(Object source, String msg)
    {
        // The source's class name is used, so info(timer, "x") logs "iTimer: x"; a null source
        // throws.
        info(source.getClass().getSimpleName() + ": " + msg);
    }

    public static void info(List<String> lines)
    {
        for (String line : lines)
        {
            info(line);
        }
    }

    public static void infoMsg(String source, String msg)
    {
        info(source + ": " + msg);
    }

    public static void err(String source, String msg)
    {
        System.err.println(stamp() + "ERROR " + source + ": " + msg);
    }

    public static void err(Throwable err)
    {
        errMsg(err.getClass().getSimpleName(), err);
    }

    public static void errMsg(String msg, Throwable err)
    {
        err(msg, String.valueOf(err));
        err.printStackTrace();
    }
}
