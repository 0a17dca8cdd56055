/*
 * Wraps an AccountInfo as one kind of contact detail, with value equality on that info so list
 * diffing can match account rows.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import kotlin.jvm.internal.Intrinsics;

public final class AccountDetailsType extends ContactDetailsType<AccountInfo> {

    protected AccountDetailsType() {
        super(null);
    }

    private AccountInfo accountInfo;

    public final AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Two instances are equal when they are the same object, or when both hold account info that
     * Intrinsics.areEqual treats as equal, which includes both being null.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AccountDetailsType) {
                AccountDetailsType detailsAccount = (AccountDetailsType) o;
                if (Intrinsics.areEqual(accountInfo, detailsAccount.accountInfo)) {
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
        return accountInfo != null ? accountInfo.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DetailsTypeAccount(detailsAccountInfo=" + accountInfo + ")";
    }
}
