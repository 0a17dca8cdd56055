/*
 * Describes a MaskingRule listing form fields, by decoded name, whose values maskRequestBody
 * replaces with "-omitted-". It has an effect only on form bodies, and the set is stored as
 * passed.
 */
package com.ralrorel.mobile.api.interceptor;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ParameterMask extends MaskingRule {
    private final Set<String> maskedParameters;

    public ParameterMask(@NotNull Set<String> maskedParameters) {
        super((DefaultConstructorMarker)null);
        this.maskedParameters = maskedParameters;
    }

    @NotNull
    public final Set<String> getMaskedParameters() {
        return this.maskedParameters;
    }
}
