/*
 * Builds a static table, indexed by ResourceType ordinal, that gives eight resource types the
 * numbers 1 to 8 in the order listed.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.ResourceType;

/**
 * Maps content types to the case indices used by switch statements over them.
 */
public final class ItemKindMapping {

    /**
     * Sized from ResourceType.values(), so a constant missing from the static block keeps 0, which
     * no listed type uses. CONTACT_GROUP, for example, reads 1.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$content$ContentType = new int[ResourceType.values().length];

    static {
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CONTACT_GROUP.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CONTACT.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.MESSAGE_THREAD.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.MESSAGE.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CALENDAR.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.CALENDAR_EVENT.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.PHOTO.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ResourceType.VIDEO.ordinal()] = 8;
    }

}
