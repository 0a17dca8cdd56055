package com.ralrorel.mobile.ui2.media.sort;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.model.MediaKind;

public enum MediaType {
    PHOTO(MediaKind.PHOTOS, ResourceKind.Photos),
    VIDEO(MediaKind.VIDEOS, ResourceKind.Videos);
    
    private final MediaKind kind;
    private final ResourceKind resourceKind;

    private MediaType(MediaKind kind, ResourceKind resourceKind) {
        this.kind = kind;
        this.resourceKind = resourceKind;
    }

    public final MediaKind getKind() {
        return this.kind;
    }

    public final ResourceKind getResourceKind() {
        return this.resourceKind;
    }
}
