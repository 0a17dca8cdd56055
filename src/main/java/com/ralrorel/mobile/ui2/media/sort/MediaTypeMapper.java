package com.ralrorel.mobile.ui2.media.sort;

import com.ralrorel.mobile.model.MediaKind;

public final class MediaTypeMapper {
    public static final MediaType toMediaType(MediaKind mediaKind) {
        if (mediaKind != null) {
            switch (mediaKind) {
                case PHOTOS:
                    return MediaType.PHOTO;
                case VIDEOS:
                    return MediaType.VIDEO;
                default:
                    break;
            }
        }
        return null;
    }
}
