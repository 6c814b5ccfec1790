/*
 * An immutable pair of a column name and its width in characters, both set once in the
 * constructor.
 */
package biz.misara.beans.hmi.SQLPanel;

/**
 * A report column's name and width in characters.
 */
public class ColumnProperties
{
    private final String name;
    private final int width;

    public ColumnProperties(String name, int width)
    {
        this.name = name;
        this.width = width;
    }

    public String getName()
    {
        return name;
    }

    public int getWidth()
    {
        return width;
    }
}
