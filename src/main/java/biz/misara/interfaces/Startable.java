/*
 * Paired start and stop hooks, either of which may fail by throwing MisaraException.
 */
package biz.misara.interfaces;

import biz.misara.lang.MisaraException;

/**
 * A bean that the HMI initializer starts once the frame is up.
 */
public interface Startable
{
    public void startObject() throws MisaraException;

    public void stopObject() throws MisaraException;
}
