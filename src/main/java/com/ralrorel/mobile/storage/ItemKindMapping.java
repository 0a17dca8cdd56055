package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.content.ContentType;

/**
 * Maps content types to the case indices used by switch statements over them.
 */
public final class ItemKindMapping {

    public static final int[] $SwitchMap$com$ralrorel$mobile$content$ContentType = new int[ContentType.values().length];

    static {
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CONTACT_GROUP.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CONTACT.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.MESSAGE_THREAD.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.MESSAGE.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CALENDAR.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.CALENDAR_EVENT.ordinal()] = 6;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.PHOTO.ordinal()] = 7;
        $SwitchMap$com$ralrorel$mobile$content$ContentType[ContentType.VIDEO.ordinal()] = 8;
    }

}
