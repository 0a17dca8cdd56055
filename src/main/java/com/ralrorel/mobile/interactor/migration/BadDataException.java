/*
 * Unchecked exception with an optional message. The no-arg constructor passes mask 1 to the
 * synthetic constructor, so the message becomes null.
 */
package com.ralrorel.mobile.interactor.migration;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BadDataException extends RuntimeException {
    public BadDataException(String str) {
        super(str);
    }

    public /* synthetic */ BadDataException(String str, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? null : str);
    }

    public BadDataException() {
        this(null, 1, null);
    }
}
