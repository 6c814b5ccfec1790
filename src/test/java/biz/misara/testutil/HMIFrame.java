/*
 * Builds and shows a frame holding an optional comm manager and the given beans on the EDT, then
 * starts them with HMIInitializer as a program would. The frame is packed and visible before
 * startHMI is given it.
 */
package biz.misara.testutil;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JPanel;

import biz.misara.beans.hmi.HMICommManager.HMICommManagerImpl;
import biz.misara.hmiutils.HMIInitializer;

/** A frame of a test's own beans, started by HMIInitializer as a program starts its HMI. */
public class HMIFrame
{
    /**
     * serverEntry ("server:alias") gives the frame a comm manager "opcComm" with that one server;
     * null leaves it without one.
     */
    public static JFrame started(String serverEntry, Component... beans) throws Exception
    {
        return Gui.onEDT(() -> {
            JFrame f = new JFrame("beans");
            JPanel p = new JPanel();
            if (serverEntry != null)
            {
                HMICommManagerImpl m = new HMICommManagerImpl();
                // The beans in the tests reach this manager through accessible names starting with
                // "opcComm", such as "opcComm.KEP".
                m.set_AccessibleName("opcComm");
                m.set_ConnectionName("TEST");
                m.set_Model(new DefaultComboBoxModel<>(new String[] {serverEntry}));
                p.add(m);
            }
            for (Component b : beans) p.add(b);
            f.getContentPane().add(p);
            f.pack();
            f.setVisible(true);
            new HMIInitializer(f, 6, new String[0]).startHMI();
            return f;
        });
    }
}
