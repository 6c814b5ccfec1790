/*
 * Swaps the combo box's colours, and optionally its font, when the pointer enters and exits.
 * Background and foreground are captured again at each entry. The font to restore comes only from
 * set_OriginalFont.
 */
package biz.misara.beans.gui.CardSelectors;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

/**
 * A screen selector: a combo box that takes the mouse-over colours and font while the pointer is
 * on it and its own colours and original font again when the pointer leaves.
 */
public class ComboSelector extends JComboBox<String>
{
    private Color gMouseOverBG = Color.DARK_GRAY;
    private Color gMouseOverFG = Color.WHITE;
    private Font gMouseOverFont;
    private Font gOriginalFont;
    private Color gOriginalBG;
    private Color gOriginalFG;

    public ComboSelector()
    {
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                // The colours present at entry are saved every time, so colours set while the
                // pointer was away are the ones restored on exit.
                gOriginalBG = getBackground();
                gOriginalFG = getForeground();
                setBackground(gMouseOverBG);
                setForeground(gMouseOverFG);
                // With no mouse-over font set, the current font is left as it is.
                if (gMouseOverFont != null)
                {
                    setFont(gMouseOverFont);
                }
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                // An exit with no earlier entry has nothing saved and restores no colours.
                if (gOriginalBG != null)
                {
                    setBackground(gOriginalBG);
                    setForeground(gOriginalFG);
                }
                // The font is put back only once set_OriginalFont has been called; otherwise the
                // last font set remains.
                if (gOriginalFont != null)
                {
                    setFont(gOriginalFont);
                }
            }
        });
    }

    /**
     * Takes effect at the next mouse entry; the defaults are a dark gray background with white
     * text.
     */
    public void set_MouseOverBG(Color c)
    {
        gMouseOverBG = c;
    }

    public void set_MouseOverFG(Color c)
    {
        gMouseOverFG = c;
    }

    public void set_MouseOverFont(Font f)
    {
        gMouseOverFont = f;
    }

    /** The font shown when the pointer is not on the box; it is applied at once. */
    public void set_OriginalFont(Font f)
    {
        gOriginalFont = f;
        setFont(f);
    }
}
