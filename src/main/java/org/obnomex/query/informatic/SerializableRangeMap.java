/*
 * Keeps one value per position in an array offset by min and derives runs of equal neighbours
 * lazily, caching them until the next setValue.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A value for each position from min to max (both inclusive), read back as runs
 * ("ranges") of positions that hold the same value.
 */
public class SerializableRangeMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int min;
	private final int max;
	private final Object[] values;
	/**
	 * Transient, so a deserialized map rebuilds its runs on first use.
	 */
	private transient List ranges = null;

	public SerializableRangeMap(int min, int max, Object initial) {
		this.min = min;
		this.max = max;
		// With min 5 and max 9 there are five slots; a position outside min..max throws
		// ArrayIndexOutOfBoundsException.
		values = new Object[max - min + 1];
		java.util.Arrays.fill(values, initial);
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public void setValue(int position, Object value) {
		values[position - min] = value;
		ranges = null;
	}

	public Object getValue(int position) {
		return values[position - min];
	}

	/** the runs of equal values, each as {start, end} */
	private List ranges() {
		if (ranges == null) {
			ranges = new ArrayList();
			int start = 0;
			for (int i = 1; i <= values.length; i++) {
				// Values A,A,B over positions 1..3 give runs {1,2} and {3,3}; the pass at i ==
				// length closes the last run, and nulls equal each other.
				if (i == values.length || !same(values[i], values[start])) {
					ranges.add(new int[] { start + min, i - 1 + min });
					start = i;
				}
			}
		}
		return ranges;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int getRangeCount() {
		return ranges().size();
	}

	public int[] getRange(int k) {
		int[] r = (int[]) ranges().get(k);
		// A copy, so callers cannot alter the cached run.
		return new int[] { r[0], r[1] };
	}

	public Object getRangeValue(int k) {
		return getValue(((int[]) ranges().get(k))[0]);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < getRangeCount(); k++) {
			int[] r = getRange(k);
			sb.append("[").append(r[0]).append("-").append(r[1]).append(": ").append(getRangeValue(k)).append("] ");
		}
		return sb.toString();
	}
}
