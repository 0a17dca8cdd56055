/*
 * Holds the fixed OAuth scope list, "openid" and "offline_access", shared by login and refresh.
 */
package com.ralrorel.mobile.account;

import java.util.List;

public final class OAuthScopes {
    private static final List<String> SCOPES = kotlin.collections.CollectionsKt.listOf("openid", "offline_access");


    public static final List<String> getScopes() {
        return SCOPES;
    }

}
