package com.ralrorel.mobile.archive3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceCache<RetrievalParamsT> {
    private final Map<kotlin.d0.b_2<?>, Map<RetrievalParamsT, List<?>>> cache = new HashMap<>();
}
