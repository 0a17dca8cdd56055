package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of {@code groups/self/brand}: the service provider's contacts, shown on the "contact your provider" screen
 * (each one may be missing)
 */
@Keep
public final class GroupsSelfBrand {

    @SerializedName("phone")
    private String phone;

    @SerializedName("url")
    private String url;

    @SerializedName("support_url")
    private String supportUrl;

    @SerializedName("legal_url")
    private String legalUrl;

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public String getLegalUrl() {
        return legalUrl;
    }
}
