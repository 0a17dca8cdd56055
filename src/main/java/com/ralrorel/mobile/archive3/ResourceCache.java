/*
 * Holds a map keyed by class, then by retrieval parameters, to result lists; getCache returns that
 * same map instance for callers to read and fill.
 */
package com.ralrorel.mobile.archive3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceCache<RetrievalParamsT> {
    private final Map<kotlin.reflect.KClass<?>, Map<RetrievalParamsT, List<?>>> cache = new HashMap<>();

    public static final <P> Map<kotlin.reflect.KClass<?>, Map<P, List<?>>> getCache(ResourceCache<P> resourceCache) {
        return resourceCache.cache;
    }
}
