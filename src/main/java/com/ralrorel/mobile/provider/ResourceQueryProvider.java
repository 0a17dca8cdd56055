package com.ralrorel.mobile.provider;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Like BatchResourceProvider, but it offers only a full query, with no count and no lookup by ids.
 */
public abstract class ResourceQueryProvider<T, R extends SizedResource<? extends T>> extends ResourceSource<T, R> {
    /**
     * Requests list of available resources.
     *
     * @param context Context.
     * @return Iterator over the available resources.
     */
    @NotNull
    public abstract ResourceCursor<R> query(@NotNull Context context) throws ResourceRetrievalException;
}
