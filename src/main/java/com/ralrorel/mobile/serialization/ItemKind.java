package com.ralrorel.mobile.serialization;

/**
 * The specific kind of an unstructured item.
 */
public enum ItemKind {
    /**
     * UriItem stores one of these next to its URI and size.
     */
    CONTACT_PHOTO,
    MEDIA_PHOTO,
    MEDIA_VIDEO
}
