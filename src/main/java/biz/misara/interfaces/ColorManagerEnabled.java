/*
 * Declares one setter that hands an implementing bean the ColorCodingManager it should use.
 */
package biz.misara.interfaces;

import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;

/**
 * A bean that takes its colours from a ColorCodingManager, by class and scheme.
 */
public interface ColorManagerEnabled
{
    public void setColorManager(ColorCodingManager ccm);
}
