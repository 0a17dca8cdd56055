/*
 * Value holder for one account's login, storage quota, mobile-device quota and a flag saying
 * whether this device is already on the account. Fields are set only by the constructors and read
 * through getters. equals, hashCode and toString each cover all four fields, so two instances with
 * the same values compare equal and can stand in for each other as map keys.
 */
package com.ralrorel.mobile.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Contains all information about user account.
 *
 * @property {@code login}
 * @property {@code storageQuota} total/used quota for storage
 * @property {@code deviceCountQuota} total/used quota for registered mobile devices
 * @property {@code isDeviceAcquired} flag indicates about whether this device already exists on the account or not
 */

public final class AccountInfo {
    private String login;

    public final String getLogin() {
        return this.login;
    }

    private Quota storageQuota;

    public final Quota getStorageQuota() {
        return this.storageQuota;
    }

    private Quota deviceCountQuota;

    public final Quota getDeviceCountQuota() {
        return this.deviceCountQuota;
    }

    private boolean isDeviceAcquired;

    public final boolean isDeviceAcquired() {
        return this.isDeviceAcquired;
    }

    public AccountInfo(String login, Quota storageQuota, Quota deviceCountQuota, boolean isDeviceAcquired) {
        this.login = login;
        this.storageQuota = storageQuota;
        this.deviceCountQuota = deviceCountQuota;
        this.isDeviceAcquired = isDeviceAcquired;
    }

    /**
     * Default-argument constructor: each mask bit replaces one argument with its default, 1 for
     * login, 2 for storageQuota, 4 for deviceCountQuota and 8 for the flag; a mask of 5 keeps only
     * storageQuota and the flag as passed.
     */
    public AccountInfo(String login, Quota storageQuota, Quota deviceCountQuota, boolean isDeviceAcquired, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : login,
                (mask & 2) != 0 ? null : storageQuota,
                (mask & 4) != 0 ? null : deviceCountQuota,
                (mask & 8) != 0 ? false : isDeviceAcquired);
    }

    /**
     * Mask 15 sets all four bits, so every argument passed here is ignored and the result has a
     * null login, null quotas and a false flag.
     */
    public AccountInfo() {
        this((String) null, (Quota) null, (Quota) null, false, 15, (DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once; otherwise the other object must be an AccountInfo whose
        // three references match with null-aware comparison and whose flag is equal.
        if (this != other) {
            if (other instanceof AccountInfo) {
                AccountInfo info = (AccountInfo) other;
                if (Intrinsics.areEqual(this.login, info.login) && Intrinsics.areEqual(this.storageQuota, info.storageQuota) && Intrinsics.areEqual(this.deviceCountQuota, info.deviceCountQuota) && this.isDeviceAcquired == info.isDeviceAcquired) {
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
        String login = this.login;
        // Chains fields with multiplier 31, with null counting as 0 and the flag as 1 or 0; for
        // the default instance every term is 0, so the hash is 0.
        int result = (login != null ? login.hashCode() : 0) * 31;
        Quota quota = this.storageQuota;
        int partial = (result + (quota != null ? quota.hashCode() : 0)) * 31;
        quota = this.deviceCountQuota;
        result = (partial + (quota != null ? quota.hashCode() : 0)) * 31;
        boolean acquired = this.isDeviceAcquired;
        int acquiredHash = acquired ? 1 : 0;

        return result + acquiredHash;
    }

    @Override
    public String toString() {
        return "AccountInfo(login=" + this.login + ", storageQuota=" + this.storageQuota + ", deviceCountQuota=" + this.deviceCountQuota + ", isDeviceAcquired=" + this.isDeviceAcquired + ")";
    }
}
