package com.ralrorel.mobile.api.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/** An interceptor chain that records the requests passed on; requests to an unreachable host fail with an IOException. */
final class RecordingChain implements Interceptor.Chain {
    private final Request request;
    final Set<String> unreachableHosts;
    final List<Request> proceeded = new ArrayList<>();

    RecordingChain(Request request, Set<String> unreachableHosts) {
        this.request = request;
        this.unreachableHosts = unreachableHosts;
    }

    RecordingChain(String url) {
        this(new Request.Builder().url(url).build(), Set.of());
    }

    @Override public Request request() { return request; }

    @Override
    public Response proceed(Request request) throws IOException {
        proceeded.add(request);
        if (unreachableHosts.contains(request.url().host())) {
            throw new IOException("unreachable " + request.url().host());
        }
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build();
    }

    Request last() {
        return proceeded.get(proceeded.size() - 1);
    }

    @Override public Connection connection() { return null; }
    @Override public Call call() { return null; }
    @Override public int connectTimeoutMillis() { return 0; }
    @Override public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) { return this; }
    @Override public int readTimeoutMillis() { return 0; }
    @Override public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) { return this; }
    @Override public int writeTimeoutMillis() { return 0; }
    @Override public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) { return this; }
}
