/*
 * Compares two lists element by element with a caller-supplied equality function, or with
 * NullSafeEqualsFunction through the mask-driven variant.
 */
package com.ralrorel.mobile.util;

import java.util.List;

public final class ListComparisonKt {
    public static final <E> boolean contentEquals(List<? extends E> $this$contentEquals, List<? extends E> list2, kotlin.jvm.functions.Function2<? super E, ? super E, Boolean> equalser) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$contentEquals, "$this$contentEquals");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list2, "list2");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(equalser, "equalser");
        // Different sizes return false before any comparison; two empty lists return true.
        if ($this$contentEquals.size() != list2.size()) {
            return false;
        }

        int index = 0;
        for (E item1 : $this$contentEquals) {
            // Guards the counter against int overflow before it is used as an index into the
            // second list.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Stops at the first pair the function rejects.
            if (!equalser.invoke(item1, list2.get(index++)).booleanValue()) {
                return false;
            }

        }

        return true;
    }

    public static boolean contentEquals$default(List list1,
                                                List list2,
                                                kotlin.jvm.functions.Function2 equalser,
                                                int mask,
                                                Object marker) {
        // Bit 2 of the mask selects the default comparator, under which a null element from the
        // first list never matches, not even another null.
        if ((mask & 2) != 0) {
            equalser = (kotlin.jvm.functions.Function2) NullSafeEqualsFunction.INSTANCE;
        }

        return contentEquals(list1, list2, equalser);
    }
}
