package biz.misara.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class SplitStringToTest
{
    @Test
    public void splitsOnLiteralDelimitersAndKeepsValueAfterFirstEquals()
    {
        assertEquals(Arrays.asList("Alarm", "BG"), Split.splitOn("Alarm.BG", "."));
        assertEquals(Arrays.asList("Plant.Tank1.Level", "L1"), Split.splitOn_fast(" Plant.Tank1.Level : L1", ':'));
        assertEquals(Arrays.asList("  a = 1;", ""), Split.splitOn_noTrim("  a = 1;\n", "\n"));
        assertEquals(Arrays.asList("EXPRESSION", "a=b"), Split.NVSplitOn("EXPRESSION=a=b", '='));
    }

    @Test
    public void numberParsingFallsBackOnlyWhereAskedTo()
    {
        assertEquals(3L, StringTo.Long("3.7", 0));
        assertEquals(0L, StringTo.Long("on", 0));
        assertEquals(1.5, StringTo.Double("x", 1.5), 0);
        try
        {
            StringTo.Int("x");
            fail();
        }
        catch (NumberFormatException expected)
        {
        }
    }
}
