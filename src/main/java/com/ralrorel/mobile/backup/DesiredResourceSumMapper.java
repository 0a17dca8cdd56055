package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class DesiredResourceSumMapper<T, R> implements f.a.y.g_2<T, R> {

    public static final DesiredResourceSumMapper INSTANCE;

    public final int sumDesiredResources(List<? extends Destination> items) {
        kotlin.y.d.k_2.f(items, "items");

        Collection arrayList = new ArrayList(kotlin.s.l.l(items, 10));
        for (Destination destination : items) {
            arrayList.add(destination.getStorage().getDesiredResourceCount());
        }
        return kotlin.s.l.g0((Iterable<Integer>) arrayList);
    }

    @Override
    public Object apply(Object t) {
        return sumDesiredResources((List) t);
    }

    static {
        INSTANCE = new DesiredResourceSumMapper<>();
    }
}
