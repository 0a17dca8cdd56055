/*
 * Maps each snapshot of per-destination item restore states to the state of one destination, fixed
 * at construction, wrapped by RxUtilsKt.toOption. A destination missing from the map passes null
 * to toOption.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.restore.RepositoryObjectRef;
import com.ralrorel.mobile.restore.RestoreOptionData;
import com.ralrorel.mobile.util.RxUtilsKt;
import com.ralrorel.mobile.util.Result;

import java.util.Map;

final class RestoreItemProgressMapper<T, R> implements io.reactivex.functions.Function {

    final /* synthetic */ String destinationId;

    public final Result<RestoreOptionData<RepositoryObjectRef>> apply(Map<String, RestoreOptionData<RepositoryObjectRef>> map) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(map, "map");
        return RxUtilsKt.toOption(map.get(destinationId));
    }

    @Override
    public Object apply(Object value) {
        return apply((Map) value);
    }

    RestoreItemProgressMapper(String destinationId) {
        this.destinationId = destinationId;
    }
}
