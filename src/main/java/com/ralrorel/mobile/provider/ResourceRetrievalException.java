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

    /**
     * Bit 2 in mask means the cause was left at its default, so null is passed instead of the
     * given value.
     */
    public /* synthetic */ ResourceRetrievalException(String message, Throwable cause, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(message, (mask & 2) != 0 ? null : cause);
    }
}
