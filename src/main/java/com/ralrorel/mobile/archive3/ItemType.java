/*
 * Kinds of items in the remote backup hierarchy; resources and entity paths are tagged with these.
 */
package com.ralrorel.mobile.archive3;

public enum ItemType {
    ARCHIVE,
    BACKUP,
    DEVICE,
    CONTACT_GROUP,
    CONTACT,
    MESSAGE,
    MESSAGE_THREAD,
    CALENDAR,
    EVENT,
    MEDIA
}
