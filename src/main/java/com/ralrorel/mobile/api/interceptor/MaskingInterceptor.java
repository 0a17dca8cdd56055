/*
 * Produces redacted copies of request URLs, request and response headers, and request and response
 * bodies. Each part is matched against its own rules: name sets for query parameters and headers,
 * and insertion-ordered maps from RequestMatcher to a masking rule for bodies. Every method that
 * reads the rules locks on the instance, so addRequestBodyRule can run alongside masking calls.
 * The body methods return null when no rule applies, letting callers tell unmasked output from
 * masked output.
 */
package com.ralrorel.mobile.api.interceptor;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An object responsible for masking sensitive contents of a request and a response.
 */
public final class MaskingInterceptor {
    /**
     * Query parameter names whose values maskQueryParameters replaces with "[omitted]".
     */
    private final Set<String> filteredQueryParameters;
    /**
     * Request header names whose values maskRequestHeaders replaces.
     */
    private final Set<String> filteredQueryHeaders;
    /**
     * Iterated in insertion order; maskRequestBody uses the first matching rule that it can apply,
     * and addRequestBodyRule adds to this map.
     */
    private final Map<RequestMatcher, MaskingRule> requestBodyMaskingRules;
    private final Set<String> filteredResponseHeaders;
    /**
     * Iterated in insertion order; the first matcher that accepts the request decides the response
     * body replacement.
     */
    private final Map<RequestMatcher, MaskingReplacement> responseBodyMaskingRules;

    public MaskingInterceptor(
        @NotNull Set<String> filteredQueryParameters,
        @NotNull Set<String> filteredQueryHeaders,
        @NotNull Map<RequestMatcher, ? extends MaskingRule> requestBodyMaskingParameters,
        @NotNull Set<String> filteredResponseHeaders,
        @NotNull Map<RequestMatcher, MaskingReplacement> responseBodyMaskingParameters
    ) {
        // The collections are copied, so addRequestBodyRule never alters the caller's map, and
        // later changes by the caller don't reach this instance.
        this.filteredQueryParameters = CollectionsKt.toSet(filteredQueryParameters);
        this.filteredQueryHeaders = CollectionsKt.toSet(filteredQueryHeaders);
        this.requestBodyMaskingRules = MapsKt.toMutableMap(requestBodyMaskingParameters);
        this.filteredResponseHeaders = CollectionsKt.toSet(filteredResponseHeaders);
        this.responseBodyMaskingRules = MapsKt.toMutableMap(responseBodyMaskingParameters);
    }

    public final synchronized void addRequestBodyRule(
        @NotNull RequestMatcher matcher,
        @NotNull MaskingReplacement maskingParameters
    ) {
        // A matcher equal to an existing key replaces that rule but keeps its earlier place in
        // iteration order. A new matcher goes last, so it is tried after all existing ones.
        this.requestBodyMaskingRules.put(matcher, maskingParameters);
    }

    /**
     * Builds a new map in the input's order. Each header named in the set keeps its value count,
     * but every value becomes "[omitted]": two Cookie values become two "[omitted]" entries in an
     * immutable list. All other headers keep their original lists.
     */
    public final synchronized Map<String, List<String>> maskHeaders(
        @NotNull Map<String, ? extends List<String>> headerMap,
        @NotNull Set<String> allowedHeaders
    ) {
        Map<String, List<String>> result = new LinkedHashMap<>(MapsKt.mapCapacity(headerMap.size()));
        Iterator<? extends Map.Entry<String, ? extends List<String>>> iterator = headerMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, ? extends List<String>> entry = iterator.next();
            String headerName = entry.getKey();
            List<String> headerValues = entry.getValue();
            List<String> destination;

            // With the sets this class passes in, matching is exact string equality, so a header
            // name with different casing isn't masked.
            if (allowedHeaders.contains(headerName)) {
                destination = Collections.nCopies(headerValues.size(), "[omitted]");
            } else {
                destination = headerValues;
            }

            result.put(headerName, destination);
        }
        return result;
    }

    @NotNull
    public final HttpUrl maskQueryParameters(@NotNull HttpUrl url) {
        Set names;
        // Only the intersection with the rule set needs the lock; the URL is rebuilt afterward
        // from the local result.
        synchronized (this) {
            Set queryParameterNames = url.queryParameterNames();
            names = CollectionsKt.intersect(queryParameterNames, this.filteredQueryParameters);
        }
        HttpUrl result;
        // When no filtered parameter is present, the same HttpUrl instance comes back without
        // rebuilding.
        if (!names.isEmpty()) {
            HttpUrl.Builder builder = url.newBuilder();
            Iterator iterator = names.iterator();

            while(iterator.hasNext()) {
                String param = (String)iterator.next();
                // setQueryParameter removes every value of that name and appends a single one, so
                // ?token=a&q=x&token=b becomes ?q=x&token=[omitted] before encoding.
                builder.setQueryParameter(param, "[omitted]");
            }

            result =  builder.build();
        } else {
            result =  url;
        }
        return result;
    }

    @Nullable
    public final synchronized Buffer maskRequestBody(@NotNull Request request) throws IOException {
        RequestBody body = request.body();
        // A request without a body has nothing to mask, so null is returned before any rule is
        // checked.
        if (body == null) {
            return null;
        }
        for (Map.Entry<RequestMatcher, MaskingRule> entry : this.requestBodyMaskingRules.entrySet()) {
            RequestMatcher matcher = entry.getKey();
            MaskingRule strategy = entry.getValue();
            if (!matcher.matches(request)) {
                continue;
            }
            Buffer buffer;
            if (strategy instanceof ParameterMask) {
                // Parameters can only be masked one by one in form bodies.
                if (!(body instanceof FormBody)) {
                    // Skipping here lets a later rule in iteration order still mask this request.
                    continue;
                }
                FormBody requestBodyAsFormBody = (FormBody) body;
                FormBody.Builder maskedFormBuilder = new FormBody.Builder();
                int size = requestBodyAsFormBody.size();
                // Names are compared in decoded form, while the output is rebuilt from the encoded
                // names and values, so unmasked fields keep their encoding. For example,
                // a=1&pin=1234 masked with {pin} yields a=1&pin=-omitted-.
                for (int i = 0; i < size; i++) {
                    String encodedValue;
                    if (((ParameterMask) strategy).getMaskedParameters().contains(requestBodyAsFormBody.name(i))) {
                        encodedValue = "-omitted-";
                    } else {
                        encodedValue = requestBodyAsFormBody.encodedValue(i);
                    }
                    maskedFormBuilder.addEncoded(requestBodyAsFormBody.encodedName(i), encodedValue);
                }

                buffer = new Buffer();
                maskedFormBuilder.build().writeTo(buffer);
            } else {
                // Any other MaskingRule subtype ends the call with NoWhenBranchMatchedException
                // instead of being skipped.
                if (!(strategy instanceof MaskingReplacement)) {
                    throw new NoWhenBranchMatchedException();
                }

                Buffer requestBuffer = new Buffer();
                // The whole body is written out and read back as UTF-8 text, so MaskingUtil
                // applies its replacement to the full string.
                body.writeTo(requestBuffer);
                String currentRequestBodyAsString = requestBuffer.readUtf8();
                String mutatedRequestBody = MaskingUtil.applyReplacement(currentRequestBodyAsString, ((MaskingReplacement)strategy).getReplacement());
                buffer = new Buffer();
                buffer.writeUtf8(mutatedRequestBody);
            }
            // Only the first applicable rule takes effect; its output is never combined with that
            // of other rules.
            return buffer;
        }
        return null;
    }

    public final synchronized Map<String, List<String>> maskRequestHeaders(@NotNull Map<String, ? extends List<String>> headerMap) {
        // maskHeaders is synchronized as well; the monitor is reentrant, so this nested call
        // doesn't block.
        return this.maskHeaders(headerMap, this.filteredQueryHeaders);
    }

    @Nullable
    public final synchronized String maskResponseBody(@NotNull Request request, @NotNull String text) {
        for (Map.Entry<RequestMatcher, MaskingReplacement> entry : this.responseBodyMaskingRules.entrySet()) {
            RequestMatcher matcher = entry.getKey();
            MaskingReplacement replacement = entry.getValue();
            if (matcher.matches(request)) {
                return MaskingUtil.applyReplacement(text, replacement.getReplacement());
            }
        }
        return null;
    }

    public final synchronized Map<String, List<String>> maskResponseHeaders(@NotNull Map<String, ? extends List<String>> headerMap) {
        return this.maskHeaders(headerMap, this.filteredResponseHeaders);
    }
}
