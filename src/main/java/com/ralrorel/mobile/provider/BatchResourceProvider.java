package com.ralrorel.mobile.provider;

import android.content.Context;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A source that can return all its resources or only those with the given ids. The caller owns
 * each returned cursor and must close it to release its resources.
 */
public abstract class BatchResourceProvider<T, R extends SizedResource<? extends T>> extends ResourceSource<T, R> {
    /**
     * Retrieve the total count of resources.
     *
     * @return Count of resources.
     */
    public abstract int getCount();

    /**
     * Request a list of available resources by a specific set of ids.
     *
     * @param context Context.
     * @param ids     The resources to query.
     * @return Iterator over the requested resources.
     */
    @NotNull
    public abstract ResourceCursor<R> queryByIds(@NotNull Context context, @NotNull Set<? extends T> ids) throws ResourceRetrievalException;

    /**
     * Request a list of available resources.
     *
     * @param context Context.
     * @return Iterator over the available resources.
     */
    @NotNull
    public abstract ResourceCursor<R> query(@NotNull Context context) throws ResourceRetrievalException;
}
