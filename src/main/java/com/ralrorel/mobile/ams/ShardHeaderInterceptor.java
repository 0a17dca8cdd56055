package com.ralrorel.mobile.ams;

import h.a0;
import h.c0;
import h.u;

final class ShardHeaderInterceptor implements u {
    final String shard;

    @Override
    public final c0 a(u.a chain) {
        a0.a builder = chain.f()
                .g();
        builder.d("Shard", this.shard);
        a0 requestWithHeader = builder.b();
        return chain.c(requestWithHeader);
    }

    ShardHeaderInterceptor(String shard) {
        this.shard = shard;
    }
}
