/*
 * Lists the kinds of account-provider entry; each constant's id is its ordinal, which fixes the
 * order of the rows.
 */
package com.ralrorel.mobile.ui2.accountprovider;

public enum AccountProviderType {
    PHONE,
    INTERNET,
    SUPPORT,
    LEGAL_INFORMATION;

    private final int id;

    public final int getId() {
        return this.id;
    }

    private AccountProviderType() {
        this.id = this.ordinal();
    }

}
