/*
 * RxJava mapping function that turns a list of destinations into the total number of archive
 * passwords their storages report. It maps the active destination list to a single count.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class DesiredResourceSumMapper<T, R> implements io.reactivex.functions.Function<T, R> {

    public static final DesiredResourceSumMapper INSTANCE;

    /**
     * Collects each destination's countArchivePasswords into a list sized to the input, then sums
     * it. For counts 2, 0 and 3 the result is 5, and an empty list gives 0.
     */
    public final int sumDesiredResources(List<? extends Destination> items) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");

        Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
        for (Destination destination : items) {
            arrayList.add(destination.getStorage().countArchivePasswords());
        }
        return kotlin.collections.CollectionsKt.sumOfInt((Iterable<Integer>) arrayList);
    }

    @Override
    public Object apply(Object t) {
        // The input must be a List of Destination, or the cast and loop throw.
        return sumDesiredResources((List) t);
    }

    static {
        INSTANCE = new DesiredResourceSumMapper<>();
    }
}
