/*
 * Wraps a desktop-layer media record as a selectable list item. It copies the fields the media
 * list shows and adds mutable UI state: selection, adapter position, sort setting and a view.
 * Identity and texts are fixed at construction from the record, with fallbacks for missing values,
 * while the UI state is set afterwards through setters. isReady reports whether both the adapter
 * position and the sort setting have been assigned.
 */
package com.ralrorel.mobile.ui2.files.browse.media.list;

import android.view.View;

import com.ralrorel.mobile.restore.RepositoryObjectRef;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.ui2.media.sort.SortSetting;

import java.net.URI;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem extends SelectableItem {
    private final String description;
    private final String displayName;
    private final String id;
    private final com.ralrorel.mobile.desktop.MediaItem media;
    private final String name;
    private final long originalSize;
    private final URI originalUri;
    private final long size;
    private final URI thumbnailUri;
    private final long timestamp;
    private final MediaType kind;
    private boolean selected;
    private Long adapterPosition;
    private SortSetting sortSetting;
    private View view;

    public MediaItem(com.ralrorel.mobile.desktop.MediaItem mediaItem) {
        // requireMedia runs inside the super call, so a null record fails with the parameter name
        // before getCredentials is reached; the reference always uses the Photos resource kind.
        super("", new RepositoryObjectRef(requireMedia(mediaItem).getCredentials(), ResourceKind.Photos));
        this.media = mediaItem;
        this.id = mediaItem.getHostname();
        String mimeType = mediaItem.getMimeType();
        // With no MIME type the name falls back to the id, which is the record's hostname.
        this.name = mimeType == null ? this.id : mimeType;
        String location = mediaItem.getLocation();
        // A missing location becomes an empty description instead of null.
        this.description = location == null ? "" : location;
        this.size = mediaItem.getSize();
        this.thumbnailUri = mediaItem.getOriginalUri();
        this.originalUri = mediaItem.getThumbnailUri();
        this.kind = mediaItem.getMediaType();
        Long dateTaken = mediaItem.getDateTaken();
        // Timestamp order is date taken, then modified time, then 0; for example, with dateTaken
        // null and modifiedTime 1500 the timestamp is 1500.
        if (dateTaken == null) {
            dateTaken = mediaItem.getModifiedTime();
        }
        this.timestamp = dateTaken != null ? dateTaken.longValue() : 0L;
        // Display name and original size are fixed copies of name and size.
        this.displayName = this.name;
        this.originalSize = this.size;
    }

    // Null check on the argument before it is handed to the super constructor.
    private static com.ralrorel.mobile.desktop.MediaItem requireMedia(com.ralrorel.mobile.desktop.MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(mediaItem, "media");
        return mediaItem;
    }

    public final URI getThumbnailUri() {
        return this.thumbnailUri;
    }

    public final View getView() {
        return this.view;
    }

    public final MediaType getKind() {
        return this.kind;
    }

    public final boolean isReady() {
        // Both values must be set; if either is still null, the result is false.
        return (this.adapterPosition == null || this.sortSetting == null) ? false : true;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSortSetting(SortSetting sortSetting) {
        this.sortSetting = sortSetting;
    }

    public final void setAdapterPosition(Long l) {
        this.adapterPosition = l;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final URI getOriginalUri() {
        return this.originalUri;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getName() {
        return this.name;
    }

    public final SortSetting getSortSetting() {
        return this.sortSetting;
    }

    public final Long getAdapterPosition() {
        return this.adapterPosition;
    }

    public final String getId() {
        return this.id;
    }

    public final com.ralrorel.mobile.desktop.MediaItem getMedia() {
        return this.media;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final long getSize() {
        return this.size;
    }

    public final long getOriginalSize() {
        return this.originalSize;
    }

    public final String getDescription() {
        return this.description;
    }
}
