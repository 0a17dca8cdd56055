/*
 * Builds one ordinal-indexed table that maps each LoginType a switch handles to case numbers 1
 * through 8, filled once when the class initializes.
 */
package com.ralrorel.mobile.ui2.qrscan;

import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType;

/**
 * Ordinal lookup table used by switch statements over {@link LoginType}.
 */
public final class LoginTypeSwitchMap {
    /**
     * Sized by LoginType.values().length so every ordinal is a valid index; a LoginType missing
     * from the static block reads 0 and falls to the default branch.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType = new int[LoginType.values().length];

    static {
        // Example: FOR_SETTINGS reads 4 whatever its ordinal is, so reordering the enum keeps the
        // switch correct.
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_NEW_BACKUP_LIST_EMPTY.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_NEW_BACKUP.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_ARCHIVES.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_SETTINGS.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_RELOGIN.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_BACK_TO_BACKUP.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_ARCHIVE_PASSWORD.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_MANDATORY_LOGIN.ordinal()] = 8;
    }
}
