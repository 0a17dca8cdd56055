/*
 * Holds billing details as ten immutable JSON-mapped fields, set only through constructors and
 * read through getters. The no-argument constructor passes a full mask to the masked constructor,
 * which nulls each flagged argument and hands all ten to the plain constructor. Several fields are
 * typed Object, so their runtime type depends on what the JSON held.
 */
package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keep guards the class against removal or renaming during code shrinking, which reflection-based
 * JSON mapping relies on.
 */
@Keep
public final class Billing {

    /**
     * Object fields accept any JSON value; with Gson a number arrives as Double, an object as a
     * map and a string as String, so callers must check the type before casting.
     */
    @SerializedName("address1")
    private final Object address1;

    @SerializedName("address2")
    private final Object address2;

    @SerializedName("city")
    private final Object city;

    @SerializedName("country")
    private final Object country;

    @SerializedName("email")
    private final String email;

    @SerializedName("firstname")
    private final String firstname;

    @SerializedName("lastname")
    private final String lastname;

    @SerializedName("phone")
    private final Object phone;

    @SerializedName("state")
    private final Object state;

    @SerializedName("zipcode")
    private final Object zipcode;

    public Billing() {
        // 1023 is 0x3FF, which sets all ten bits from 1 to 0x200, so every field starts null.
        this(null, null, null, null, null, null, null, null, null, null, 1023, null);
    }

    /**
     * Argument order differs from field declaration order, so positional calls must follow this
     * signature, not the field list.
     */
    public Billing(Object address1, Object city, Object zipcode, String firstname, Object address2, Object phone, String email, Object state, Object country, String lastname) {
        this.address1 = address1;
        this.city = city;
        this.zipcode = zipcode;
        this.firstname = firstname;
        this.address2 = address2;
        this.phone = phone;
        this.email = email;
        this.state = state;
        this.country = country;
        this.lastname = lastname;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with null.
    public Billing(Object address1, Object city, Object zipcode, String firstname, Object address2, Object phone, String email, Object state, Object country, String lastname, int mask, DefaultConstructorMarker marker) {
        // The lastname test keeps the value when bit 0x200 is clear, written as == 0, which gives
        // the same result as the other nine checks.
        this((mask & 1) != 0 ? null : address1, (mask & 2) != 0 ? null : city, (mask & 4) != 0 ? null : zipcode, (mask & 8) != 0 ? null : firstname,
                (mask & 0x10) != 0 ? null : address2, (mask & 0x20) != 0 ? null : phone, (mask & 0x40) != 0 ? null : email,
                (mask & 0x80) != 0 ? null : state, (mask & 0x100) != 0 ? null : country, (mask & 0x200) == 0 ? lastname : null);
    }

    public final Object getAddress1() {
        return this.address1;
    }

    public final Object getAddress2() {
        return this.address2;
    }

    public final Object getCity() {
        return this.city;
    }

    public final Object getCountry() {
        return this.country;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstname() {
        return this.firstname;
    }

    public final String getLastname() {
        return this.lastname;
    }

    public final Object getPhone() {
        return this.phone;
    }

    public final Object getState() {
        return this.state;
    }

    public final Object getZipcode() {
        return this.zipcode;
    }
}
