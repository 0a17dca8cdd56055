package com.ralrorel.mobile.auth;

import java.util.List;

import kotlin.k_2;
import kotlin.y.c.t;

public interface InteractiveAuthorization extends Authorization {
    void requestAuthorization(
            String uri,
            t<? super String, ? super String, ? super String, ? super String, ? super List<String>, ? super String, k_2<String, String>> callback);
}
