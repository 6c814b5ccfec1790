/*
 * Draws the icon's image repeatedly, from the top-left corner in icon-sized steps, until the panel
 * is covered. Setting the icon or the flag repaints at once.
 */
package biz.misara.beans.gui.TiledPanel;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints its icon tiled over its whole area when TileImage is on.
 */
public class TiledJPanel extends JPanel
{
    private ImageIcon gIcon;
    private boolean gTileImage = false;

    public void setIcon(ImageIcon icon)
    {
        gIcon = icon;
        repaint();
    }

    public void set_TileImage(boolean flag)
    {
        gTileImage = flag;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Icons reporting a zero or negative size are skipped, which also keeps the loop steps
        // below from being zero.
        if (gTileImage && gIcon != null && gIcon.getIconWidth() > 0 && gIcon.getIconHeight() > 0)
        {
            int w = gIcon.getIconWidth();
            int h = gIcon.getIconHeight();
            // Tiles at the right and bottom edges are drawn whole and clipped by the panel: a
            // 100-wide panel with 30-wide tiles draws at x 0, 30, 60 and 90.
            for (int y = 0; y < getHeight(); y += h)
            {
                for (int x = 0; x < getWidth(); x += w)
                {
                    g.drawImage(gIcon.getImage(), x, y, this);
                }
            }
        }
    }
}
