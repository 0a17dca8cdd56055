/*
 * Adds to Authorization a request that takes a URI string and a six-argument callback returning a
 * pair of strings.
 */
package com.ralrorel.mobile.auth;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function6;

public interface InteractiveAuthorization extends Authorization {
    void requestAuthorization(
            String uri,
            Function6<? super String, ? super String, ? super String, ? super String, ? super List<String>, ? super String, Pair<String, String>> callback);
}
