/*
 * Maps a desktop-layer MediaType to PHOTO or VIDEO; null, or any other constant, yields null.
 */
package com.ralrorel.mobile.ui2.media.sort;


public final class MediaTypeMapper {
    public static final MediaType toMediaType(com.ralrorel.mobile.desktop.MediaType mediaKind) {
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
