/*
 * Exposes an account's name and type for the account detail row.
 */
package com.ralrorel.mobile.ui2.contactdetails;

public final class AccountInfo {

    public final String getAccountName() {
        throw null;
    }

    public final String getAccountType() {
        throw null;
    }
}
