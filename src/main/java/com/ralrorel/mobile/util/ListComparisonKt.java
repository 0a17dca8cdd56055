package com.ralrorel.mobile.util;

import java.util.List;

public final class ListComparisonKt {
    public static final <E> boolean contentEquals(List<? extends E> $this$contentEquals, List<? extends E> list2, kotlin.y.c.p<? super E, ? super E, Boolean> equalser) {
        kotlin.y.d.k_2.f($this$contentEquals, "$this$contentEquals");
        kotlin.y.d.k_2.f(list2, "list2");
        kotlin.y.d.k_2.f(equalser, "equalser");
        if ($this$contentEquals.size() != list2.size()) {
            return false;
        }

        int index = 0;
        for (E item1 : $this$contentEquals) {
            if (index < 0) {
                kotlin.s.l.k();
                throw null;
            }

            if (!equalser.m(item1, list2.get(index++)).booleanValue()) {
                return false;
            }

        }

        return true;
    }

    public static boolean contentEquals$default(List list1,
                                                List list2,
                                                kotlin.y.c.p equalser,
                                                int mask,
                                                Object marker) {
        if ((mask & 2) != 0) {
            equalser = (kotlin.y.c.p) NullSafeEqualsFunction.INSTANCE;
        }

        return contentEquals(list1, list2, equalser);
    }
}
