/*
 * Sorts BackupResource items by getDate descending; because the arguments to compareValues are
 * swapped, null dates sort after dated ones.
 */
package com.ralrorel.mobile.archive3;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders backups newest first
public final class ByDateDescComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((BackupResource) b).getDate(), ((BackupResource) a).getDate());
    }

}
