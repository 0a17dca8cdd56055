/*
 * Describes a user record read from JSON by Gson through reflection. Each property takes the JSON
 * key named in its SerializedName annotation, and the nested contact object maps onto Contact.
 */
package com.ralrorel.mobile.entity.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these classes and their members, which Gson
 * finds by reflection. Gson fills fields without calling this constructor, so a key missing from
 * the JSON leaves even a non-null property null at runtime. Timestamps stay raw strings, and Any
 * values get whatever Gson builds for untyped JSON: a String, a Double for any number, a Boolean,
 * a map, a list or null.
 */
@Keep
data class User(@SerializedName("mfa_status") val mfaStatus: String,
                @SerializedName("version") val version: Int,
                @SerializedName("enabled") val enabled: Boolean,
                @SerializedName("idp_id") val idpId: String,
                @SerializedName("contact") val contact: Contact,
                @SerializedName("personal_tenant_id") val personalTenantId: String,
                @SerializedName("business_types") val businessTypes: List<Any>,
                @SerializedName("login") val login: String,
                @SerializedName("notifications") val notifications: List<String>,
                @SerializedName("created_at") val createdAt: String,
                @SerializedName("id") val id: String,
                @SerializedName("tenant_id") val tenantId: String,
                @SerializedName("activated") val activated: Boolean,
                @SerializedName("deleted_at") val deletedAt: Any?,
                @SerializedName("updated_at") val updatedAt: String,
                @SerializedName("language") val language: String
) {
    /**
     * Only id, the timestamps, the names and email are typed String here. The remaining fields are
     * Any?, so they accept any JSON type, including null, without failing the parse.
     */
    @Keep
    data class Contact(@SerializedName("updated_at") val updatedAt: String,
                       @SerializedName("website") val website: Any?,
                       @SerializedName("address1") val address1: Any?,
                       @SerializedName("industry") val industry: Any?,
                       @SerializedName("city") val city: Any?,
                       @SerializedName("state") val state: Any?,
                       @SerializedName("organization_size") val organizationSize: Any?,
                       @SerializedName("id") val id: String,
                       @SerializedName("created_at") val createdAt: String,
                       @SerializedName("email_confirmed") val emailConfirmed: Any?,
                       @SerializedName("lastname") val lastname: String,
                       @SerializedName("title") val title: Any?,
                       @SerializedName("country") val country: Any?,
                       @SerializedName("address2") val address2: Any?,
                       @SerializedName("phone") val phone: Any?,
                       @SerializedName("email") val email: String,
                       @SerializedName("aan") val aan: Any?,
                       @SerializedName("firstname") val firstname: String,
                       @SerializedName("zipcode") val zipcode: Any?
    )
}
