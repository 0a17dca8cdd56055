/*
 * Counterpart of the item mapper for type restores. From each states map it picks the
 * RestoreOptionData keyed by the destination id fixed at construction and wraps it with
 * RxUtilsKt.toOption, passing null when the key is absent.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.restore.ResourceKey;
import com.ralrorel.mobile.restore.RestoreOptionData;
import com.ralrorel.mobile.util.RxUtilsKt;
import com.ralrorel.mobile.util.Result;

import java.util.Map;

final class RestoreTypeProgressMapper<T, R> implements io.reactivex.functions.Function {

    final /* synthetic */ String destinationId;

    public final Result<RestoreOptionData<ResourceKey>> apply(Map<String, RestoreOptionData<ResourceKey>> map) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(map, "map");
        return RxUtilsKt.toOption(map.get(destinationId));
    }

    @Override
    public Object apply(Object value) {
        return apply((Map) value);
    }

    RestoreTypeProgressMapper(String destinationId) {
        this.destinationId = destinationId;
    }
}
