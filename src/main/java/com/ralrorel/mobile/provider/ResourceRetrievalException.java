package com.ralrorel.mobile.provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes an error happening while traversing any range of resources.
 * Use for communicating specific errors in {@link ResourceCursor}.
 */
public final class ResourceRetrievalException extends Exception {
    public ResourceRetrievalException(@NotNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
