/*
 * Maps each media kind, photos or videos, to the ResourceKind it stands for, held in a final
 * field.
 */
package com.ralrorel.mobile.desktop;

import com.ralrorel.mobile.entity.ResourceKind;

public enum MediaType {
    PHOTOS(ResourceKind.Photos),
    VIDEOS(ResourceKind.Videos);

    private final ResourceKind resourceKind;

    MediaType(ResourceKind resourceKind) {
        this.resourceKind = resourceKind;
    }

    public final ResourceKind getResourceKind() {
        return resourceKind;
    }
}
