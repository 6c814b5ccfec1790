/*
 * Looks a colour up by building one property key from class, scheme and key, then decoding its
 * value with Color.decode.
 */
package biz.misara.beans.gui.ColorCodingManager;

import java.awt.Color;
import java.util.Properties;

/**
 * Colours by class, scheme and key (the shown text), read from the system properties
 * "biz.misara.beans.gui.ColorCodingManager.&lt;class&gt;.&lt;scheme&gt;.&lt;key&gt;" as hex RGB
 * ("0xFF0000" or "#FF0000"). An unknown key gives null, so the bean keeps its inherited colour.
 */
public class ColorCodingManager
{
    public static final String PROP_PREFIX = ColorCodingManager.class.getCanonicalName();

    /**
     * The Properties object is kept by reference, so properties set later are seen by later
     * lookups.
     */
    private final Properties gColors;

    public ColorCodingManager(Properties colors)
    {
        gColors = colors;
    }

    public Color getColor(String cmClass, String cmScheme, String key)
    {
        String value = gColors.getProperty(PROP_PREFIX + "." + cmClass + "." + cmScheme + "." + key);
        // The value is trimmed before decoding, so " #FF0000 " decodes as "#FF0000". Color.decode
        // throws NumberFormatException for text it cannot read.
        return value == null ? null : Color.decode(value.trim());
    }
}
