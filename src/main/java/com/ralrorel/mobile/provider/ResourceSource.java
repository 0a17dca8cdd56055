/*
 * Abstract base for resource sources. Each one reports its ResourceType configuration and decides
 * whether a given resource, which may be null, is valid in a Context.
 */
package com.ralrorel.mobile.provider;

import android.content.Context;

import com.ralrorel.mobile.analysis.ResourceType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResourceSource<T, R extends SizedResource<? extends T>> {
    @NotNull
    public abstract ResourceType getConfig();

    public abstract boolean isResourceValid(@NotNull Context context, @Nullable T resource);
}
