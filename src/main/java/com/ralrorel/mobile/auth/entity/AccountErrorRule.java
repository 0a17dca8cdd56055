/*
 * Describes one account error as a rule string, a message and a list of parameter strings; the
 * no-argument constructor fills every field through the default-arguments constructor.
 */
package com.ralrorel.mobile.auth.entity;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AccountErrorRule {
    private final String message;
    private final List<String> parameters;
    private final String rule;

    public AccountErrorRule(String rule, String message, List<String> parameters) {
        // Only parameters is null-checked; rule and message may be null.
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        this.rule = rule;
        this.message = message;
        this.parameters = parameters;
    }

    public final String getMessage() {
        return this.message;
    }

    public final List<String> getParameters() {
        return this.parameters;
    }

    public final String getRule() {
        return this.rule;
    }

    // Default-arguments constructor: each mask bit replaces the matching argument with its default.
    public AccountErrorRule(String rule, String message, List parameters, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : rule, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? CollectionsKt.emptyList() : parameters);
    }

    public AccountErrorRule() {
        // Mask 7 is 1+2+4, which sets all three bits: rule and message become null and parameters
        // becomes an empty list, so the check on parameters passes.
        this(null, null, null, 7, null);
    }
}
