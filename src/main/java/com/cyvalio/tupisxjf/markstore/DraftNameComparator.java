/*
 * Orders File objects by name, lexicographically; a non-File argument throws ClassCastException.
 */
package com.cyvalio.tupisxjf.markstore;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DraftNameComparator<T> implements Comparator {
	public final int compare(Object first, Object second){
		return ComparisonsKt.compareValues(((File) first).getName(), ((File) second).getName());
	}
}
