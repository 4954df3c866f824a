/*
 * Sorts MetadataItems with category names deciding first and item names breaking ties, both
 * compared without regard to case.
 */
package org.obnomex.ormapping.util;

import java.util.Comparator;

import org.obnomex.derived.MetadataItem;

/**
 * Orders MetadataItems by category name, then item name, ignoring case.
 */
public class MetadataItemComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		MetadataItem a = (MetadataItem) o1;
		MetadataItem b = (MetadataItem) o2;
		int ans = a.getMetadataCategory().getCategoryName().compareToIgnoreCase(
				b.getMetadataCategory().getCategoryName());
		// Categories "Cell" and "cell" tie, so "angle" sorts before "Length".
		return ans != 0 ? ans : a.getItemName().compareToIgnoreCase(b.getItemName());
	}
}
