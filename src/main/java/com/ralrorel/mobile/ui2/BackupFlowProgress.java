/*
 * Immutable value pairing a progress count and its maximum with a ProgressType. Equality, hash and
 * text form all use these three fields. No range is enforced between progress and max: callers
 * supply both as they are.
 */
package com.ralrorel.mobile.ui2;

import kotlin.jvm.internal.Intrinsics;

public final class BackupFlowProgress {
    private final int progress;
    private final int max;
    private final ProgressType type;

    public BackupFlowProgress(int progress, int max, ProgressType progressType) {
        // A null type is rejected here with an exception, so the type field is never null after
        // construction.
        Intrinsics.checkParameterIsNotNull(progressType, "type");
        this.progress = progress;
        this.max = max;
        this.type = progressType;
    }

    public final int getMax() {
        return this.max;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final ProgressType getType() {
        return this.type;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BackupFlowProgress) {
                BackupFlowProgress backupFlowProgress = (BackupFlowProgress) obj;
                if (this.progress == backupFlowProgress.progress) {
                    // Two instances are equal only when progress, max and type all match.
                    if (!(this.max == backupFlowProgress.max) || !Intrinsics.areEqual(this.type, backupFlowProgress.type)) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: progress 1, max 2 gives (1*31+2)*31 = 1023 before the type's hash is added.
        int hashCode = ((Integer.hashCode(this.progress) * 31) + Integer.hashCode(this.max)) * 31;
        ProgressType progressType = this.type;
        return hashCode + (progressType != null ? progressType.hashCode() : 0);
    }

    public String toString() {
        return "BackupFlowProgress(progress=" + this.progress + ", max=" + this.max + ", type=" + this.type + ")";
    }
}
