package com.ralrorel.mobile.storage.converter;

import com.ralrorel.mobile.sync.ChangeType;
import com.ralrorel.mobile.content.ContentType;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.serialization.BinaryType;
import com.ralrorel.mobile.service.operation.DelayType;
import com.ralrorel.mobile.service.operation.OperationState;

// Ordinal lookup tables used by switches over these enums.
public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$com$ralrorel$mobile$content$ContentType = new int[ContentType.values().length];
    public static final int[] $SwitchMap$com$ralrorel$mobile$content$ContentType$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$changes$ChangeType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$serialization$BinaryType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$destinations$DestinationType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$service$operation$DelayType;
    public static final int[] $SwitchMap$com$ralrorel$mobile$service$operation$OperationState;

    static {
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CONTACT.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CONTACT_GROUP.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.PHOTO.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.VIDEO.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.MESSAGE.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.MESSAGE_THREAD.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CALENDAR.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CALENDAR_EVENT.ordinal()] = 8;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$ = new int[ContentType.values().length];
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.CONTACT.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.CONTACT_GROUP.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.PHOTO.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.VIDEO.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.MESSAGE.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.MESSAGE_THREAD.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.CALENDAR.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$content$ContentType$[ContentType.CALENDAR_EVENT.ordinal()] = 8;
        $SwitchMap$com$ralrorel$mobile$changes$ChangeType = new int[ChangeType.values().length];
        $SwitchMap$com$ralrorel$mobile$changes$ChangeType[ChangeType.ADDED_OR_CHANGED.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$changes$ChangeType[ChangeType.DELETED.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType = new int[BinaryType.values().length];
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType[BinaryType.CONTACT_PHOTO.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType[BinaryType.MEDIA_PHOTO.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$serialization$BinaryType[BinaryType.MEDIA_VIDEO.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$destinations$DestinationType = new int[DestinationType.values().length];
        $SwitchMap$com$ralrorel$mobile$destinations$DestinationType[DestinationType.CLOUD.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$destinations$DestinationType[DestinationType.LOCAL.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType = new int[DelayType.values().length];
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[DelayType.STOP.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[DelayType.NONE.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[DelayType.SHORT.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$service$operation$DelayType[DelayType.LONG.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState = new int[OperationState.values().length];
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[OperationState.NONE.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[OperationState.UNFINISHED_MANUAL_OPERATION.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[OperationState.AFTER_AUTOMATIC_OPERATION.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$service$operation$OperationState[OperationState.AFTER_MANUAL_OPERATION.ordinal()] = 4;
    }
}
