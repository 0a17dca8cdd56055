/*
 * Immutable pair of a token and an enabled flag.
 */
package com.ralrorel.mobile.session;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Session {

    /**
     * May be null, as the no-argument constructor shows.
     */
    private final String token;
    private final boolean enabled;

    public Session(String token, boolean enabled) {
        this.token = token;
        this.enabled = enabled;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with its default.
    public Session(String token, boolean enabled, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : token, (mask & 2) != 0 ? false : enabled);
    }

    public Session() {
        // Mask 3 sets both bits, so this form gives a null token and enabled false.
        this((String)null, false, 3, (DefaultConstructorMarker)null);
    }
}
