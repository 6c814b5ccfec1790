/*
 * Wires a frame's beans in two passes over every nested component. The first pass starts each
 * HMICommManager so its bridge exists. The second pass, component by component, hands out the
 * colour manager, joins OPC beans to their manager, gives database beans one shared mySQLHMI per
 * connection name, and starts Startable beans. A bean's spec is split at its last dot: the prefix
 * must equal a manager's accessible name and the suffix an alias in that manager's model. Retained
 * values live in a properties file that is reread and rewritten whole for every stored value.
 */
package biz.misara.hmiutils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ComboBoxModel;
import javax.swing.JFrame;

import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;
import biz.misara.beans.hmi.HMICommManager.HMICommManager;
import biz.misara.interfaces.ColorManagerEnabled;
import biz.misara.interfaces.Consumer;
import biz.misara.interfaces.OPCEnabled;
import biz.misara.interfaces.OPCTag;
import biz.misara.interfaces.Retainable;
import biz.misara.interfaces.Startable;
import biz.misara.interfaces.mySQLHMIEnabled;
import biz.misara.io.mysql.mySQLHMI;
import biz.misara.io.opc.OPC_IO_Bridge;
import biz.misara.io.translators.CrossroadsBabelFish;

import com.misara.logging.Trace;

/**
 * Starts an HMI frame: it starts every comm manager on the frame, joins each OPC bean to the
 * manager its accessible name "&lt;manager name&gt;.&lt;alias&gt;" names, hands each database bean
 * the mySQLHMI of its connection name, starts the Startable beans, hands the colour manager out,
 * and keeps the values of retained beans across runs in ~/.misara/&lt;persister ID&gt;.properties.
 */
public class HMIInitializer
{
    /** True once an HMI has been set up in this process; false while a GUI builder shows the beans. */
    public static boolean gIsRuntime = false;

    private final JFrame gFrame;
    /**
     * Names the file that retained values are kept in; set it before startHMI so the first load
     * reads the intended file.
     */
    private String gPersisterID = "default";
    /**
     * Reads colours from the system properties as they are at each lookup.
     */
    private final ColorCodingManager gColorManager = new ColorCodingManager(System.getProperties());

    public HMIInitializer(JFrame frame, int frameType, String[] args)
    {
        gFrame = frame;
        // Set by construction alone, before startHMI is ever called.
        gIsRuntime = true;
    }

    public void setPersisterID(String id)
    {
        gPersisterID = id;
    }

    /** Maximizes the frame; where the window system cannot, the frame takes the whole usable screen. */
    public void maximizeFrame()
    {
        // ORs the maximized bits into the current state, so any other state bits are kept.
        gFrame.setExtendedState(gFrame.getExtendedState() | Frame.MAXIMIZED_BOTH);
        // Where the toolkit cannot maximize, the frame is sized to the usable screen area instead.
        if (!Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH))
        {
            gFrame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        }
    }

    /** The database connections of this HMI by connection name, one shared by the beans naming it. */
    private final java.util.Map<String, mySQLHMI> gDatabases = new java.util.HashMap<String, mySQLHMI>();

    public void startHMI()
    {
        List<Component> all = new ArrayList<Component>();
        // Takes a snapshot of the component tree at this moment, in depth-first order; components
        // added later are not wired.
        collect(gFrame.getContentPane(), all);
        List<HMICommManager> managers = new ArrayList<HMICommManager>();
        // Every manager is started before any bean is joined, so each bridge exists when beans
        // take it.
        for (Component c : all)
        {
            if (c instanceof HMICommManager)
            {
                HMICommManager m = (HMICommManager) c;
                m.startComm();
                managers.add(m);
            }
        }
        for (Component c : all)
        {
            if (c instanceof ColorManagerEnabled)
            {
                ((ColorManagerEnabled) c).setColorManager(gColorManager);
            }
            if (c instanceof OPCEnabled)
            {
                join((OPCEnabled) c, managers);
            }
            if (c instanceof mySQLHMIEnabled)
            {
                mySQLHMIEnabled bean = (mySQLHMIEnabled) c;
                // One mySQLHMI per connection name: the first bean naming it creates it, and later
                // beans with the same name share it.
                if (!gDatabases.containsKey(bean.get_mySQLCommName()))
                {
                    gDatabases.put(bean.get_mySQLCommName(), new mySQLHMI(bean.get_mySQLCommName()));
                }
                bean.setMysqlHMI(gDatabases.get(bean.get_mySQLCommName()));
            }
            if (c instanceof Startable)
            {
                // A bean that fails to start is logged, and the remaining beans still start.
                try
                {
                    ((Startable) c).startObject();
                }
                catch (Exception ex)
                {
                    Trace.errMsg("HMIInitializer: starting " + c.getName(), ex);
                }
            }
        }
    }

    /**
     * Depth-first: a container is listed before its children, so beans inside nested panels are
     * reached too.
     */
    private static void collect(Container parent, List<Component> out)
    {
        for (Component c : parent.getComponents())
        {
            out.add(c);
            if (c instanceof Container)
            {
                collect((Container) c, out);
            }
        }
    }

    /**
     * Joins one OPC bean to the first manager whose accessible name equals the spec's prefix.
     */
    private void join(OPCEnabled bean, List<HMICommManager> managers)
    {
        String spec = bean.getOPCCommSpec();
        // A null spec or one without a dot matches no manager and ends at the no-comm-manager
        // message.
        int dot = spec == null ? -1 : spec.lastIndexOf('.');
        for (HMICommManager m : managers)
        {
            // With the spec opcComm.EX, the prefix opcComm is compared with the manager name and
            // the suffix EX with its aliases.
            if (dot < 0 || !spec.substring(0, dot).equals(m.get_AccessibleName()))
            {
                continue;
            }
            String server = serverForAlias(m.get_Model(), spec.substring(dot + 1));
            if (server == null)
            {
                Trace.err("HMIInitializer", "no server with alias of '" + spec + "' in " + m.get_AccessibleName());
                // Returns at the first manager whose name matches, even when the alias is missing,
                // so a later manager with the same name is not tried.
                return;
            }
            // The server name and manager are set before the bridge is handed over.
            bean.setDefaultOPCServerName(server);
            bean.setCommManager(m);
            bean.setOPCServer(m.getOPCBridge());
            // Retention is set up only after the bean has its bridge, and only if get_RetainValue
            // is true at this moment.
            if (bean instanceof Retainable && ((Retainable) bean).get_RetainValue())
            {
                retain(bean, (Retainable) bean, m.getOPCBridge());
            }
            return;
        }
        Trace.err("HMIInitializer", "no comm manager for '" + spec + "'");
    }

    /** The server of the "serverName:alias" entry with that alias, or null. */
    private static String serverForAlias(ComboBoxModel model, String alias)
    {
        for (int i = 0; i < model.getSize(); i++)
        {
            String entry = String.valueOf(model.getElementAt(i));
            // Splits at the last colon: "Example:EX" gives server Example and alias EX. Entries
            // whose colon is first or missing are skipped.
            int colon = entry.lastIndexOf(':');
            if (colon > 0 && entry.substring(colon + 1).trim().equals(alias))
            {
                return entry.substring(0, colon).trim();
            }
        }
        return null;
    }

    private File persisterFile()
    {
        // The persister ID line3 gives .misara/line3.properties under the user's home directory.
        return new File(new File(System.getProperty("user.home"), ".misara"), gPersisterID + ".properties");
    }

    /**
     * When the tag first reports, writes the value kept from the last run back through the bean
     * (if it differs); from then on records each new value of the tag.
     */
    private void retain(final OPCEnabled bean, Retainable retained, OPC_IO_Bridge bridge)
    {
        final String path = retained.getRetainOPCPath();
        // The kept value is read once, when retention is set up.
        final String kept = loadRetained().getProperty(path);
        bridge.submitPermanentHashKeyRequest(new Consumer()
        {
            // Only the first valid response decides whether to restore.
            private boolean restored = false;

            public boolean acceptProduct(Object product)
            {
                OPCTag tag = CrossroadsBabelFish.processTagResponse(product.toString());
                if (tag == null)
                {
                    return false;
                }
                if (!restored)
                {
                    restored = true;
                    // When the kept value differs, it is written back and the first reported value
                    // is not stored, so the file keeps the old value until the tag reports again.
                    // When the values are equal or nothing was kept, the first value is stored as
                    // usual.
                    if (kept != null && !kept.equals(tag.getOPCValue()))
                    {
                        try
                        {
                            bean.writeTag(path, kept);
                        }
                        catch (Exception ex)
                        {
                            Trace.errMsg("HMIInitializer: restoring " + path, ex);
                        }
                        return true;
                    }
                }
                // Every later response rewrites the file with the newest value.
                storeRetained(path, tag.getOPCValue());
                return true;
            }

            public Thread getConsumerThreadRef()
            {
                return null;
            }
        }, CrossroadsBabelFish.makeRequestHashKey(path));
    }

    /**
     * A missing or unreadable file gives empty properties, so nothing is restored.
     */
    private synchronized Properties loadRetained()
    {
        Properties p = new Properties();
        File f = persisterFile();
        if (f.exists())
        {
            try (InputStream in = new FileInputStream(f))
            {
                p.load(in);
            }
            catch (IOException ex)
            {
                Trace.err(ex);
            }
        }
        return p;
    }

    private synchronized void storeRetained(String path, String value)
    {
        // Reloads the file first so values stored for other paths are kept; this object's lock
        // keeps two stores from interleaving.
        Properties p = loadRetained();
        p.setProperty(path, value);
        File f = persisterFile();
        // Creates the .misara folder on the first store.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f))
        {
            p.store(out, "values kept by HMIInitializer for " + gPersisterID);
        }
        catch (IOException ex)
        {
            Trace.err(ex);
        }
    }
}
