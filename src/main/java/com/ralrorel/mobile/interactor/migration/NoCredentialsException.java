/*
 * Unchecked exception with an optional message. The no-arg constructor passes mask 1 to the
 * synthetic constructor, so the stored message ends up null.
 */
package com.ralrorel.mobile.interactor.migration;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NoCredentialsException extends RuntimeException {
    public NoCredentialsException(String str) {
        super(str);
    }

    public /* synthetic */ NoCredentialsException(String str, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? null : str);
    }

    public NoCredentialsException() {
        this(null, 1, null);
    }
}
