/*
 * A mutable name/value pair whose public fields and accessors reach the same data; toString prints
 * e.g. "mode=AUTO", or "null=null" before anything is set.
 */
package biz.misara.util;

/**
 * A name and its value, both strings.
 */
public class NVStringPair
{
    public String Name;
    public String Value;

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getValue()
    {
        return Value;
    }

    public void setValue(String value)
    {
        Value = value;
    }

    @Override
    public String toString()
    {
        return Name + "=" + Value;
    }
}
