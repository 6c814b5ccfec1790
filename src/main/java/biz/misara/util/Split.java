/*
 * Splits on literal delimiters by scanning with indexOf; the trimming variants post-process the
 * result of splitOn_noTrim, and NVSplitOn cuts only at the first delimiter.
 */
package biz.misara.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits strings on a literal delimiter (never a regular expression). Empty pieces are kept.
 */
public class Split
{
    /** Splits on the delimiter and trims each piece. */
    public static List<String> splitOn(String s, String delim)
    {
        List<String> pieces = splitOn_noTrim(s, delim);
        for (int i = 0; i < pieces.size(); i++)
        {
            // Trimming keeps empty pieces: " a , ,b" on "," gives ["a", "", "b"].
            pieces.set(i, pieces.get(i).trim());
        }
        return pieces;
    }

    /** Splits on one character and trims each piece. */
    public static List<String> splitOn_fast(String s, char delim)
    {
        return splitOn(s, String.valueOf(delim));
    }

    /** Splits on the delimiter and keeps each piece as it stands, e.g. script lines. */
    public static List<String> splitOn_noTrim(String s, String delim)
    {
        List<String> pieces = new ArrayList<String>();
        int from = 0;
        int at;
        // Each match adds the text before it and resumes after the whole delimiter, so "a::b" on
        // "::" gives ["a", "b"] and "a,,b" on "," gives ["a", "", "b"].
        while ((at = s.indexOf(delim, from)) >= 0)
        {
            pieces.add(s.substring(from, at));
            from = at + delim.length();
        }
        // The piece after the last match is always added, so "" gives [""] and "a," gives ["a",
        // ""].
        pieces.add(s.substring(from));
        return pieces;
    }

    /**
     * Splits "name=value" at the first delimiter into [name, value], both trimmed; the value may
     * itself hold the delimiter. Without a delimiter the value is empty.
     */
    public static List<String> NVSplitOn(String s, char delim)
    {
        List<String> pair = new ArrayList<String>(2);
        // Only the first delimiter counts: "mode = AUTO=2" on '=' gives ["mode", "AUTO=2"].
        int at = s.indexOf(delim);
        if (at < 0)
        {
            pair.add(s.trim());
            pair.add("");
        }
        else
        {
            pair.add(s.substring(0, at).trim());
            pair.add(s.substring(at + 1).trim());
        }
        return pair;
    }
}
