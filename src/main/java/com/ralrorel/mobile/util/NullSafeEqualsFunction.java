package com.ralrorel.mobile.util;

final class NullSafeEqualsFunction extends kotlin.y.d.l implements kotlin.y.c.p {
    public static final NullSafeEqualsFunction INSTANCE = new NullSafeEqualsFunction();

    public final boolean nullSafeEquals(Object arg1, Object arg2) {
        return arg1 != null ? arg1.equals(arg2) : false;
    }

    NullSafeEqualsFunction() {
        super(2);
    }

    @Override
    public Object m(Object first, Object second) {
        return nullSafeEquals(first, second);
    }
}
