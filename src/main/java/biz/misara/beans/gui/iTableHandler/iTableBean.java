/*
 * Replaces every row of the table's DefaultTableModel in one task on the event dispatch thread,
 * and the caller waits through ThreadUtils.invokeAndWaitOnEDT until the task is done.
 */
package biz.misara.beans.gui.iTableHandler;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import biz.misara.util.ThreadUtils;

/**
 * A table whose rows are replaced at once from a list of rows, each row a list of cells. Its
 * model must be a DefaultTableModel (the columns stay as the model has them).
 */
public class iTableBean extends JTable
{
    public void setTableData(final List rows)
    {
        ThreadUtils.invokeAndWaitOnEDT(new Runnable()
        {
            public void run()
            {
                // Any other model type throws ClassCastException here.
                DefaultTableModel model = (DefaultTableModel) getModel();
                // Clearing first means an empty list leaves an empty table; each row list is then
                // copied into a new Vector.
                model.setRowCount(0);
                for (Object row : rows)
                {
                    model.addRow(new Vector((List) row));
                }
            }
        });
    }
}
