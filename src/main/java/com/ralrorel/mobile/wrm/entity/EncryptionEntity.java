/*
 * Holds an optional encryption flag and an optional password string.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class EncryptionEntity {

    private final Boolean encrypted;

    private final String password;

    public EncryptionEntity() {
        this(null, null, 3, null);
    }

    public EncryptionEntity(Boolean bool, String str) {
        this.encrypted = bool;
        this.password = str;
    }

    public final Boolean getEncrypted() {
        return this.encrypted;
    }

    public final String getPassword() {
        return this.password;
    }

    /**
     * Bit 1 nulls the flag and bit 2 nulls the password. With mask 3 from the no-argument
     * constructor both are null, so a missing flag reads as null rather than false.
     */
    public EncryptionEntity(Boolean bool, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : bool, (i & 2) != 0 ? null : str);
    }
}
