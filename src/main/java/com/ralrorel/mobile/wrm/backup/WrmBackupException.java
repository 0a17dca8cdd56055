package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.exception.BackupException;

public final class WrmBackupException extends BackupException {
    public WrmBackupException(String str) {
        this(str, null);
    }

    public WrmBackupException(String str, Throwable th) {
        super(str, th);
    }

    // Default-argument form: bit 2 of the mask leaves the cause out.
    public WrmBackupException(String str, Throwable th, int mask) {
        this(str, (mask & 2) != 0 ? null : th);
    }

    // Kotlin default-argument constructor (the last parameter is the unused DefaultConstructorMarker).
    public WrmBackupException(String str, Throwable th, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(str, th, mask);
    }
}
