package com.ralrorel.mobile.exception;

import com.ralrorel.mobile.resource.ResourceId;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.s.l;

/**
 * Thrown if one or more items could not be restored
 */
public final class ItemRestoreException extends RestoreException {
    public ItemRestoreException(List<? extends ResourceId> ids, String message, Throwable cause) {
        super(message, cause);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public ItemRestoreException(List<? extends ResourceId> ids, String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this(ids, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : cause);
    }

    public ItemRestoreException(ResourceId id, String message, Throwable cause) {
        this(l.b(id), message, cause);
    }

    // Default-arguments constructor; set bits in mask select the defaults
    public ItemRestoreException(ResourceId id, String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this(id, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : cause);
    }
}
