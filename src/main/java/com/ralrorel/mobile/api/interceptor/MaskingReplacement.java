package com.ralrorel.mobile.api.interceptor;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Masks the values at the given JSON paths (each a list of member names from the root) of a logged body.
 */
public final class MaskingReplacement extends MaskingRule {
    private final Set<List<String>> replacement;

    public MaskingReplacement(@NotNull Set<? extends List<String>> replacement) {
        super((DefaultConstructorMarker) null);
        this.replacement = (Set<List<String>>) replacement;
    }

    @NotNull
    public final Set<List<String>> getReplacement() {
        return this.replacement;
    }
}
