/*
 * Formats a long as a short count such as 1.5k or 123M, using the largest power-of-thousand suffix
 * not above the value.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class FormatNumber {
    private static final NavigableMap<Long, String> suffixes = new TreeMap<> ();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // floorEntry picks the largest key at or below the value, so 1500 gets 1000 and k.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // Keeps one decimal only for results under 10 with a nonzero tenth. For example, 1500
        // gives 15, shown as 1.5k; 2000 gives 20, shown as 2k; 123456 gives 1234, shown as 123k.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
