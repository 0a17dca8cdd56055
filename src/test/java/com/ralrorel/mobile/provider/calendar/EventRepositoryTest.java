package com.ralrorel.mobile.provider.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.ResourceSavingResult;
import com.ralrorel.mobile.provider.contact.TableProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventRepositoryTest {

  private TableProvider provider;

  @Before
  public void setUp() {
    provider = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
    provider.addRow("/event_entities", "_id", 1L, "calendar_id", 3L, "title", "Standup", "dtstart", 1000L,
        "dtend", 2000L, "duration", "PT15M", "rrule", "FREQ=DAILY", "_sync_id", "remote-1", "dirty", 0L,
        "sync_data1", "x", "cal_sync1", "y", "deleted", 0L);
    provider.addRow("/event_entities", "_id", 2L, "calendar_id", 3L, "title", "Lunch", "dtstart", 5000L,
        "dtend", 6000L, "deleted", 0L);
    attendee(1L, "Ann", "ann@example.com", 1);
    attendee(1L, "Bob", "bob@example.com", 2);
    attendee(2L, "Cid", "cid@example.com", 1);
    provider.addRow("/reminders", "event_id", 1L, "minutes", 10, "method", 1);
    provider.tables.put("/extendedproperties", new ArrayList<>());
  }

  private void attendee(long eventId, String name, String email, int status) {
    provider.addRow("/attendees", "event_id", eventId, "attendeeName", name, "attendeeEmail", email,
        "attendeeRelationship", 1, "attendeeType", 1, "attendeeStatus", status);
  }

  private List<CalendarEvent> readEvents() throws Exception {
    return ContentProviderUtilsKt.toListAndClose(EventRepository.INSTANCE.query(RuntimeEnvironment.getApplication()));
  }

  @Test
  public void eventsAreReadWithTheirAttendeesAndRemindersAndLoseSyncColumnsForRestore() throws Exception {
    List<CalendarEvent> events = readEvents();

    assertEquals(2, events.size());
    CalendarEvent standup = events.get(0);
    assertEquals(1L, standup.getId());
    assertEquals("Standup", standup.getTitle());
    assertEquals(2, standup.getAttendees().size());
    assertEquals(1, standup.getReminders().size());
    assertEquals(10, (int) standup.getReminders().iterator().next().getValues().getAsInteger("minutes"));
    assertEquals(1, events.get(1).getAttendees().size());
    assertTrue(events.get(1).getReminders().isEmpty());

    ContentValues toInsert = standup.getFilteredValues();
    for (String column : Arrays.asList("_id", "_sync_id", "dirty", "deleted", "sync_data1", "cal_sync1")) {
      assertFalse(column, toInsert.containsKey(column));
    }
    // an end time beside a duration is dropped, the duration stays
    assertFalse(toInsert.containsKey("dtend"));
    assertEquals("PT15M", toInsert.getAsString("duration"));
    assertEquals("FREQ=DAILY", toInsert.getAsString("rrule"));
    assertEquals(6000L, (long) events.get(1).getFilteredValues().getAsLong("dtend"));
  }

  @Test
  public void eventHashFollowsTitleAttendeesAndRemindersButNotSyncColumns() throws Exception {
    CalendarEvent standup = readEvents().get(0);
    Attendee[] attendees = standup.getAttendees().toArray(new Attendee[0]);

    ContentValues synced = new ContentValues(standup.getValues());
    synced.put("_sync_id", "remote-2");
    synced.put("dirty", 1L);
    assertEquals(standup.getHash(), new CalendarEvent(synced, standup.getAttendees(), standup.getReminders()).getHash());

    ContentValues declined = new ContentValues(attendees[1].getValues());
    declined.put("attendeeStatus", 3);
    CalendarEvent changedAttendee = new CalendarEvent(standup.getValues(),
        new HashSet<>(Arrays.asList(attendees[0], new Attendee(declined))), standup.getReminders());
    assertNotEquals(standup.getHash(), changedAttendee.getHash());

    ContentValues later = new ContentValues(standup.getReminders().iterator().next().getValues());
    later.put("minutes", 30);
    CalendarEvent changedReminder = new CalendarEvent(standup.getValues(), standup.getAttendees(),
        Collections.singleton(new Reminder(later)));
    assertNotEquals(standup.getHash(), changedReminder.getHash());

    ContentValues retitled = new ContentValues(standup.getValues());
    retitled.put("title", "Retro");
    assertNotEquals(standup.getHash(), new CalendarEvent(retitled, standup.getAttendees(), standup.getReminders()).getHash());
  }

  @Test
  public void insertAddsEventsThenTheirAttendeesAndRemindersUnderTheNewEventIds() throws Exception {
    List<CalendarEvent> events = readEvents();
    ContentValues ownAttendee = new ContentValues(events.get(1).getAttendees().iterator().next().getValues());
    ownAttendee.put("_id", 77L);
    ownAttendee.put("event_id", 2L);
    events.set(1, new CalendarEvent(events.get(1).getValues(), Collections.singleton(new Attendee(ownAttendee)),
        Collections.emptySet()).withCalendarId(9L));

    ResourceSavingResult<CalendarEvent> result =
        EventRepository.INSTANCE.insertEvents(RuntimeEnvironment.getApplication().getContentResolver(), events);

    assertTrue(result.getFailedResources().isEmpty());
    assertEquals(2, result.getSavedResources().size());
    List<ContentValues> inserted = provider.insertedAt("/events");
    assertEquals(Arrays.asList("Standup", "Lunch"),
        Arrays.asList(inserted.get(0).getAsString("title"), inserted.get(1).getAsString("title")));
    assertEquals(9L, (long) inserted.get(1).getAsLong("calendar_id"));
    long standupId = provider.tables.get("/events").get(0).getAsLong("_id");
    long lunchId = provider.tables.get("/events").get(1).getAsLong("_id");

    List<ContentValues> attendees = provider.insertedAt("/attendees");
    assertEquals(3, attendees.size());
    int forStandup = 0;
    for (ContentValues attendee : attendees) {
      if (attendee.getAsLong("event_id") == standupId) {
        forStandup++;
      } else {
        assertEquals(lunchId, (long) attendee.getAsLong("event_id"));
        assertEquals("cid@example.com", attendee.getAsString("attendeeEmail"));
        assertFalse(attendee.containsKey("_id"));
      }
    }
    assertEquals(2, forStandup);
    List<ContentValues> reminders = provider.insertedAt("/reminders");
    assertEquals(1, reminders.size());
    assertEquals(standupId, (long) reminders.get(0).getAsLong("event_id"));
  }
}
