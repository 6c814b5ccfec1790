/*
 * Shows text lines in a list model that is only changed inside tasks handed to
 * ThreadUtils.invokeLaterOnEDT, so addEntry and clearList can be called from any thread.
 */
package biz.misara.beans.gui.iList;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import biz.misara.util.ThreadUtils;

/**
 * A list of text lines, such as a device's screen; lines may come from any thread and are shown
 * in order on the event dispatch thread.
 */
public class iList extends JList
{
    private final DefaultListModel gModel = new DefaultListModel();

    public iList()
    {
        setModel(gModel);
    }

    /** Adds each element as one more line. */
    public void addEntry(final Vector lines)
    {
        ThreadUtils.invokeLaterOnEDT(new Runnable()
        {
            public void run()
            {
                // The vector is read when the task runs, not when addEntry is called, so changes
                // made to it in between show up.
                for (Object line : lines)
                {
                    gModel.addElement(line);
                }
            }
        });
    }

    public void clearList()
    {
        ThreadUtils.invokeLaterOnEDT(new Runnable()
        {
            public void run()
            {
                gModel.clear();
            }
        });
    }
}
