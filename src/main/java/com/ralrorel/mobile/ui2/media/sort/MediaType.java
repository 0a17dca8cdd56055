/*
 * Pairs each media kind on this screen with the matching desktop-layer MediaType and ResourceKind,
 * so both can be read from one constant; MediaTypeMapper maps the desktop type back.
 */
package com.ralrorel.mobile.ui2.media.sort;

import com.ralrorel.mobile.entity.ResourceKind;

public enum MediaType {
    PHOTO(com.ralrorel.mobile.desktop.MediaType.PHOTOS, ResourceKind.Photos),
    VIDEO(com.ralrorel.mobile.desktop.MediaType.VIDEOS, ResourceKind.Videos);
    
    private final com.ralrorel.mobile.desktop.MediaType kind;
    private final ResourceKind resourceKind;

    private MediaType(com.ralrorel.mobile.desktop.MediaType kind, ResourceKind resourceKind) {
        this.kind = kind;
        this.resourceKind = resourceKind;
    }

    public final com.ralrorel.mobile.desktop.MediaType getKind() {
        return this.kind;
    }

    public final ResourceKind getResourceKind() {
        return this.resourceKind;
    }
}
