/*
 * Parses trimmed text as numbers. The forms with a fallback catch any RuntimeException, so null or
 * unparsable text returns the fallback.
 */
package biz.misara.util;

/**
 * Number parsing of tag values. The forms without a default throw NumberFormatException.
 */
public class StringTo
{
    public static double Double(String s)
    {
        // Accepts any Double.parseDouble form after trimming, e.g. " 2.5e3 " gives 2500.0.
        return java.lang.Double.parseDouble(s.trim());
    }

    public static double Double(String s, double fallback)
    {
        try
        {
            return Double(s);
        }
        catch (RuntimeException ex)
        {
            return fallback;
        }
    }

    public static int Int(String s)
    {
        return Integer.parseInt(s.trim());
    }

    /** A value with a fraction ("3.0") is cut to its whole part. */
    public static long Long(String s, long fallback)
    {
        try
        {
            return java.lang.Long.parseLong(s.trim());
        }
        catch (RuntimeException ex)
        {
            try
            {
                // "3.7" fails parseLong, then parses as a double and is cut toward zero to 3;
                // "-3.7" gives -3.
                return (long) Double(s);
            }
            catch (RuntimeException ex2)
            {
                return fallback;
            }
        }
    }
}
