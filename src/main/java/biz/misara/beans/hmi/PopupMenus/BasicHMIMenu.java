/*
 * Builds a right-click popup for an HMI element: three text items, then model and variables
 * submenus, then state, HMI-script and data-script submenus, split by two separators. All of it is
 * created once in the constructor. Callers then relabel the items or fill the submenus from lists
 * through the setters, where a null list hides the submenu. All items and menus made by the static
 * factories share one font. enableScriptActions reads the state submenu's visibility, so call it
 * after setMenuStateInfoItems.
 */
package biz.misara.beans.hmi.PopupMenus;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class BasicHMIMenu extends JPopupMenu {

    ActionListener gActionListener;
    public static int ID_SHOW_HMICHG_SCRIPT = 100;
    public static int ID_SHOW_DATACHG_SCRIPT = 200;
    public static String SHOW_HMICHG_SCRIPT = "SHOW_HMICHG_SCRIPT";
    public static String SHOW_DATACHG_SCRIPT = "SHOW_DATACHG_SCRIPT";

    private JMenuItem mnuItm_Accessor;
    private JMenuItem mnuItm_CurrentValue;
    private JMenu mnu_DATAChgScr;
    private JMenu mnu_HMIChgScr;
    private JMenuItem mnuItm_InfoAbout;
    private JMenu mnu_StateInfo;
    private JMenu mnu_Model;
    private JMenu mnu_HashItems;
    private JSeparator mnuSep1;
    private JSeparator mnuSep2;
    /**
     * Shared by every instance and read when each item is created, so setMenuFont only affects
     * items and menus created after the call.
     */
    private static Font menuFont = new Font("Arial", Font.PLAIN, 12);

    public static Font getMenuFont() {
        return menuFont;
    }

    public static void setMenuFont(Font menuFont) {
        BasicHMIMenu.menuFont = menuFont;
    }

    public BasicHMIMenu(ActionListener actionListener) {
        this.gActionListener = actionListener;
        init();
    }

    /**
     * The order of the add calls below is the order shown on screen. The separators are kept as
     * fields so the setters can hide them along with the groups they head.
     */
    private void init() {
        mnuSep1 = new JSeparator();
        mnuSep2 = new JSeparator();

        mnuItm_InfoAbout = createDefautJMenuItem("INFO");
        mnuItm_Accessor = createDefautJMenuItem("ACCESS");
        mnuItm_CurrentValue = createDefautJMenuItem("CV");

        mnu_HMIChgScr = createDefautJMenu("SHOW  HMI SCRIPT");
        mnu_DATAChgScr = createDefautJMenu("SHOW DATA SCRIPT");
        mnu_StateInfo = createDefautJMenu("STATE");
        mnu_HashItems = createDefautJMenu("VARIABLES");
        mnu_Model = createDefautJMenu("MODEL");

        add(mnuItm_InfoAbout);
        add(mnuItm_Accessor);
        add(mnuItm_CurrentValue);
        
        add(mnuSep1);
        add(mnu_Model);
        add(mnu_HashItems);
        
        add(mnuSep2);
        // Replaces the "STATE" label given to the factory, so the submenu shows
        // "Last-State-Change".
        mnu_StateInfo.setText("Last-State-Change");
        add(mnu_StateInfo);
        add(mnu_HMIChgScr);
        add(mnu_DATAChgScr);
    }

    /**
     * The font is read at call time, so items made before a setMenuFont call keep the old font.
     */
    public static JMenuItem createDefautJMenuItem(String t) {
        JMenuItem jmi = new JMenuItem(t);
        jmi.setFont(getMenuFont());
        return jmi;
    }

    public static JMenu createDefautJMenu(String t) {
        JMenu jm = new JMenu(t);
        jm.setFont(getMenuFont());
        return jm;
    }

    public void setMenuInfoText(String s) {
        // Calling this again replaces the label each time rather than appending to it.
        mnuItm_InfoAbout.setText("PATH : " + s);
        // Clicking the item copies s alone, without the "PATH : " prefix; an earlier path's copy
        // is dropped.
        for (ActionListener l : mnuItm_InfoAbout.getActionListeners()) {
            if (l instanceof SendtoClipboard) {
                mnuItm_InfoAbout.removeActionListener(l);
            }
        }
        mnuItm_InfoAbout.addActionListener(new SendtoClipboard(s));
    }

    public void setMenuAccessText(String s) {
        mnuItm_Accessor.setText("ACCESS : " + s);
    }

    public void setMenuCurrentValue(String s) {
        mnuItm_CurrentValue.setText("VALUE : " + s);
    }

    /**
     * A non-null list makes the submenu visible again, because addItems sets it visible. An empty
     * list leaves it visible but empty.
     */
    public void setMenuHashItems(List l) {
        if (l == null) {
            mnu_HashItems.setVisible(false);
        } else {
            addItems(mnu_HashItems, l);
        }
    }

    public void setMenuStateInfoItems(List l) {
        if (l == null) {
            mnu_StateInfo.setVisible(false);
        } else {
            addItems(mnu_StateInfo, l);
        }
    }

    /**
     * Null also hides mnuSep1, the separator above the model and variables submenus.
     */
    public void setMenuModelItems(List l) {
        if (l == null) {
            mnuSep1.setVisible(false);
            mnu_Model.setVisible(false);
        } else {
            addItems(mnu_Model, l);
            mnuSep1.setVisible(true);
        }
    }
    
    /**
     * enableScriptActions also sets this submenu's visibility, so whichever of the two is called
     * last decides it.
     */
    public void setHMIScriptItems(List l){
        if (l == null) {
            mnu_HMIChgScr.setVisible(false);
        } else {
            addItems(mnu_HMIChgScr, l);
            mnu_HMIChgScr.setVisible(true);
        }
    }
    
    public void setDATAScriptItems(List l){
        if (l == null) {
            mnu_DATAChgScr.setVisible(false);
        } else {
            addItems(mnu_DATAChgScr, l);
            mnu_DATAChgScr.setVisible(true);
        }
    }
    
    public void enableScriptActions(boolean HMIEnabled, boolean DATAEnabled){
       mnu_HMIChgScr.setVisible(HMIEnabled);
       mnu_DATAChgScr.setVisible(DATAEnabled);
       // mnuSep2 sits above the state and script submenus
       mnuSep2.setVisible(DATAEnabled | HMIEnabled | mnu_StateInfo.isVisible());
    }

    private void addItems(JMenu jmenu, List l) {
        // Clearing first makes repeated calls replace the old entries instead of adding more. Each
        // element is shown through its toString, so a null element throws NullPointerException.
        jmenu.removeAll();
        jmenu.setVisible(true);
        ListIterator iter = l.listIterator();

        while (iter.hasNext()) {
            Object o = iter.next();
            JMenuItem mnuItm = createDefautJMenuItem(o.toString());
            jmenu.add(mnuItm);
        }


    }

    /** Copies the given text to the system clipboard when triggered. */
    private static class SendtoClipboard implements ActionListener {

        private final String s;

        public SendtoClipboard(String s) {
            this.s = s;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            // A null owner means no callback is made when another program later takes over the
            // clipboard.
            clpbrd.setContents(new StringSelection(s), null);
        }
    }
}
