/*
 * Holds the single url string returned by CloudResourceApi.getWebRestoreLink; the constructor
 * throws on null.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class UrlResource {

    private final String url;

    public UrlResource(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
