/*
 * Two layouts for the media list: grid or linear.
 */
package com.ralrorel.mobile.ui2.files.browse.media.list;

public enum ViewMode {
    GRID,
    LINEAR
}
