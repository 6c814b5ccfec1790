package biz.misara.interfaces;

import java.awt.Color;

import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;

/**
 * A bean that takes its colours from a ColorCodingManager, by class and scheme.
 */
public interface ColorManagerEnabled
{
    public void setCMEnabled(boolean t);

    public boolean getCMEnabled();

    public void setCMClass(String cmClass);

    public String getCMClass();

    public void setCMScheme(String cmScheme);

    public String getCMScheme();

    public void setColorManager(ColorCodingManager ccm);

    public ColorCodingManager getColorManager();

    public Color getCMColor(String cmClass, String cmScheme, String key);
}
