/*
 * Stand-in for the edu.sdsc.mbt structure-model library (not served by any registry):
 * values over an index range [start..end], read back as maximal runs of equal values.
 */
package edu.sdsc.mbt.util;

import java.util.ArrayList;
import java.util.List;

public class RangeMap {
    private int start;
    private Object[] values;
    /** {first, last} absolute indexes of each run, built on demand */
    private List ranges;

    public RangeMap(int start, int end, Object defaultValue) {
        this.start = start;
        values = new Object[end - start + 1];
        java.util.Arrays.fill(values, defaultValue);
    }

    public void setValue(int index, Object value) {
        values[index - start] = value;
        ranges = null;
    }

    private List getRanges() {
        if (ranges == null) {
            ranges = new ArrayList();
            for (int i = 0, first = 0; i < values.length; i++) {
                if (i + 1 == values.length || !equal(values[i], values[i + 1])) {
                    ranges.add(new int[] { first + start, i + start });
                    first = i + 1;
                }
            }
        }
        return ranges;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int getRangeCount() {
        return getRanges().size();
    }

    /** {first, last}, both inclusive and absolute */
    public int[] getRange(int i) {
        int[] range = (int[]) getRanges().get(i);
        return new int[] { range[0], range[1] };
    }

    public Object getRangeValue(int i) {
        return values[getRangeStart(i) - start];
    }

    public int getRangeStart(int i) {
        return ((int[]) getRanges().get(i))[0];
    }

    public int getRangeEnd(int i) {
        return ((int[]) getRanges().get(i))[1];
    }
}
