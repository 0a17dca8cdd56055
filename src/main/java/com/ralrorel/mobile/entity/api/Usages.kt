/*
 * Mirrors a usage listing as nested Gson data classes, following the JSON nesting. Usages wraps
 * the items array. Each Item describes one usage record keyed by tenant and application. An
 * optional OfferingItem carries a status and an optional Quota, so each inner class is parsed only
 * from its parent's object.
 */
package com.ralrorel.mobile.entity.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Usages(
    @SerializedName("items")
    val items: List<Item>
) {
    /**
     * rangeStart is kept as a raw string. The fields declared nullable, such as edition, value,
     * absoluteValue and offeringItem, may be missing or JSON null.
     */
    @Keep
    data class Item(
        @SerializedName("tenant_uuid")
        val tenantUuid: String,
        @SerializedName("tenant_id")
        val tenantId: Long,
        @SerializedName("type")
        val type: String,
        @SerializedName("application_id")
        val applicationId: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("edition")
        val edition: String?,
        @SerializedName("usage_name")
        val usageName: String,
        @SerializedName("range_start")
        val rangeStart: String,
        @SerializedName("absolute_value")
        val absoluteValue: Long?,
        @SerializedName("value")
        val value: Long?,
        @SerializedName("measurement_unit")
        val measurementUnit: String?,
        @SerializedName(value = "offering_item")
        val offeringItem: OfferingItem?,
        @SerializedName("infra_id")
        val infraId: String
    ) {
        @Keep
        data class OfferingItem(
            @SerializedName(value = "status")
            val status: Long?,
            @SerializedName(value = "quota")
            val quota: Quota?
        ) {
            /**
             * Within a quota, only version is declared non-null; value and overage may be absent.
             */
            @Keep
            data class Quota(
                @SerializedName(value = "value")
                val value: Long?,
                @SerializedName(value = "overage")
                val overage: Long?,
                @SerializedName(value = "version")
                val version: Long
            )
        }
    }
}
