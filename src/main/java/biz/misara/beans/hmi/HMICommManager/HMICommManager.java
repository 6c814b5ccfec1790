/*
 * Defines what HMIInitializer works against. It calls startComm on each manager, then matches
 * beans by get_AccessibleName, finds servers by alias in get_Model and hands the beans
 * getOPCBridge.
 */
package biz.misara.beans.hmi.HMICommManager;

import javax.swing.ComboBoxModel;

import biz.misara.io.opc.OPC_IO_Bridge;

/**
 * A connection to one OPC tag server, named by its accessible name; the beans whose accessible
 * name is "&lt;that name&gt;.&lt;alias&gt;" use it. Its model lists "serverName:alias" entries.
 */
public interface HMICommManager
{
    public String get_AccessibleName();

    public ComboBoxModel get_Model();

    /** Starts the connection; the bridge exists from then on. */
    public void startComm();

    public OPC_IO_Bridge getOPCBridge();
}
