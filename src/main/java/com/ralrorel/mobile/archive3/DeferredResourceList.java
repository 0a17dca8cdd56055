package com.ralrorel.mobile.archive3;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DeferredResourceList extends Lambda<List<? extends BaseResource>>
        implements Function0<List<? extends BaseResource>> {
    final ResourceListLoader loader;

    @Override
    public final List<BaseResource> invoke() {
        return this.loader.loadItems(true);
    }

    DeferredResourceList(ResourceListLoader resourceListLoader) {
        this.loader = resourceListLoader;
        super(0);
    }
}
