/*
 * Lists the archive list sections, each carrying the int it was declared with, which getHeaderText
 * returns. Declaration order matters, because ArchiveGroup sorts groups by it before comparing
 * names.
 */
package com.ralrorel.mobile.ui2.archivelist;

import com.ralrorel.acronistrueimage.R;

public enum ItemHeaderType {
    MOBILE(R.string.fragment_files_item_header_mobile),
    DESKTOP(R.string.fragment_files_item_header_desktop),
    DESKTOP_BACKUPS(R.string.fragment_files_item_header_desktop_backups),
    DESKTOP_ARCHIVES(R.string.fragment_files_item_header_desktop_archives),
    DESKTOP_SYNC(R.string.fragment_files_item_header_desktop_sync);

    private final int headerText;

    private ItemHeaderType(int headerText) {
        this.headerText = headerText;
    }

    public final int getHeaderText() {
        return this.headerText;
    }
}
