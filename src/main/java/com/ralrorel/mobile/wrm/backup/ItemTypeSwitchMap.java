package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.serialization.ItemType;

public final class ItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$ralrorel$mobile$serialization$ItemType = new int[ItemType.values().length];
    public static final int[] $SwitchMap$com$ralrorel$mobile$serialization$ItemType$;

    static {
        $SwitchMap$com$ralrorel$mobile$serialization$ItemType[ItemType.CONTACT_PHOTO.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$serialization$ItemType[ItemType.MEDIA_PHOTO.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$serialization$ItemType[ItemType.MEDIA_VIDEO.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$serialization$ItemType$ = new int[ItemType.values().length];
        $SwitchMap$com$ralrorel$mobile$serialization$ItemType$[ItemType.MEDIA_PHOTO.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$serialization$ItemType$[ItemType.MEDIA_VIDEO.ordinal()] = 2;
    }
}
