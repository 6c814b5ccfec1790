/*
 * Exposes a reported reading only as text: its path, its value and its type name.
 */
package biz.misara.interfaces;

/**
 * One tag value as the OPC server reports it.
 */
public interface OPCTag
{
    public String getOPCPath();

    public String getOPCValue();

    /** The value's type, such as "FLOAT". */
    public String getOPCType();
}
