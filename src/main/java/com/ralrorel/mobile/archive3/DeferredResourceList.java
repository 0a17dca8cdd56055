/*
 * Defers loading a backup's item list until it is invoked, and then always requests deleted items
 * as well.
 */
package com.ralrorel.mobile.archive3;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DeferredResourceList extends Lambda<List<? extends RemoteResource>>
        implements Function0<List<? extends RemoteResource>> {
    final ResourceListLoader loader;

    @Override
    public final List<RemoteResource> invoke() {
        // Passes true as showDeleted; the loader keeps its own refresh flag and type key.
        return this.loader.loadItems(true);
    }

    DeferredResourceList(ResourceListLoader resourceListLoader) {
        super(0);
        this.loader = resourceListLoader;
    }
}
