package com.ralrorel.mobile.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Body of the account registration request.
 */
@Keep
public final class RegistrationData {

    @SerializedName("email")
    private final String login;

    @SerializedName("password")
    private final String password;

    @SerializedName("language")
    private final String language;

    @SerializedName("country")
    private final String country;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("phone")
    private final String phone;

    @SerializedName("subscribe_news")
    private final boolean subscribeNews;

    @SerializedName("subscribe_offers")
    private final boolean subscribeOffers;

    @SerializedName("business")
    private final boolean business;

    public RegistrationData(String login, String password, String language, String country, String firstName, String lastName, String phone, boolean subscribeNews, boolean subscribeOffers, boolean business) {
        this.login = login;
        this.password = password;
        this.language = language;
        this.country = country;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.subscribeNews = subscribeNews;
        this.subscribeOffers = subscribeOffers;
        this.business = business;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with its default (null / false).
    public RegistrationData(String login, String password, String language, String country, String firstName, String lastName, String phone, boolean subscribeNews, boolean subscribeOffers, boolean business, int mask, DefaultConstructorMarker marker) {
        this(login, password, language, country,
                (mask & 0x10) != 0 ? null : firstName, (mask & 0x20) != 0 ? null : lastName, (mask & 0x40) != 0 ? null : phone,
                (mask & 0x80) != 0 ? false : subscribeNews, (mask & 0x100) != 0 ? false : subscribeOffers, (mask & 0x200) != 0 ? false : business);
    }
}
