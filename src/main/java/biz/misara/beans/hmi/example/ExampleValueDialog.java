/*
 * Implements the dialog side of iDialogEntry. activate fills the field with the current value,
 * adds an OK handler and shows the dialog next to the owner bean. Pressing OK disposes the dialog
 * and passes the edited text to owner.submitNewValue.
 */
package biz.misara.beans.hmi.example;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import biz.misara.beans.hmi.dialog_entry.iDialogEntry;
import biz.misara.beans.hmi.dialog_entry.iDialogEntryInterface;

/** The example's dialog for its iDialogEntry: edits the value and hands it back with OK. */
public class ExampleValueDialog extends JDialog implements iDialogEntryInterface
{
    private final JTextField gValue = new JTextField(8);
    private final JButton gOK = new JButton("OK");

    public ExampleValueDialog(Frame owner, boolean modal)
    {
        super(owner, "Enter value", modal);
        getContentPane().setLayout(new FlowLayout());
        getContentPane().add(gValue);
        getContentPane().add(gOK);
    }

    @Override
    public void activate(final iDialogEntry owner, Object o)
    {
        // String.valueOf turns a null value into the text null.
        gValue.setText(String.valueOf(o));
        gOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
                owner.submitNewValue(gValue.getText());
            }
        });
        pack();
        setLocationRelativeTo(owner);
        // When constructed with modal true, this call blocks until the dialog is disposed.
        setVisible(true);
    }
}
