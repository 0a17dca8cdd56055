/*
 * Wraps one ContactDetailsType as a list row; the adapter compares and binds rows through this
 * type alone.
 */
package com.ralrorel.mobile.ui2.contactdetails;

public final class ContactDetailsItem {
    private final ContactDetailsType<?> detailsType;

    public ContactDetailsItem(ContactDetailsType<?> detailsType) {
        this.detailsType = detailsType;
    }

    public final ContactDetailsType<?> getDetailsType() {
        return detailsType;
    }
}
