/*
 * Holds one process-wide counter in a public static, mutable field that starts at zero.
 */
package biz.misara.hmiutils.ObjectBookie;

/**
 * Counts the beans made in this process; each bean takes its ID from the count.
 */
public class ObjectBookie
{
    public static int gOBJECT_COUNTER = 0;
}
