package com.ralrorel.mobile.exception;

import com.ralrorel.mobile.desktop.Credentials;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

/**
 * Thrown if one or more items could not be restored
 */
public final class ItemRestoreException extends RestoreException {
    /**
     * Only the message and the cause reach RestoreException.
     */
    public ItemRestoreException(List<? extends Credentials> ids, String message, Throwable cause) {
        super(message, cause);
    }

    public ItemRestoreException(List<? extends Credentials> ids, String message) {
        this(ids, message, null);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public ItemRestoreException(List<? extends Credentials> ids, String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // Bit 1 belongs to ids, which has no default. Bits 2 and 4 clear the message and the
        // cause.
        this(ids, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : cause);
    }

    public ItemRestoreException(Credentials id, String message, Throwable cause) {
        // Wraps the single id in a one-element list.
        this(CollectionsKt.listOf(id), message, cause);
    }

    public ItemRestoreException(Credentials id, String message) {
        this(id, message, null);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public ItemRestoreException(Credentials id, String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // Same bit layout as the list variant: bit 2 clears the message and bit 4 clears the
        // cause.
        this(id, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : cause);
    }
}
