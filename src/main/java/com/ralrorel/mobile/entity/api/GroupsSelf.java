/*
 * Models the JSON record for a group as 27 immutable fields, several of them nested records such
 * as billing, contact, agents, pricing, storage, usage and privileges. Objects come from the
 * no-argument constructor or the 27-argument one; the no-argument path goes through the masked
 * constructor, which nulls each flagged argument and forwards all 27 to the full constructor.
 * Nothing is computed or validated: each getter returns its field as stored, so any field, nested
 * ones included, may be null when the JSON lacks it.
 */
package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keep holds the class and its members through code shrinking so reflective JSON mapping still
 * matches the fields.
 */
@Keep
public final class GroupsSelf {

    /**
     * The agents reference is final, but the Agents it points to has a setter, so changes made
     * through getAgents() are visible to every holder of this object.
     */
    @SerializedName("agents")
    private final Agents agents;

    @SerializedName("billing")
    private final Billing billing;

    /**
     * brand, customerId, migrationEnabled and parentId are typed Object, so their runtime class
     * follows the JSON value, for instance Double for numbers under Gson; check before casting.
     */
    @SerializedName("brand")
    private final Object brand;

    @SerializedName("capabilities")
    private final Integer capabilities;

    @SerializedName("contact")
    private final Contact contact;

    /**
     * creationDate is an Integer, so Gson rejects a JSON number outside the 32-bit int range
     * instead of storing it here.
     */
    @SerializedName("creation_date")
    private final Integer creationDate;

    @SerializedName("customer_id")
    private final Object customerId;

    @SerializedName("customer_type")
    private final Integer customerType;

    @SerializedName("default_identity_provider_id")
    private final Integer defaultIdentityProviderId;

    /**
     * external, parentHasAccess and the other Integer fields stay boxed, so a missing key reads as
     * null rather than 0; unboxing them without a null check throws NullPointerException.
     */
    @SerializedName("external")
    private final Integer external;

    @SerializedName("grade")
    private final Integer grade;

    @SerializedName("id")
    private final Integer id;

    @SerializedName("internal_tag")
    private final String internalTag;

    @SerializedName("kind")
    private final Integer kind;

    @SerializedName("language")
    private final String language;

    @SerializedName("migration_enabled")
    private final Object migrationEnabled;

    @SerializedName("migration_service")
    private final String migrationService;

    @SerializedName("name")
    private final String name;

    @SerializedName("parent_has_access")
    private final Integer parentHasAccess;

    @SerializedName("parent_id")
    private final Object parentId;

    @SerializedName("pricing")
    private final Pricing pricing;

    /**
     * Gson uses this field's generic type, so the type parameter of Privileges resolves to
     * LocalBackup when parsing.
     */
    @SerializedName("privileges")
    private final Privileges<LocalBackup> privileges;

    @SerializedName("status")
    private final Integer status;

    @SerializedName("storage")
    private final Storage storage;

    @SerializedName("usage")
    private final Usage usage;

    @SerializedName("uuid")
    private final String uuid;

    @SerializedName("version")
    private final Integer version;

    public GroupsSelf() {
        // 134217727 is 0x7FFFFFF, 2^27 minus 1, setting one bit for each of the 27 arguments, so
        // every field starts null; a new field needs both a new bit and a wider mask here.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 134217727, null);
    }

    /**
     * Parameter order follows neither the field declarations nor the JSON keys; the masked
     * constructor passes arguments positionally, so reordering here must be mirrored there bit by
     * bit.
     */
    public GroupsSelf(Object migrationEnabled, Integer customerType, Integer defaultIdentityProviderId, String migrationService, Integer parentHasAccess, Integer id, Integer status, Privileges<LocalBackup> privileges, Integer external, Billing billing, String internalTag, Agents agents, Object brand, Object customerId, Usage usage, Integer grade, Object parentId, String name, Integer version, Integer kind, Pricing pricing, Integer capabilities, Storage storage, Integer creationDate, String language, Contact contact, String uuid) {
        this.migrationEnabled = migrationEnabled;
        this.customerType = customerType;
        this.defaultIdentityProviderId = defaultIdentityProviderId;
        this.migrationService = migrationService;
        this.parentHasAccess = parentHasAccess;
        this.id = id;
        this.status = status;
        this.privileges = privileges;
        this.external = external;
        this.billing = billing;
        this.internalTag = internalTag;
        this.agents = agents;
        this.brand = brand;
        this.customerId = customerId;
        this.usage = usage;
        this.grade = grade;
        this.parentId = parentId;
        this.name = name;
        this.version = version;
        this.kind = kind;
        this.pricing = pricing;
        this.capabilities = capabilities;
        this.storage = storage;
        this.creationDate = creationDate;
        this.language = language;
        this.contact = contact;
        this.uuid = uuid;
    }

    // Default-arguments constructor: each set bit in mask replaces the matching argument with null.
    public GroupsSelf(Object migrationEnabled, Integer customerType, Integer defaultIdentityProviderId, String migrationService, Integer parentHasAccess, Integer id,
            Integer status, Privileges privileges, Integer external, Billing billing, String internalTag, Agents agents,
            Object brand, Object customerId, Usage usage, Integer grade, Object parentId, String name, Integer version,
            Integer kind, Pricing pricing, Integer capabilities, Storage storage, Integer creationDate, String language,
            Contact contact, String uuid, int mask, DefaultConstructorMarker marker) {
        // Bits map to parameters in signature order: 1 is migrationEnabled, 0x20 is id, 0x80 is
        // privileges, 0x4000000 is uuid; for example mask 0x21 nulls migrationEnabled and id and
        // keeps the rest.
        this((mask & 1) != 0 ? null : migrationEnabled, (mask & 2) != 0 ? null : customerType, (mask & 4) != 0 ? null : defaultIdentityProviderId,
                (mask & 8) != 0 ? null : migrationService, (mask & 0x10) != 0 ? null : parentHasAccess, (mask & 0x20) != 0 ? null : id,
                (mask & 0x40) != 0 ? null : status, (mask & 0x80) != 0 ? null : privileges,
                (mask & 0x100) != 0 ? null : external, (mask & 0x200) != 0 ? null : billing, (mask & 0x400) != 0 ? null : internalTag,
                (mask & 0x800) != 0 ? null : agents, (mask & 0x1000) != 0 ? null : brand, (mask & 0x2000) != 0 ? null : customerId,
                (mask & 0x4000) != 0 ? null : usage, (mask & 0x8000) != 0 ? null : grade, (mask & 0x10000) != 0 ? null : parentId,
                (mask & 0x20000) != 0 ? null : name, (mask & 0x40000) != 0 ? null : version,
                (mask & 0x80000) != 0 ? null : kind, (mask & 0x100000) != 0 ? null : pricing,
                (mask & 0x200000) != 0 ? null : capabilities, (mask & 0x400000) != 0 ? null : storage,
                (mask & 0x800000) != 0 ? null : creationDate, (mask & 0x1000000) != 0 ? null : language,
                (mask & 0x2000000) != 0 ? null : contact, (mask & 0x4000000) != 0 ? null : uuid);
    }

    public final Agents getAgents() {
        return this.agents;
    }

    public final Billing getBilling() {
        return this.billing;
    }

    public final Object getBrand() {
        return this.brand;
    }

    public final Integer getCapabilities() {
        return this.capabilities;
    }

    public final Contact getContact() {
        return this.contact;
    }

    public final Integer getCreationDate() {
        return this.creationDate;
    }

    public final Object getCustomerId() {
        return this.customerId;
    }

    public final Integer getCustomerType() {
        return this.customerType;
    }

    public final Integer getDefaultIdentityProviderId() {
        return this.defaultIdentityProviderId;
    }

    public final Integer getExternal() {
        return this.external;
    }

    public final Integer getGrade() {
        return this.grade;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getInternalTag() {
        return this.internalTag;
    }

    public final Integer getKind() {
        return this.kind;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final Object getMigrationEnabled() {
        return this.migrationEnabled;
    }

    public final String getMigrationService() {
        return this.migrationService;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getParentHasAccess() {
        return this.parentHasAccess;
    }

    public final Object getParentId() {
        return this.parentId;
    }

    public final Pricing getPricing() {
        return this.pricing;
    }

    public final Privileges<LocalBackup> getPrivileges() {
        return this.privileges;
    }

    public final Integer getStatus() {
        return this.status;
    }

    public final Storage getStorage() {
        return this.storage;
    }

    public final Usage getUsage() {
        return this.usage;
    }

    public final String getUuid() {
        return this.uuid;
    }

    /**
     * As with every getter here, the value comes back exactly as parsed or passed in; no default
     * replaces a null.
     */
    public final Integer getVersion() {
        return this.version;
    }
}
