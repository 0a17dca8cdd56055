/*
 * Carries a contact's name, fixed at construction, as one kind of contact detail; equals and
 * hashCode use only the name so the SortedList in ContactDetailsAdapter can match rows.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import kotlin.jvm.internal.Intrinsics;

public final class NameDetailsType extends ContactDetailsType<String> {

    private final String name;

    public NameDetailsType(String name) {
        super(null);
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NameDetailsType) {
                NameDetailsType detailsName = (NameDetailsType) o;
                if (Intrinsics.areEqual(name, detailsName.name)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null name hashes to 0, consistent with equals treating two null names as equal.
     */
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DetailsTypeName(name=" + name + ")";
    }
}
