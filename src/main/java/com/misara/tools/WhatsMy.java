/*
 * Reports the local host's address as text. When the host name cannot be resolved it returns the
 * loopback address instead of throwing, so callers always get an address.
 */
package com.misara.tools;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Facts about this machine. */
public class WhatsMy
{
    /** This machine's address, or the loopback address when the host name can't be resolved. */
    public static String IPAddress()
    {
        try
        {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
