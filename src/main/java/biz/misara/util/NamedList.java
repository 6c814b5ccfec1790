/*
 * An ArrayList of any objects that also carries a name, starting as ""; toString prints only that
 * name, never the elements.
 */
package biz.misara.util;

import java.util.ArrayList;

/**
 * A list with a name, e.g. one section of a bean's description.
 */
public class NamedList extends ArrayList<Object>
{
    private String name = "";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
