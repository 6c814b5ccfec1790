/*
 * A retain flag with its accessors, the tag path whose value is kept, and a full-path setter.
 */
package biz.misara.interfaces;

/**
 * A bean whose value can be kept across runs of the HMI.
 */
public interface Retainable
{
    public boolean get_RetainValue();

    public void set_RetainValue(boolean val);

    /** The tag whose value is kept. */
    public String getRetainOPCPath();

    public void set_FullOPCPath(String fullOPCPath);
}
