/*
 * Eight boolean options for a restore, carried between components either as an Android Parcel or
 * through Java serialization. Two constructors exist. The full one stores the flags in a fixed
 * order. The masked one swaps defaults into any argument whose bit is set and then delegates.
 * writeToParcel and the nested creator must use that same field order, because the parcel holds
 * only eight unlabelled ints. Several setters make the object mutable, and equals and hashCode are
 * computed from the current flag values.
 */
package com.ralrorel.mobile.ui2;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RestoreParams implements Parcelable, Serializable {
    private boolean allowTryRestoreWithoutTelephonySystemFeature;
    private boolean ignoreSdCardAccess;
    private boolean ignoreSelectPathForAnotherBackup;
    private boolean restoreAll;
    private boolean share;
    private boolean skipDeleted;
    private boolean skipDuplicates;
    private boolean useLastPathToDownload;

    /**
     * Returns 0 because the parcel content is plain ints with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public final boolean getIgnoreSdCardAccess() {
        return this.ignoreSdCardAccess;
    }

    public final boolean getIgnoreSelectPathForAnotherBackup() {
        return this.ignoreSelectPathForAnotherBackup;
    }

    public final boolean getRestoreAll() {
        return this.restoreAll;
    }

    public final boolean getShare() {
        return this.share;
    }

    public final boolean getSkipDeleted() {
        return this.skipDeleted;
    }

    public final boolean getSkipDuplicates() {
        return this.skipDuplicates;
    }

    /**
     * The setters change fields that equals and hashCode read. Mutating an instance while it sits
     * in a hash-based collection leaves it under a stale hash.
     */
    public final void setIgnoreSdCardAccess(boolean value) {
        this.ignoreSdCardAccess = value;
    }

    public final void setIgnoreSelectPathForAnotherBackup(boolean value) {
        this.ignoreSelectPathForAnotherBackup = value;
    }

    public final void setSkipDeleted(boolean value) {
        this.skipDeleted = value;
    }

    public final void setSkipDuplicates(boolean value) {
        this.skipDuplicates = value;
    }

    public final void setUseLastPathToDownload(boolean value) {
        this.useLastPathToDownload = value;
    }

    /**
     * This parameter order is the order writeToParcel writes in and createFromParcel reads back.
     * Reordering it breaks round-tripping through a Parcel.
     */
    public RestoreParams(boolean restoreAll, boolean ignoreSdCardAccess, boolean ignoreSelectPathForAnotherBackup, boolean useLastPathToDownload, boolean allowTryRestoreWithoutTelephonySystemFeature, boolean share, boolean skipDuplicates, boolean skipDeleted) {
        this.restoreAll = restoreAll;
        this.ignoreSdCardAccess = ignoreSdCardAccess;
        this.ignoreSelectPathForAnotherBackup = ignoreSelectPathForAnotherBackup;
        this.useLastPathToDownload = useLastPathToDownload;
        this.allowTryRestoreWithoutTelephonySystemFeature = allowTryRestoreWithoutTelephonySystemFeature;
        this.share = share;
        this.skipDuplicates = skipDuplicates;
        this.skipDeleted = skipDeleted;
    }

    // Default-arguments constructor: each set bit of the mask replaces the matching argument with its default.
    public RestoreParams(boolean restoreAll, boolean ignoreSdCardAccess, boolean ignoreSelectPathForAnotherBackup, boolean useLastPathToDownload, boolean allowTryRestoreWithoutTelephonySystemFeature, boolean share, boolean skipDuplicates, boolean skipDeleted, int mask, DefaultConstructorMarker marker) {
        // Bit 0x1 is never tested, so restoreAll always comes straight from the argument.
        // skipDuplicates defaults to true and every other flag defaults to false. Example: all
        // arguments true with mask 0xFE gives restoreAll true and skipDuplicates true, and the
        // other six flags false.
        this(restoreAll,
                (mask & 2) != 0 ? false : ignoreSdCardAccess,
                (mask & 4) != 0 ? false : ignoreSelectPathForAnotherBackup,
                (mask & 8) != 0 ? false : useLastPathToDownload,
                (mask & 0x10) != 0 ? false : allowTryRestoreWithoutTelephonySystemFeature,
                (mask & 0x20) != 0 ? false : share,
                (mask & 0x40) != 0 ? true : skipDuplicates,
                (mask & 0x80) == 0 ? skipDeleted : false);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RestoreParams) {
                RestoreParams restoreParams = (RestoreParams) obj;
                // All eight flags must match for two instances to be equal.
                if (this.restoreAll == restoreParams.restoreAll && this.ignoreSdCardAccess == restoreParams.ignoreSdCardAccess && this.ignoreSelectPathForAnotherBackup == restoreParams.ignoreSelectPathForAnotherBackup && this.useLastPathToDownload == restoreParams.useLastPathToDownload && this.allowTryRestoreWithoutTelephonySystemFeature == restoreParams.allowTryRestoreWithoutTelephonySystemFeature && this.share == restoreParams.share && this.skipDuplicates == restoreParams.skipDuplicates && this.skipDeleted == restoreParams.skipDeleted) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Each flag adds 1 or 0 and the running total is multiplied by 31 seven times in all, so
        // earlier flags weigh more. Example: only skipDuplicates true gives 31, and only share
        // true gives 961. Larger powers wrap on int overflow.
        int result = (this.restoreAll ? 1 : 0) * 31;
        result = (result + (this.ignoreSdCardAccess ? 1 : 0)) * 31;
        result = (result + (this.ignoreSelectPathForAnotherBackup ? 1 : 0)) * 31;
        result = (result + (this.useLastPathToDownload ? 1 : 0)) * 31;
        result = (result + (this.allowTryRestoreWithoutTelephonySystemFeature ? 1 : 0)) * 31;
        result = (result + (this.share ? 1 : 0)) * 31;
        result = (result + (this.skipDuplicates ? 1 : 0)) * 31;
        return result + (this.skipDeleted ? 1 : 0);
    }

    public String toString() {
        return "RestoreParams(restoreAll=" + this.restoreAll + ", ignoreSdCardAccess=" + this.ignoreSdCardAccess + ", ignoreSelectPathForAnotherBackup=" + this.ignoreSelectPathForAnotherBackup + ", useLastPathToDownload=" + this.useLastPathToDownload + ", allowTryRestoreWithoutTelephonySystemFeature=" + this.allowTryRestoreWithoutTelephonySystemFeature + ", share=" + this.share + ", skipDuplicates=" + this.skipDuplicates + ", skipDeleted=" + this.skipDeleted + ")";
    }

    /**
     * The flags argument is ignored. Each boolean is written as 1 or 0 in constructor order, so
     * the receiving side can rebuild the object positionally.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.restoreAll ? 1 : 0);
        parcel.writeInt(this.ignoreSdCardAccess ? 1 : 0);
        parcel.writeInt(this.ignoreSelectPathForAnotherBackup ? 1 : 0);
        parcel.writeInt(this.useLastPathToDownload ? 1 : 0);
        parcel.writeInt(this.allowTryRestoreWithoutTelephonySystemFeature ? 1 : 0);
        parcel.writeInt(this.share ? 1 : 0);
        parcel.writeInt(this.skipDuplicates ? 1 : 0);
        parcel.writeInt(this.skipDeleted ? 1 : 0);
    }

    /**
     * Android looks up this public static field to rebuild RestoreParams from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new RestoreParamsCreator();

    public static final class RestoreParamsCreator implements Parcelable.Creator<RestoreParams> {
        public RestoreParams createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Java evaluates arguments left to right, so the n-th readInt fills the n-th
            // constructor parameter. Any nonzero int reads back as true.
            return new RestoreParams(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0);
        }

        /**
         * The returned array has the requested length and every slot is null.
         */
        public RestoreParams[] newArray(int size) {
            return new RestoreParams[size];
        }
    }
}
