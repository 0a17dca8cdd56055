package com.ralrorel.mobile.analysis;

import android.content.ContentValues;
import android.provider.ContactsContract;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.calendar.CalendarEvent;
import com.ralrorel.mobile.provider.contact.ContactResource;
import com.ralrorel.mobile.provider.sms.SmsResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.ralrorel.mobile.analysis.AnalysisFakes.*;
import static org.junit.Assert.*;

/** Items are only analyzed once the container they belong to (thread, calendar, group) is analyzed. */
@RunWith(RobolectricTestRunner.class)
public class SelectorsTest {
    private final DestinationWithProviders d1 = destination("d1", new Dashboard());
    private final DestinationWithProviders d2 = destination("d2", new Dashboard());
    private final Map<DestinationWithProviders, Set<Long>> idsByDestination = new HashMap<>();

    {
        idsByDestination.put(d1, new HashSet<>(Arrays.asList(1L, 2L)));
        idsByDestination.put(d2, Collections.emptySet());
    }

    private static SmsResource message(long id, Long threadId) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        if (threadId != null) v.put("thread_id", threadId);
        return new SmsResource(v);
    }

    @Test
    public void messagesKeepOnlyThoseOfAnalyzedThreads() {
        MessageSelector selector = new MessageSelector(idsByDestination);
        assertEquals(Long.valueOf(10), selector.invoke(d1, message(10, 2L)).getValue());
        assertNull(selector.invoke(d1, message(11, 3L)));
        assertNull(selector.invoke(d2, message(10, 2L)));
        // a message without a thread is always kept
        assertEquals(Long.valueOf(12), selector.invoke(d2, message(12, null)).getValue());
    }

    @Test
    public void eventsKeepOnlyThoseOfAnalyzedCalendars() {
        CalendarEventSelector selector = new CalendarEventSelector(idsByDestination);
        ContentValues v = new ContentValues();
        v.put("_id", 20L);
        v.put("calendar_id", 1L);
        CalendarEvent event = new CalendarEvent(v, Collections.emptySet(), Collections.emptySet());
        assertEquals(Long.valueOf(20), selector.invoke(d1, event).getValue());
        assertNull(selector.invoke(d2, event));
        assertNull(selector.invoke(d1, event.withCalendarId(5L)));
    }

    private static ContactResource contact(long... groups) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts._ID, 30L);
        java.util.List<ContentValues> data = new java.util.ArrayList<>();
        for (long g : groups) {
            ContentValues membership = new ContentValues();
            membership.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            membership.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, g);
            data.add(membership);
        }
        return new ContactResource(raw, data, 0L);
    }

    @Test
    public void contactsKeepOnlyThoseWhoseGroupsAreAllAnalyzed() {
        Set<Long> analyzed = new HashSet<>(Arrays.asList(1L, 2L, 3L));
        assertTrue(AnalyzedFilters.isContactAnalyzed(contact(1, 2), analyzed));
        assertFalse(AnalyzedFilters.isContactAnalyzed(contact(1, 4), analyzed));
        assertTrue(AnalyzedFilters.isContactAnalyzed(contact(), Collections.emptySet()));
    }
}
