package com.ralrorel.mobile.api.interceptor;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * How the logged body of a matching request or response is masked: {@link ParameterMask} or {@link MaskingReplacement}.
 */
public abstract class MaskingRule {
    public MaskingRule(DefaultConstructorMarker marker) {
    }
}
