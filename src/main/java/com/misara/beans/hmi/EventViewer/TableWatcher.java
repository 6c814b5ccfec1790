package com.misara.beans.hmi.EventViewer;

/**
 * Skeleton runnable; currently does nothing.
 */

public class TableWatcher implements Runnable
{

    /**
     * Does nothing yet.
     */
    public void run()
    {
    }
}
