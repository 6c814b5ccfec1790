/*
 * Pairs a setter for the mouse listener that serves menus with the menu itself.
 */
package biz.misara.interfaces;

import java.awt.event.MouseAdapter;

import javax.swing.JPopupMenu;

/**
 * A bean that offers a context menu.
 */
public interface PopupEnabled
{
    public void setPopupServer(MouseAdapter aMenu);

    public JPopupMenu getContextMenu();
}
