/*
 * Shared OkHttp interceptor that rewrites each request with the current default locale before
 * passing it on.
 */
package com.ralrorel.mobile.storage;

import java.util.Locale;

// Adds the device locale as Accept-Language to every request
final class LocaleHeaderInterceptor implements okhttp3.Interceptor {
    public static final LocaleHeaderInterceptor INSTANCE = new LocaleHeaderInterceptor();

    LocaleHeaderInterceptor() {
    }

    @Override
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request.Builder builder = chain.request().newBuilder();
        // header() replaces any existing Accept-Language value, and the locale is read per
        // request, giving a tag such as "en-US".
        builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
        return chain.proceed(builder.build());
    }
}
