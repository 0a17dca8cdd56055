/*
 * Builds comparators that order media items by timestamp, original size or display name, ascending
 * or descending as a SortSetting asks. getComparator keeps one weakly referenced comparator per
 * setting in a static map and builds a new one when the entry is missing or its referent has been
 * collected. compare simply delegates to getComparator. Each comparator breaks ties by item id,
 * then negates the result unless the order is ASC. A fixed list of size thresholds is also
 * exposed.
 */
package com.ralrorel.mobile.ui2.files.browse.media.list;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import com.ralrorel.mobile.ui2.media.sort.SortOrder;
import com.ralrorel.mobile.ui2.media.sort.SortSetting;

import kotlin.NoWhenBranchMatchedException;

public final class FileComparators {
    public static final FileComparators INSTANCE = new FileComparators();
    /**
     * Six byte boundaries in ascending decimal steps, from 100,000 up to 500,000,000, returned
     * as-is by getThresholds.
     */
    private static final List<Long> SIZE_THRESHOLDS = kotlin.collections.CollectionsKt.listOf(
            new Long[]{100 * 1000L, 500 * 1000L, 1000 * 1000L,
                    10 * 1000 * 1000L, 50 * 1000 * 1000L, 500 * 1000 * 1000L});
    // Comparators are cached weakly, one per sort setting.
    private static final HashMap<SortSetting, WeakReference<Comparator<MediaItem>>> comparatorCache =
            new HashMap<>();

    private FileComparators() {
    }

    /**
     * Compare mediaItem what with mediaItem with according sort settings
     *
     * @return comparison result
     */
    public int compare(MediaItem what, MediaItem with, SortSetting sort) {
        Comparator<MediaItem> comparator = getComparator(sort);
        return comparator.compare(what, with);
    }

    /*
     * Gets the comparison function based on the sort settings.
     */
    public final Comparator<MediaItem> getComparator(SortSetting sort) {
        // A miss happens either when the setting has never been seen or when the weak reference's
        // target was garbage collected; both cases fall through to building a fresh comparator.
        Comparator<MediaItem> comparator = null;
        WeakReference<Comparator<MediaItem>> comparatorReference = comparatorCache.get(sort);

        if (comparatorReference != null) {
            comparator = comparatorReference.get();
        }

        if (comparator == null) {
            switch (sort.getSortBy()) {
                case DATE:
                    comparator = new DateComparator(sort.getSortOrder());
                    break;
                case SIZE:
                    comparator = new SizeComparator(sort.getSortOrder());
                    break;
                case NAME:
                    comparator = new NameComparator(sort.getSortOrder());
                    break;
                default:
                    // Reached for any sortBy value other than DATE, SIZE or NAME, so a new sort
                    // kind needs its own case here.
                    throw new NoWhenBranchMatchedException();
            }

            // Overwrites any cleared reference for this setting; the map holds the comparator only
            // weakly, so it can be collected once callers drop it.
            comparatorCache.put(sort, new WeakReference(comparator));
        }

        return comparator;
    }

    public List<Long> getThresholds() {
        return SIZE_THRESHOLDS;
    }

    public static final class SizeComparator implements Comparator<MediaItem> {
        private final SortOrder sortOrder;

        public SizeComparator(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(MediaItem f1, MediaItem f2) {
            int rv = Long.compare(f1.getOriginalSize(), f2.getOriginalSize());

            if (rv == 0) {
                // Equal sizes fall back to comparing ids, so items of the same size still get an
                // order from the id.
                rv = f1.getId().compareTo(f2.getId());
            }

            // For a non-ASC order the sign flips: a larger f1 gives rv 1 under ASC but -1
            // otherwise, putting bigger items first.
            return sortOrder == SortOrder.ASC ? rv : -rv;
        }
    }

    public static final class DateComparator implements Comparator<MediaItem> {
        private final SortOrder sortOrder;

        public DateComparator(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(MediaItem f1, MediaItem f2) {
            int rv = Long.compare(f1.getTimestamp(), f2.getTimestamp());

            if (rv == 0) {
                rv = f1.getId().compareTo(f2.getId());
            }

            return sortOrder == SortOrder.ASC ? rv : -rv;
        }
    }

    public static final class NameComparator implements Comparator<MediaItem> {
        private final SortOrder sortOrder;

        public NameComparator(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(MediaItem f1, MediaItem f2) {
            int rv = f1.getDisplayName().compareTo(f2.getDisplayName());

            if (rv == 0) {
                rv = f1.getId().compareTo(f2.getId());
            }

            return sortOrder == SortOrder.ASC ? rv : -rv;
        }
    }
}
