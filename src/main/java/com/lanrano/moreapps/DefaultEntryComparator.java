/*
 * Sorts entries by their order field, highest first; equal values compare as 0.
 */
package com.lanrano.moreapps;

import java.util.Comparator;

class DefaultEntryComparator implements Comparator<MAEntry> {
	@Override
	public int compare(MAEntry o1, MAEntry o2) {
		return o1.order < o2.order ? 1 : (o1.order > o2.order ? -1 : 0);
	}
}
