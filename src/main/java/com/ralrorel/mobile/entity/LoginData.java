package com.ralrorel.mobile.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Form fields of the password sign-in request to the identity provider's token endpoint.
 */
public final class LoginData {
    private final String username;
    private final String password;
    private final int expiresIn;
    private final String grantType;
    private final String scope;

    public LoginData(String username, String password, int expiresIn, String grantType, String scope) {
        this.username = username;
        this.password = password;
        this.expiresIn = expiresIn;
        this.grantType = grantType;
        this.scope = scope;
    }

    /** Kotlin-style default-argument constructor: a set bit in mask takes that parameter's default. */
    public LoginData(String username, String password, int expiresIn, String grantType, String scope, int mask, DefaultConstructorMarker marker) {
        this(username, password, (mask & 0x4) != 0 ? 0 : expiresIn, (mask & 0x8) != 0 ? "password" : grantType, (mask & 0x10) != 0 ? null : scope);
    }

    /** The request's form fields; expires_in and scope are sent only when set. */
    public final Map<String, String> getFieldMap() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("grant_type", grantType);
        fields.put("username", username);
        fields.put("password", password);
        if (expiresIn > 0) {
            fields.put("expires_in", String.valueOf(expiresIn));
        }
        if (scope != null) {
            fields.put("scope", scope);
        }
        return fields;
    }
}
