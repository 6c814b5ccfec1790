/*
 * A bean gets its bridge either directly or through an HMICommManager, registers a Consumer for
 * each path it shows, and turns each raw product that Consumer receives into an OPCTag. It writes
 * values back by path, and failures surface as MisaraException.
 */
package biz.misara.interfaces;

import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.lang.MisaraException;

/**
 * A bean bound to OPC tags through a comm manager's OPC_IO_Bridge.
 */
public interface OPCEnabled
{
    public void setOPCServer(OPC_IO_Bridge in);

    public OPC_IO_Bridge getOPCServer();

    public void setCommManager(HMICommManager commManager);

    public void setDefaultOPCServerName(String inServerName);

    public String getDefaultOPCServerName(String name);

    public void setOPCCommSpec(String spec);

    public String getOPCCommSpec();

    public void set_AccessibleName(String aName);

    public void registerPathForEvents(Consumer listener, String aPath);

    public OPCTag processRawOPCEvent(Object product);

    public void writeTag(String path, String value) throws MisaraException;
}
