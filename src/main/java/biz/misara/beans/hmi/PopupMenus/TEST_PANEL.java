/*
 * Builds a JPanel that creates a popup menu shaped like BasicHMIMenu, with placeholder "Item" and
 * "Menu" labels and plain Swing components. The constructor runs initComponents, which creates
 * every component, sets labels, adds them to the popup in display order, then lays out the empty
 * panel. The popup is only held in a field. Only the DATA script item has an action listener,
 * which forwards to a private handler.
 */
package biz.misara.beans.hmi.PopupMenus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

public class TEST_PANEL extends JPanel {

    public TEST_PANEL() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created before any is configured, so the add calls below never see a
        // null field.
        basicPopup = new JPopupMenu();
        mnuItm_InfoAbout = new JMenuItem();
        mnuItm_Accessor = new JMenuItem();
        mnuItm_CurrentValue = new JMenuItem();
        mnuSep1 = new JSeparator();
        mnuSep2 = new JSeparator();
        mnu_StateInfo = new JMenu();
        mnuItm_HMIChgScr = new JMenuItem();
        mnuItm_DATAChgScr = new JMenuItem();

        mnuItm_InfoAbout.setText("Item");
        basicPopup.add(mnuItm_InfoAbout);

        mnuItm_Accessor.setText("Item");
        basicPopup.add(mnuItm_Accessor);

        mnuItm_CurrentValue.setText("Item");
        basicPopup.add(mnuItm_CurrentValue);
        // The two separators are added one after the other, with nothing between them.
        basicPopup.add(mnuSep1);
        basicPopup.add(mnuSep2);

        mnu_StateInfo.setText("Menu");
        basicPopup.add(mnu_StateInfo);

        mnuItm_HMIChgScr.setText("Item");
        basicPopup.add(mnuItm_HMIChgScr);

        mnuItm_DATAChgScr.setText("Item");
        // The anonymous listener only forwards the event to the private handler, which receives it
        // unchanged.
        mnuItm_DATAChgScr.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                mnuItm_DATAChgScrActionPerformed(evt);
            }
        });
        basicPopup.add(mnuItm_DATAChgScr);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // A gap of minimum 0, preferred 400 and maximum Short.MAX_VALUE lets the empty panel
        // prefer 400 pixels wide and stretch without limit. The vertical group does the same with
        // 300.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(0, 300, Short.MAX_VALUE));
    }

    private void mnuItm_DATAChgScrActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * These fields are declared after the methods, which is legal in Java. They are all assigned
     * in initComponents before any use.
     */
    private JPopupMenu basicPopup;
    private JMenuItem mnuItm_Accessor;
    private JMenuItem mnuItm_CurrentValue;
    private JMenuItem mnuItm_DATAChgScr;
    private JMenuItem mnuItm_HMIChgScr;
    private JMenuItem mnuItm_InfoAbout;
    private JSeparator mnuSep1;
    private JSeparator mnuSep2;
    private JMenu mnu_StateInfo;
}
