/*
 * Keeps the bean properties set at design time; startComm builds and starts one OPC_IO_Bridge from
 * them. A Swing timer then refreshes a status label from the bridge's connection state. startComm
 * is synchronized and returns at once when a bridge exists, so the bridge is created only once.
 * getOPCBridge is null until then.
 */
package biz.misara.beans.hmi.HMICommManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import biz.misara.io.opc.OPC_IO_Bridge;

/**
 * The visible comm manager bean: it owns the OPC_IO_Bridge and shows whether it is connected.
 * The system property biz.misara.network.opchost ("host" or "host:port") overrides the server
 * address set on the bean, so that a run can point it at another machine.
 */
public class HMICommManagerImpl extends JPanel implements HMICommManager
{
    public static final String PROP_OPC_HOST = "biz.misara.network.opchost";

    /**
     * HMIInitializer compares this name with the part of a bean's spec before its last dot.
     */
    private String gAccessibleName = "opcComm";
    /**
     * Used only as the prefix of the status text.
     */
    private String gConnectionName = "";
    private ComboBoxModel gModel = new DefaultComboBoxModel();
    private String gServerIPAddress = "localhost";
    private int gSyncTimeout_ms = 4000;
    private boolean gRemoteTagFiltering = true;
    private boolean gUseZLIBCompression = false;
    private OPC_IO_Bridge gBridge;
    /**
     * Shows NOT STARTED in gray until startComm runs.
     */
    private final JLabel lbl_state = new JLabel("NOT STARTED");

    public HMICommManagerImpl()
    {
        setLayout(new BorderLayout());
        lbl_state.setForeground(Color.GRAY);
        add(lbl_state, BorderLayout.CENTER);
    }

    public void set_AccessibleName(String name)
    {
        gAccessibleName = name;
        setName(name);
    }

    public String get_AccessibleName()
    {
        return gAccessibleName;
    }

    public void set_ConnectionName(String name)
    {
        gConnectionName = name;
    }

    public void set_Model(ComboBoxModel model)
    {
        gModel = model;
    }

    public ComboBoxModel get_Model()
    {
        return gModel;
    }

    public void set_ServerIPAddress(String address)
    {
        gServerIPAddress = address;
    }

    public void set_SyncTimeout_ms(int ms)
    {
        gSyncTimeout_ms = ms;
    }

    public void set_RemoteTagFiltering(boolean flag)
    {
        gRemoteTagFiltering = flag;
    }

    public void set_UseZLIBCompression(boolean flag)
    {
        gUseZLIBCompression = flag;
    }

    public OPC_IO_Bridge getOPCBridge()
    {
        return gBridge;
    }

    public synchronized void startComm()
    {
        if (gBridge != null)
        {
            return;
        }
        // The system property wins over the bean setting: -Dbiz.misara.network.opchost=host1:9100
        // gives address host1 and port 9100.
        String address = System.getProperty(PROP_OPC_HOST, gServerIPAddress).trim();
        int port = OPC_IO_Bridge.DEFAULT_PORT;
        int colon = address.lastIndexOf(':');
        // colon > 0 needs a host before the colon; a value without a colon keeps DEFAULT_PORT. A
        // port that is not a number makes parseInt throw NumberFormatException.
        if (colon > 0)
        {
            port = Integer.parseInt(address.substring(colon + 1));
            address = address.substring(0, colon);
        }
        // The settings are read at this moment, so setter calls made later do not reach the
        // bridge.
        gBridge = new OPC_IO_Bridge(address, port, gSyncTimeout_ms, gRemoteTagFiltering, gUseZLIBCompression);
        gBridge.start();
        // The timer fires every 500 ms on the event dispatch thread and nothing here stops it, so
        // the label follows connects and drops.
        new Timer(500, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showState();
            }
        }).start();
        // Updates the label once at once, without waiting for the first timer tick.
        showState();
    }

    private void showState()
    {
        boolean up = gBridge.isConnected();
        lbl_state.setText(gConnectionName + (up ? " : CONNECTED to " : " : NOT CONNECTED to ") + gBridge.getAddress());
        // Green while connected, red otherwise.
        lbl_state.setForeground(up ? new Color(0, 153, 0) : Color.RED);
    }
}
