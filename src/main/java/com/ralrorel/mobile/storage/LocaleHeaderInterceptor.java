package com.ralrorel.mobile.storage;

import java.util.Locale;

// Adds the device locale as Accept-Language to every request
final class LocaleHeaderInterceptor implements h.u {
    public static final LocaleHeaderInterceptor INSTANCE = new LocaleHeaderInterceptor();

    LocaleHeaderInterceptor() {
    }

    @Override
    public final h.c0 a(h.u.a chain) {
        h.a0.a builder = chain.f().g();
        builder.d("Accept-Language", Locale.getDefault().toLanguageTag());
        return chain.c(builder.b());
    }
}
