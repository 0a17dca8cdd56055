/*
 * OkHttp interceptor that sets a Shard header to the given value on every request passing through
 * the chain.
 */
package com.ralrorel.mobile.ams;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

final class ShardHeaderInterceptor implements Interceptor {
    final String shard;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request.Builder builder = chain.request()
                .newBuilder();
        // header() replaces any existing Shard value instead of adding a second one.
        builder.header("Shard", this.shard);
        Request requestWithHeader = builder.build();
        return chain.proceed(requestWithHeader);
    }

    ShardHeaderInterceptor(String shard) {
        this.shard = shard;
    }
}
