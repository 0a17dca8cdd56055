/*
 * RxJava function that returns the list it receives, unchanged. This lets flattenAsObservable in
 * clearAllArchivesPasswords emit each destination of the active list as its own item.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;

import java.util.List;

final class ListIdentityMapper<T, R> implements io.reactivex.functions.Function {

    public static final ListIdentityMapper INSTANCE;

    public final List<Destination> identity(List<Destination> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "it");
        return list;
    }

    static {
        INSTANCE = new ListIdentityMapper();
    }

    @Override
    public Object apply(Object t) {
        List list = (List<Destination>) t;
        identity(list);
        return list;
    }
}
