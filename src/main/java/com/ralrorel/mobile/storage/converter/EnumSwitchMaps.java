/*
 * Keeps one int array per enum, indexed by a constant's ordinal, that yields a small case number a
 * switch can branch on. Each array is sized by values().length, so every ordinal is in range, and
 * the static block fills the arrays once when the class first loads. A constant given no entry
 * keeps the default 0, which matches no numbered case and so takes a switch's default branch. Each
 * array's index type comes from its initializer, not from the field name: for example, the
 * DelayType array is indexed by PauseType ordinals.
 */
package com.ralrorel.mobile.storage.converter;

import com.ralrorel.mobile.sync.ChangeType;
import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.serialization.ItemKind;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.service.backup.LastOperationType;

// Ordinal lookup tables used by switches over these enums.
public final class EnumSwitchMaps {
    /**
     * Unlike the other arrays, this one is created at its declaration. Field initializers run in
     * textual order before the static block, so the array already exists when the block writes to
     * it.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$content$ContentType = new int[ResourceType.values().length];
    public static final int[] $SwitchMap$com$ralrorel$mobile$content$ContentType$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$changes$ChangeType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$serialization$BinaryType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$destinations$DestinationType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$service$operation$DelayType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$service$operation$OperationState;

    static {
        // Case numbers start at 1 and follow the order of these assignments, not the enum's
        // declaration order; CONTACT maps to 1 and CALENDAR_EVENT to 8.
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CONTACT.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CONTACT_GROUP.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.PHOTO.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.VIDEO.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.MESSAGE.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.MESSAGE_THREAD.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CALENDAR.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CALENDAR_EVENT.ordinal()] = 8;
        // This second table holds the same eight ResourceType entries and numbers as the first,
        // but as an independent array.
        $SwitchMap$com$ralrorel$mobile$content$ContentType$ = new int[ResourceType.values().length];
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.CONTACT.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.CONTACT_GROUP.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.PHOTO.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.VIDEO.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.MESSAGE.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.MESSAGE_THREAD.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.CALENDAR.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ResourceType.CALENDAR_EVENT.ordinal()] = 8;
        // This ChangeType is the one imported from the sync package; ADDED_OR_CHANGED becomes 1
        // and DELETED becomes 2.
        $SwitchMap$com$ralrorel$mobile$changes$ChangeType = new int[ChangeType.values().length];
        $SwitchMap$com$ralrorel$mobile$changes$ChangeType[ChangeType.ADDED_OR_CHANGED.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$changes$ChangeType[ChangeType.DELETED.ordinal()] = 2;
        // Only the three ItemKind constants listed get nonzero numbers; any other ItemKind value
        // reads as 0.
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType = new int[ItemKind.values().length];
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType[ItemKind.CONTACT_PHOTO.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType[ItemKind.MEDIA_PHOTO.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType[ItemKind.MEDIA_VIDEO.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$destinations$DestinationType = new int[DestinationType.values().length];
        $SwitchMap$com$ralrorel$mobile$destinations$DestinationType[DestinationType.CLOUD.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$destinations$DestinationType[DestinationType.LOCAL.ordinal()] = 2;
        // PauseType constants are numbered STOP, NONE, SHORT, LONG as 1 to 4, so STOP, not NONE,
        // gets case 1.
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType = new int[PauseType.values().length];
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[PauseType.STOP.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[PauseType.NONE.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[PauseType.SHORT.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[PauseType.LONG.ordinal()] = 4;
        // LastOperationType ordinals map NONE to 1 through AFTER_MANUAL_OPERATION to 4, in the
        // order written.
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState = new int[LastOperationType.values().length];
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[LastOperationType.NONE.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[LastOperationType.UNFINISHED_MANUAL_OPERATION.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[LastOperationType.AFTER_AUTOMATIC_OPERATION.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[LastOperationType.AFTER_MANUAL_OPERATION.ordinal()] = 4;
    }
}
