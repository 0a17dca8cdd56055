/*
 * Carries the two values of a backup-creation request: an integer inherit value and a required
 * type string.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class CreateBackupRequestEntity {

    private final int inherit;

    private final String type;

    public CreateBackupRequestEntity(int i, String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.inherit = i;
        this.type = type;
    }

    public final int getInherit() {
        return this.inherit;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Only bit 1 of i2 is tested. When it is set, inherit becomes 1. The type argument is always
     * used as given and must be non-null.
     */
    public CreateBackupRequestEntity(int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? 1 : i, str);
    }
}
