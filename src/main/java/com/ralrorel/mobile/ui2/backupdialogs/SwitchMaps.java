/*
 * Holds six ordinal-indexed int tables that let switch statements over StorageType, WidgetState
 * and OperationProgressModel's State and Operation enums branch on small case numbers. Each table
 * is sized by its enum's values().length and filled once, during class initialization, from
 * ordinal(), so lookups follow the enum's current constant order. Constants a table does not list
 * stay 0, which matches no case, and each switch site reads its own table even where two tables
 * hold the same mapping.
 */
package com.ralrorel.mobile.ui2.backupdialogs;

import com.ralrorel.mobile.progress.OperationProgressModel;
import com.ralrorel.mobile.storage.StorageType;
import com.ralrorel.mobile.ui2.widget.WidgetState;

/**
 * Ordinal lookup tables used by enum switch statements.
 */
public final class SwitchMaps {
    /**
     * Built in its own initializer, which runs before the static block, so the block can write
     * CLOUD as 1 and LOCAL as 2 into it at once.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$storage$StorageType = new int[StorageType.values().length];
    /**
     * This and the next four final fields get their arrays inside the static block, each allocated
     * just before it is filled.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState;
    public static final int[] $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$State;
    public static final int[] $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation;
    public static final int[] $SwitchMap$com$ralrorel$mobile$storage$StorageType$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$;

    static {
        $SwitchMap$com$ralrorel$mobile$storage$StorageType[StorageType.CLOUD.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$storage$StorageType[StorageType.LOCAL.ordinal()] = 2;
        // WidgetState maps the empty state and the error and quota states to cases 1 to 13; for
        // example ERROR_DISCONNECT reads 4, so a switch over this table takes its case 4 branch,
        // and any unlisted WidgetState reads 0.
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState = new int[WidgetState.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.EMPTY.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_NO_DATA_SELECTED.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_NO_PERMISSIONS.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_DISCONNECT.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_NO_SUITABLE_CONNECTION.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_UNAUTHORIZED.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_ACCOUNT_BLOCKED.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_NEED_PASSWORD.ordinal()] = 8;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_WITH_OUT_INFO.ordinal()] = 9;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_WITH_INFO.ordinal()] = 10;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.DEVICE_QUOTA_EXCEEDED.ordinal()] = 11;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.STORAGE_QUOTA_EXCEEDED.ordinal()] = 12;
        $SwitchMap$com$ralrorel$mobile$ui2$widget$WidgetState[WidgetState.ERROR_SERVER_ERROR.ordinal()] = 13;
        // The case numbers follow this listing, IDLE as 1 through PROGRESS as 4, whatever order
        // the enum declares its constants in.
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$State = new int[OperationProgressModel.State.values().length];
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$State[OperationProgressModel.State.IDLE.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$State[OperationProgressModel.State.FINISH.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$State[OperationProgressModel.State.START.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$State[OperationProgressModel.State.PROGRESS.ordinal()] = 4;
        // Only HASHES, ANALYZE and BACKUP get cases here; RESTORE, MIGRATION and every other
        // operation read 0 and fall to the default.
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation = new int[OperationProgressModel.Operation.values().length];
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation[OperationProgressModel.Operation.HASHES.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation[OperationProgressModel.Operation.ANALYZE.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation[OperationProgressModel.Operation.BACKUP.ordinal()] = 3;
        // A second StorageType table with the same CLOUD 1, LOCAL 2 mapping as the first, kept as
        // its own array.
        $SwitchMap$com$ralrorel$mobile$storage$StorageType$ = new int[StorageType.values().length];
        $SwitchMap$com$ralrorel$mobile$storage$StorageType$[StorageType.CLOUD.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$storage$StorageType$[StorageType.LOCAL.ordinal()] = 2;
        // Covers eight operations as 1 to 8, from UNDEFINED to MIGRATION; HASHES reads 4 here but
        // 1 in the shorter table above, because each table numbers only its own cases.
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$ = new int[OperationProgressModel.Operation.values().length];
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.UNDEFINED.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.IDLE.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.RESTORE.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.HASHES.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.ANALYZE.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.BACKUP.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.ERROR.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$progress$OperationProgressModel$Operation$[OperationProgressModel.Operation.MIGRATION.ordinal()] = 8;
    }
}
