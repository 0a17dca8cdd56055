/*
 * Holds a table, indexed by ResourceType ordinal, that gives each constant a fixed case number
 * from 1 to 8 for switch code. The numbers follow this block's order, not declaration order:
 * CONTACT_GROUP, ordinal 0, maps to 2, while CONTACT, ordinal 1, maps to 1.
 */
package com.ralrorel.mobile.analysis;

public final class ResourceTypeSwitchMap {
    public static final int[] $SwitchMap$com$ralrorel$mobile$analysis$ResourceType = new int[ResourceType.values().length];

    static {
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.CONTACT.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.CONTACT_GROUP.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.MESSAGE.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.MESSAGE_THREAD.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.CALENDAR.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.CALENDAR_EVENT.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.PHOTO.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$analysis$ResourceType[ResourceType.VIDEO.ordinal()] = 8;
    }
}
