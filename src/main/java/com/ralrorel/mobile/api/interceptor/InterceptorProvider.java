package com.ralrorel.mobile.api.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Network interceptor that logs the requests and responses of a client, with the parts the
 * {@link MaskingInterceptor} names (query parameters, headers, bodies) masked.
 * Bodies are logged only at level BODY and only for the given content types.
 */
public final class InterceptorProvider implements Interceptor {
    public enum LogLevel {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Set<String> loggedContentTypes;
    private final MaskingInterceptor maskingInterceptor;
    private final Function1<? super String, Unit> logger;
    private volatile LogLevel level = LogLevel.NONE;

    public InterceptorProvider(Set<String> loggedContentTypes, MaskingInterceptor maskingInterceptor, Function1<? super String, Unit> logger) {
        this.loggedContentTypes = loggedContentTypes;
        this.maskingInterceptor = maskingInterceptor;
        this.logger = logger;
    }

    public final MaskingInterceptor getMaskingInterceptor() {
        return maskingInterceptor;
    }

    public final void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogLevel level = this.level;
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == LogLevel.HEADERS || level == LogLevel.BODY;
        boolean logBody = level == LogLevel.BODY;

        HttpUrl url = maskingInterceptor.maskQueryParameters(request.url());
        RequestBody requestBody = request.body();
        logger.invoke("--> " + request.method() + " " + url
                + (requestBody != null ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (logHeaders) {
            logHeaderMap(maskingInterceptor.maskRequestHeaders(request.headers().toMultimap()));
            if (logBody && requestBody != null && isLogged(requestBody.contentType())) {
                Buffer buffer = maskingInterceptor.maskRequestBody(request);
                if (buffer == null) {
                    buffer = new Buffer();
                    requestBody.writeTo(buffer);
                }
                logger.invoke(buffer.readString(charsetOf(requestBody.contentType())));
            }
            logger.invoke("--> END " + request.method());
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.invoke("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        logger.invoke("<-- " + response.code() + (response.message().isEmpty() ? "" : " " + response.message())
                + " " + url + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaderMap(maskingInterceptor.maskResponseHeaders(response.headers().toMultimap()));
            ResponseBody responseBody = response.body();
            String encoding = response.header("Content-Encoding");
            if (logBody && responseBody != null && isLogged(responseBody.contentType())
                    && (encoding == null || encoding.equalsIgnoreCase("identity"))) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE);
                String text = source.buffer().clone().readString(charsetOf(responseBody.contentType()));
                String masked = maskingInterceptor.maskResponseBody(request, text);
                logger.invoke(masked != null ? masked : text);
            }
            logger.invoke("<-- END HTTP");
        }
        return response;
    }

    private boolean isLogged(MediaType contentType) {
        return contentType != null && loggedContentTypes.contains(contentType.type() + "/" + contentType.subtype());
    }

    private static Charset charsetOf(MediaType contentType) {
        return contentType != null ? contentType.charset(UTF8) : UTF8;
    }

    private void logHeaderMap(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            for (String value : header.getValue()) {
                logger.invoke(header.getKey() + ": " + value);
            }
        }
    }
}
