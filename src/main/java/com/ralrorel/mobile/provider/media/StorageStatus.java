/*
 * Three states for whether an item exists on primary storage, external storage, or nowhere.
 */
package com.ralrorel.mobile.provider.media;

public enum StorageStatus {
    EXISTS_PRIMARY,
    EXISTS_EXTERNAL,
    UNEXISTS
}
