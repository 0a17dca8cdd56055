/*
 * Turns one usage item, or null, into a Quota of limit, usage, overage and unit. Each value is
 * read through a chain of nullable calls, and a default is substituted when any link is missing.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.entity.Quota;
import com.ralrorel.mobile.entity.api.Usages;

import kotlin.jvm.internal.Lambda;

// Maps a usage item, which may be missing, to a quota; absent values fall back to defaults.
final class UsageMapper extends Lambda<Quota> implements kotlin.jvm.functions.Function1<Usages.Item, Quota> {
    public static final UsageMapper INSTANCE = new UsageMapper();

    UsageMapper() {
        // An arity of 1 matches Function1.
        super(1);
    }

    @Override
    public final Quota invoke(Usages.Item it) {
        Usages.Item.OfferingItem offeringItem;
        Usages.Item.OfferingItem.Quota offeringQuota;
        Long value;
        long limit;
        // Limit and usage both fall back to the unlimited value, while overage falls back to zero
        // and unit to an empty string. Example: quota value 100, absolute value 40, no overage and
        // a null unit give Quota(100, 40, 0, "").
        if (it != null && (offeringItem = it.getOfferingItem()) != null && (offeringQuota = offeringItem.getQuota()) != null
                && (value = offeringQuota.getValue()) != null) {
            limit = value;
        } else {
            limit = Quota.Companion.getUnlimited();
        }

        Long absoluteValue;
        long usage;
        if (it != null && (absoluteValue = it.getAbsoluteValue()) != null) {
            usage = absoluteValue;
        } else {
            usage = Quota.Companion.getUnlimited();
        }

        Usages.Item.OfferingItem overageItem;
        Usages.Item.OfferingItem.Quota overageQuota;
        Long overageValue;
        long overage;
        if (it != null && (overageItem = it.getOfferingItem()) != null
                && (overageQuota = overageItem.getQuota()) != null && (overageValue = overageQuota.getOverage()) != null) {
            overage = overageValue;
        } else {
            overage = 0L;
        }

        // Keeps the unit non-null before it reaches Quota.
        String unit = it != null ? it.getMeasurementUnit() : null;
        if (unit == null) {
            unit = "";
        }

        return new Quota(limit, usage, overage, unit);
    }
}
