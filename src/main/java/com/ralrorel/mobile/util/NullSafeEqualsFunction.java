/*
 * Two-argument equality function that returns true only when the first argument is non-null and
 * equals the second, so null never equals null.
 */
package com.ralrorel.mobile.util;

final class NullSafeEqualsFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final NullSafeEqualsFunction INSTANCE = new NullSafeEqualsFunction();

    public final boolean nullSafeEquals(Object arg1, Object arg2) {
        return arg1 != null ? arg1.equals(arg2) : false;
    }

    NullSafeEqualsFunction() {
        super(2);
    }

    @Override
    public Object invoke(Object first, Object second) {
        return nullSafeEquals(first, second);
    }
}
