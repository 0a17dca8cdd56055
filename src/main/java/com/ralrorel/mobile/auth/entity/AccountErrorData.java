/*
 * Holds account errors as a map from string keys to lists of AccountErrorRule entries, returned by
 * a getter; the no-argument constructor goes through the default-arguments constructor so the map
 * starts empty.
 */
package com.ralrorel.mobile.auth.entity;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AccountErrorData {
    public AccountErrorData(Map<String, ? extends List<AccountErrorRule>> errors) {
        Intrinsics.checkNotNullParameter(errors, "errors");
        this.errors = (Map<String, List<AccountErrorRule>>) errors;
    }

    private final Map<String, List<AccountErrorRule>> errors;

    public final Map<String, List<AccountErrorRule>> getErrors() {
        return this.errors;
    }

    // Default-arguments constructor: bit 0 of the mask selects an empty map for errors.
    public AccountErrorData(Map map, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? MapsKt.emptyMap() : map);
    }

    public AccountErrorData() {
        // Mask 1 sets bit 0, so the null map passed here is dropped and an empty map is used,
        // passing the null check.
        this(null, 1, null);
    }
}
