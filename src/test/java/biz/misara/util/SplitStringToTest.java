/*
 * Checks that name=value splitting keeps every later '=' in the value, and that StringTo.Long cuts
 * "3.7" to 3 and returns the default 0 for non-numeric text.
 */
package biz.misara.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** What no job test reaches: an NQS substitution value holding '=', a bitmask value with a fraction. */
public class SplitStringToTest
{
    @Test
    public void valueKeepsEqualsAfterTheFirstAndLongCutsFractionsOrFallsBack()
    {
        assertEquals(Arrays.asList("EXPRESSION", "a=b"), Split.NVSplitOn("EXPRESSION=a=b", '='));
        assertEquals(3L, StringTo.Long("3.7", 0));
        assertEquals(0L, StringTo.Long("on", 0));
    }
}
