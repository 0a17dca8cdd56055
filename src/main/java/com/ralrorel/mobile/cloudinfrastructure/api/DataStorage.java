/*
 * Mutable record of one data storage, as listed in DataStorageCollection from
 * TenantApi.getDataStorages, with each field read from a snake_case JSON key through
 * @SerializedName. Every field has a setter, so callers may edit an instance after it is built.
 * Only contentMobileUrl is guarded against null, in both the main constructor and its setter; all
 * other fields accept null. The no-argument constructor passes mask 4095 to the mask constructor,
 * giving nulls everywhere and an empty contentMobileUrl.
 */
package com.ralrorel.mobile.cloudinfrastructure.api;

import androidx.annotation.Keep;

import com.ralrorel.mobile.converter.SentinelField;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class DataStorage {

    @SerializedName("version")
    private Integer version;

    @SerializedName("id")
    private Integer id;

    @SerializedName("active")
    private Integer active;

    @SerializedName("uid")
    private String uid;

    @SerializedName("owner")
    private Integer owner;

    /**
     * Boxed, so it can be null when no value was set; unboxing it to a primitive long while null
     * would throw.
     */
    @SerializedName("space_usage")
    private Long spaceUsage;

    @SerializedName("inherited")
    private Integer inherited;

    @SerializedName("content_url")
    private String contentUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("datacenter_id")
    private Integer datacenterId;

    /**
     * Defaults to the empty string rather than null, so both the constructor check and the
     * setContentMobileUrl check pass on a blank instance.
     */
    @SentinelField
    @SerializedName("content_mobile_url")
    private String contentMobileUrl;

    @SerializedName("kind")
    private Integer kind;

    /**
     * The null check runs before any assignment, so a null contentMobileUrl stops construction
     * before any field is set.
     */
    public DataStorage(Integer version, Integer id, Integer active, String uid, Integer owner, Long spaceUsage, Integer inherited, String contentUrl, String name, Integer datacenterId, String contentMobileUrl, Integer kind) {
        Intrinsics.checkNotNullParameter(contentMobileUrl, "contentMobileUrl");
        this.version = version;
        this.id = id;
        this.active = active;
        this.uid = uid;
        this.owner = owner;
        this.spaceUsage = spaceUsage;
        this.inherited = inherited;
        this.contentUrl = contentUrl;
        this.name = name;
        this.datacenterId = datacenterId;
        this.contentMobileUrl = contentMobileUrl;
        this.kind = kind;
    }

    public final Integer getActive() {
        return this.active;
    }

    public final String getContentMobileUrl() {
        return this.contentMobileUrl;
    }

    public final String getContentUrl() {
        return this.contentUrl;
    }

    public final Integer getDatacenterId() {
        return this.datacenterId;
    }

    public final Integer getId() {
        return this.id;
    }

    public final Integer getInherited() {
        return this.inherited;
    }

    public final Integer getKind() {
        return this.kind;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getOwner() {
        return this.owner;
    }

    public final Long getSpaceUsage() {
        return this.spaceUsage;
    }

    public final String getUid() {
        return this.uid;
    }

    public final Integer getVersion() {
        return this.version;
    }

    public final void setActive(Integer active) {
        this.active = active;
    }

    /**
     * Keeps the non-null rule after construction: a null argument throws and the old value is left
     * in place.
     */
    public final void setContentMobileUrl(String contentMobileUrl) {
        Intrinsics.checkNotNullParameter(contentMobileUrl, "<set-?>");
        this.contentMobileUrl = contentMobileUrl;
    }

    public final void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public final void setDatacenterId(Integer datacenterId) {
        this.datacenterId = datacenterId;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setInherited(Integer inherited) {
        this.inherited = inherited;
    }

    public final void setKind(Integer kind) {
        this.kind = kind;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOwner(Integer owner) {
        this.owner = owner;
    }

    public final void setSpaceUsage(Long spaceUsage) {
        this.spaceUsage = spaceUsage;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final void setVersion(Integer version) {
        this.version = version;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public DataStorage(Integer version, Integer id, Integer active, String uid, Integer owner, Long spaceUsage, Integer inherited, String contentUrl, String name, Integer datacenterId, String contentMobileUrl, Integer kind, int mask, DefaultConstructorMarker marker) {
        // Bit values run in parameter order, from 1 for version to 2048 for kind; a set bit gives
        // null, except for contentMobileUrl, which gets the empty string. The kind test is written
        // with == 0 and the branches swapped, which has the same effect. Example: mask 1026 (2 +
        // 1024) nulls id and blanks contentMobileUrl.
        this((mask & 1) != 0 ? null : version, (mask & 2) != 0 ? null : id, (mask & 4) != 0 ? null : active, (mask & 8) != 0 ? null : uid, (mask & 16) != 0 ? null : owner, (mask & 32) != 0 ? null : spaceUsage, (mask & 64) != 0 ? null : inherited, (mask & 128) != 0 ? null : contentUrl, (mask & 256) != 0 ? null : name, (mask & 512) != 0 ? null : datacenterId, (mask & 1024) != 0 ? "" : contentMobileUrl, (mask & 2048) == 0 ? kind : null);
    }

    public DataStorage() {
        // 4095 is 2^12 - 1, all twelve bits, so none of the arguments passed here survives.
        this(null, null, null, null, null, null, null, null, null, null, null, null, 4095, null);
    }
}
