/*
 * Describes a device: model, OS type and version, platform, and possibleResources and type values
 * that setters can change after construction. Unlike the other resource subclasses here, it hands
 * its first three arguments straight to RemoteResourceEntity, together with null and false. The id
 * is required non-null and defaults to an empty string.
 */
package com.ralrorel.mobile.wrm.entity;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class DeviceEntity extends RemoteResourceEntity {

    private final String model;

    private final Integer osType;

    private final String osVersion;

    private final String platform;

    private Integer possibleResources;

    private Integer type;

    public DeviceEntity() {
        this(null, null, null, null, null, null, null, null, null, 511, null);
    }

    /**
     * The super call receives id before the null check below runs, so a null id reaches the parent
     * constructor first.
     */
    public DeviceEntity(String id, String str, String str2, String str3, Integer num, String str4, String str5, Integer num2, Integer num3) {
        super(id, str, str2, null, false);
        Intrinsics.checkNotNullParameter(id, "id");
        this.model = str3;
        this.osType = num;
        this.osVersion = str4;
        this.platform = str5;
        this.possibleResources = num2;
        this.type = num3;
    }

    public final String getModel() {
        return this.model;
    }

    public final Integer getOsType() {
        return this.osType;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final String getPlatform() {
        return this.platform;
    }

    public final Integer getPossibleResources() {
        return this.possibleResources;
    }

    public final Integer getType() {
        return this.type;
    }

    public final void setPossibleResources(Integer num) {
        this.possibleResources = num;
    }

    public final void setType(Integer num) {
        this.type = num;
    }

    /**
     * Bit 1 defaults id to "", and bits 2 through 256 null the other eight arguments. Example: 511
     * sets all nine bits.
     */
    public DeviceEntity(String str, String str2, String str3, String str4, Integer num, String str5, String str6, Integer num2, Integer num3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? null : str4, (i & 16) != 0 ? null : num, (i & 32) != 0 ? null : str5, (i & 64) != 0 ? null : str6, (i & 128) != 0 ? null : num2, (i & 256) != 0 ? null : num3);
    }
}
