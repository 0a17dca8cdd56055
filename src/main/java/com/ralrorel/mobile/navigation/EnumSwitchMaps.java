/*
 * Lookup tables from enum ordinals to switch case numbers, one array per switch over
 * DestinationType, LoginSourceScreen or LoginType. Each array is sized from values().length, so
 * every constant has a slot, and any constant left unassigned keeps 0, which matches no case.
 * Indexing by ordinal() at class load ties each entry to the constant rather than to its position,
 * so reordering an enum does not change which case it selects.
 */
package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen;
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType;

public final class EnumSwitchMaps {
    /**
     * Initialized in its declaration, before the static block fills it; the other arrays are
     * created inside the block.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$destination$DestinationType = new int[DestinationType.values().length];
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen;
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$;
    /**
     * The only table that covers eight LoginType constants; FOR_SETTINGS maps to 5 here, to 2 in
     * the $$ table, and to 0 in the two tables that list only FOR_ARCHIVES.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$destination$DestinationType$;

    static {
        // CLOUD is case 1 and LOCAL is case 2; the second DestinationType table below repeats this
        // mapping.
        $SwitchMap$com$ralrorel$mobile$destination$DestinationType[DestinationType.CLOUD.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$destination$DestinationType[DestinationType.LOCAL.ordinal()] = 2;
        // Both LoginSourceScreen tables map ARCHIVES_LIST to 1 and ARCHIVES_LIST_EMPTY to 2; any
        // other screen gets 0.
        $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen = new int[LoginSourceScreen.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen[LoginSourceScreen.ARCHIVES_LIST.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen[LoginSourceScreen.ARCHIVES_LIST_EMPTY.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen$ = new int[LoginSourceScreen.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen$[LoginSourceScreen.ARCHIVES_LIST.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$choose$LoginSourceScreen$[LoginSourceScreen.ARCHIVES_LIST_EMPTY.ordinal()] = 2;
        // Tables with fewer entries leave the other LoginType values at 0; FOR_RELOGIN, for
        // instance, is 0 here.
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType = new int[LoginType.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType[LoginType.FOR_ARCHIVES.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$ = new int[LoginType.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$[LoginType.FOR_ARCHIVES.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$ = new int[LoginType.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$[LoginType.FOR_ARCHIVES.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$[LoginType.FOR_SETTINGS.ordinal()] = 2;
        // Case numbers follow the order of assignment below, not the ordinals:
        // FOR_NEW_BACKUP_LIST_EMPTY is 1 whatever its ordinal.
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$ = new int[LoginType.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_NEW_BACKUP_LIST_EMPTY.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_ARCHIVES.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_ARCHIVE_PASSWORD.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_NEW_BACKUP.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_SETTINGS.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_MANDATORY_LOGIN.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_RELOGIN.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$ui2$backups$login$cloud$LoginType$$$[LoginType.FOR_BACK_TO_BACKUP.ordinal()] = 8;
        $SwitchMap$com$ralrorel$mobile$destination$DestinationType$ = new int[DestinationType.values().length];
        $SwitchMap$com$ralrorel$mobile$destination$DestinationType$[DestinationType.CLOUD.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$destination$DestinationType$[DestinationType.LOCAL.ordinal()] = 2;
    }
}
