/*
 * Carries a contact's phone string, fixed at construction, as one kind of contact detail; equals
 * and hashCode use only the phone so the SortedList in ContactDetailsAdapter can match rows.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneDetailsType extends ContactDetailsType<String> {

    private final String phone;

    public PhoneDetailsType(String phone) {
        super(null);
        this.phone = phone;
    }

    public final String getPhone() {
        return phone;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PhoneDetailsType) {
                PhoneDetailsType detailsPhone = (PhoneDetailsType) o;
                if (Intrinsics.areEqual(phone, detailsPhone.phone)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null phone hashes to 0, consistent with equals treating two null phones as equal.
     */
    @Override
    public int hashCode() {
        return phone != null ? phone.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DetailsTypePhone(phone=" + phone + ")";
    }
}
