/*
 * Holds a creation date string as one kind of contact detail, with equals and hashCode based on
 * that string so list diffing can match rows.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import kotlin.jvm.internal.Intrinsics;

public final class CreatedDetailsType extends ContactDetailsType<String> {

    protected CreatedDetailsType() {
        super(null);
    }

    private String date;

    public final String getDate() {
        return date;
    }

    /**
     * Equal when the same object, or when the other is also a CreatedDetailsType with an equal
     * date, where two null dates count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CreatedDetailsType) {
                CreatedDetailsType detailsCreated = (CreatedDetailsType) o;
                if (Intrinsics.areEqual(date, detailsCreated.date)) {
                    return true;
                }
            }
                return false;
            } else {
                return true;
            }
        }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DetailsTypeCreated(date=" + date + ")";
    }
}
