/*
 * Maps each backed-up ResourceKind to the content provider Uris that hold its data, and builds the
 * table once when the class loads. Contacts, Messages and Calendars get one Uri each, while Photos
 * and Videos get two. Callers read the table through getUrisByDataType.
 */
package com.ralrorel.mobile.service.backup.info;

import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import java.util.EnumMap;
import java.util.List;

import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.collections.CollectionsKt;

public final class ContentUriRegistry {
    private static final List<Uri> calendarUris = CollectionsKt.listOf(CalendarContract.CONTENT_URI);
    private static final List<Uri> contactsUris = CollectionsKt.listOf(ContactsContract.Contacts.CONTENT_URI);
    private static final List<Uri> smsUris = CollectionsKt.listOf(Telephony.Sms.CONTENT_URI);
    /**
     * Internal storage comes before external, so callers that iterate the list visit the two Uris
     * in that order.
     */
    private static final List<Uri> photoUris = CollectionsKt.listOf(new Uri[]{MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI});
    private static final List<Uri> videoUris = CollectionsKt.listOf(new Uri[]{MediaStore.Video.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI});

    private static final EnumMap<ResourceKind, List<Uri>> urisByDataType;

    static {
        // EnumMap keeps its keys in ResourceKind declaration order, and get returns null for any
        // kind that has no entry here.
        EnumMap<ResourceKind, List<Uri>> map = new EnumMap<>(ResourceKind.class);
        map.put(ResourceKind.Contacts, contactsUris);
        map.put(ResourceKind.Messages, smsUris);
        map.put(ResourceKind.Calendars, calendarUris);
        map.put(ResourceKind.Photos, photoUris);
        map.put(ResourceKind.Videos, videoUris);
        urisByDataType = map;
    }

    /**
     * Returns the shared map itself, so a change made by one caller is seen by every later caller.
     */
    public static final EnumMap<ResourceKind, List<Uri>> getUrisByDataType() {
        return urisByDataType;
    }
}
