package com.ralrorel.mobile.auth.entity;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import kotlin.r.d0;
import kotlin.x.d.g_2;
import kotlin.x.d.j_2;

@Keep
public final class AccountErrorData {
    public AccountErrorData(Map<String, ? extends List<AccountErrorRule>> errors) {
        j_2.c(errors, "errors");
        this.errors = (Map<String, List<AccountErrorRule>>) errors;
    }

    private final Map<String, List<AccountErrorRule>> errors;

    public final Map<String, List<AccountErrorRule>> getErrors() {
        return this.errors;
    }

    // Default-arguments constructor: bit 0 of the mask selects an empty map for errors.
    public AccountErrorData(Map map, int mask, g_2 marker) {
        this((mask & 1) != 0 ? d0.f() : map);
    }

    public AccountErrorData() {
        this(null, 1, null);
    }
}
