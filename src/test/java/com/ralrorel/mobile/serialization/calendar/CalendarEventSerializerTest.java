package com.ralrorel.mobile.serialization.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrorel.mobile.provider.calendar.Attendee;
import com.ralrorel.mobile.provider.calendar.CalendarEvent;
import com.ralrorel.mobile.provider.calendar.CalendarResource;
import com.ralrorel.mobile.provider.calendar.Reminder;
import com.ralrorel.mobile.serialization.JsonMapsKt;
import com.ralrorel.mobile.serialization.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventSerializerTest {
    private static final CalendarEventSerializer S = CalendarEventSerializer.INSTANCE;

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String json) {
        return JsonMapsKt.toMap(JsonParser.parseString(json).getAsJsonObject());
    }

    /** What the restore gets: the "metadata" object of the backup JSON text. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> restoredMetadata(String backupJson) {
        return JsonMapsKt.toMap(JsonParser.parseString(backupJson).getAsJsonObject().getAsJsonObject("metadata"));
    }

    private static Map<String, Object> ios(String fields) {
        return map("{\"Platform\":\"iOS\",\"Title\":\"T\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    @Test
    public void androidCalendarAndEventSurviveTheBackupJsonText() throws Exception {
        ContentValues cal = new ContentValues();
        cal.put("_id", 3L);
        cal.put("account_name", "ann@example.com");
        cal.put("account_type", "com.google");
        cal.put("calendar_displayName", "Work");
        cal.put("calendar_color", 0xFF3366CC);
        cal.put("dirty", 1);
        CalendarResource calendar = new CalendarResource(cal);
        CalendarResource restoredCalendar = S.toCalendarResource(
                restoredMetadata(S.calendarToJson(calendar).toJsonString()));
        assertEquals(calendar.getHash(), restoredCalendar.getHash());
        assertEquals(Integer.valueOf(0xFF3366CC), restoredCalendar.getFilteredValues().getAsInteger("calendar_color"));
        assertFalse(restoredCalendar.getFilteredValues().containsKey("_id"));

        ContentValues ev = new ContentValues();
        ev.put("_id", 42L);
        ev.put("calendar_id", 3L);
        ev.put("account_name", "ann@example.com");
        ev.put("account_type", "com.google");
        ev.put("title", "Standup");
        ev.put("dtstart", 1700000000000L);
        ev.put("dtend", 1700001800000L);
        ev.put("eventTimezone", "Europe/Berlin");
        ev.put("allDay", 0);
        ev.put("hasAlarm", 1);
        ev.put("rrule", "FREQ=WEEKLY;BYDAY=MO,WE");
        ev.put("dirty", 1);
        ev.put("_sync_id", "abc");
        ContentValues at = new ContentValues();
        at.put("_id", 5L);
        at.put("event_id", 42L);
        at.put("attendeeName", "Bob");
        at.put("attendeeEmail", "bob@example.org");
        at.put("attendeeType", 1);
        at.put("attendeeStatus", 3);
        ContentValues rem = new ContentValues();
        rem.put("_id", 6L);
        rem.put("event_id", 42L);
        rem.put("minutes", 10);
        rem.put("method", 1);
        CalendarEvent event = new CalendarEvent(ev, Set.of(new Attendee(at)), Set.of(new Reminder(rem)));

        String text = S.eventToJson(event).toJsonString();
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        assertEquals("42", json.get("id").getAsString());
        assertEquals("3", json.get("calendarID").getAsString());
        assertEquals(String.valueOf(event.getHash()), json.get("modificationTag").getAsString());

        CalendarEvent restored = S.toEventResource(restoredMetadata(text));
        // same event columns, attendees and reminders (compared as the backup compares them)
        assertEquals(event.getHash(), restored.getHash());
        ContentValues written = restored.getFilteredValues();
        assertEquals(Long.valueOf(1700000000000L), written.getAsLong("dtstart"));
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE", written.getAsString("rrule"));
        assertFalse(written.containsKey("_id"));
        assertFalse(written.containsKey("dirty"));
        assertFalse(written.containsKey("_sync_id"));
        Attendee attendee = restored.getAttendees().iterator().next();
        assertEquals("bob@example.org", attendee.getFilteredValues().getAsString("attendeeEmail"));
        assertFalse(attendee.getFilteredValues().containsKey("event_id"));
        assertEquals(Integer.valueOf(10), restored.getReminders().iterator().next().getFilteredValues().getAsInteger("minutes"));
    }

    @Test
    public void iosEventIsMappedToAndroidColumns() throws Exception {
        CalendarEvent event = S.toEventResource(ios(
                "\"StartDate\":1700000000000000,\"EndData\":1700003600000000,\"TimeZone\":3600,\"Status\":3,"
                        + "\"RecurrenceRules\":[{\"Frequency\":2,\"Interval\":1,\"FirstDayOfTheWeek\":2,\"End\":{\"OccurenceCount\":10},"
                        + "\"DaysOfTheWeek\":[{\"DayOfWeek\":2,\"WeekNumber\":1},{\"DayOfWeek\":6,\"WeekNumber\":-1},{\"DayOfWeek\":1,\"WeekNumber\":0}]}],"
                        + "\"Alarms\":[{\"RelativeOffset\":-900000000},{\"RelativeOffset\":0},{}],"
                        + "\"Attendees\":[{\"Name\":\"Bob\",\"Role\":1,\"Status\":2,\"URL\":\"mailto:bob@example.org\"},"
                        + "{\"Name\":\"Room 1\",\"Role\":4,\"Status\":0,\"URL\":\"https://rooms.example.org/1\"}]"));
        ContentValues v = event.getValues();
        // dates come in microseconds
        assertEquals(Long.valueOf(1700000000000L), v.getAsLong("dtstart"));
        assertEquals(Long.valueOf(1700003600000L), v.getAsLong("dtend"));
        assertEquals("GMT+01:00", v.getAsString("eventTimezone"));
        assertEquals(Integer.valueOf(2), v.getAsInteger("eventStatus")); // canceled
        assertEquals("FREQ=MONTHLY;COUNT=10;INTERVAL=1;WKST=MO;BYDAY=1MO,-1FR,SU", v.getAsString("rrule"));

        // alarm offsets (negated microseconds) become minutes; alarms without an offset are left out
        assertEquals(2, event.getReminders().size());
        assertTrue(event.getReminders().stream().anyMatch(r -> r.getValues().getAsInteger("minutes") == 15));
        assertTrue(event.getReminders().stream().anyMatch(r -> r.getValues().getAsInteger("minutes") == 0));

        // attendees: the mailto: address, iOS role/status to Android's; attendees without an e-mail are left out
        assertEquals(1, event.getAttendees().size());
        ContentValues bob = event.getAttendees().iterator().next().getValues();
        assertEquals("bob@example.org", bob.getAsString("attendeeEmail"));
        assertEquals(Integer.valueOf(1), bob.getAsInteger("attendeeType"));   // TYPE_REQUIRED
        assertEquals(Integer.valueOf(1), bob.getAsInteger("attendeeStatus")); // ATTENDEE_STATUS_ACCEPTED

        String until = S.toEventResource(ios("\"RecurrenceRules\":[{\"Frequency\":0,\"End\":{\"EndDate\":1700000000000000}}]"))
                .getValues().getAsString("rrule");
        assertEquals("FREQ=DAILY;UNTIL=20231114T221320Z", until);
    }

    @Test
    public void iosTimeZoneOffsetBecomesGmtHoursMinutesInAnyLocale() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.forLanguageTag("ar-EG"));
            long[] offsets = {19800, -12600, -18000, -1800};
            String[] ids = {"GMT+05:30", "GMT-03:30", "GMT-05:00", "GMT-00:30"};
            for (int i = 0; i < offsets.length; i++) {
                String tz = S.toEventResource(ios("\"TimeZone\":" + offsets[i])).getValues().getAsString("eventTimezone");
                assertEquals(ids[i], tz);
                assertEquals(offsets[i] * 1000, TimeZone.getTimeZone(tz).getRawOffset());
            }
        } finally {
            Locale.setDefault(saved);
        }
        assertEquals(TimeZone.getDefault().getID(), S.toEventResource(ios("")).getValues().getAsString("eventTimezone"));
    }

    @Test
    public void badIosEventValuesAreParseErrors() {
        String[] bad = {
                "\"Status\":4",
                "\"StartDate\":\"yesterday\"",
                "\"RecurrenceRules\":[{\"Frequency\":4}]",
                "\"RecurrenceRules\":[{\"Interval\":1}]",
                "\"RecurrenceRules\":[{\"Frequency\":1,\"FirstDayOfTheWeek\":8}]",
                "\"RecurrenceRules\":[{\"Frequency\":1,\"DaysOfTheWeek\":[{\"WeekNumber\":1}]}]",
                "\"Attendees\":[{\"Role\":5,\"URL\":\"mailto:a@b.c\"}]",
                "\"Alarms\":[{\"RelativeOffset\":\"soon\"}]",
        };
        for (String fields : bad) {
            assertThrows(fields, ParseException.class, () -> S.toEventResource(ios(fields)));
        }
    }

    @Test
    public void iosCalendarColorAccessAndAccount() throws Exception {
        CalendarResource cal = S.toCalendarResource(ios(
                "\"Color\":{\"Alpha\":1,\"Red\":1,\"Green\":0.5,\"Blue\":0},\"AllowsContectModifications\":0"));
        ContentValues v = cal.getFilteredValues();
        assertEquals(Integer.valueOf(0xFFFF8000), v.getAsInteger("calendar_color"));
        assertEquals(Integer.valueOf(200), v.getAsInteger("calendar_access_level")); // read only
        assertEquals("T", v.getAsString("name"));
        assertEquals("default", cal.getAccountName());
        assertEquals("com.android.contacts.default", cal.getAccountType());
        assertNull(v.getAsString("ownerAccount"));

        assertEquals(Integer.valueOf(700), S.toCalendarResource(ios("\"AllowsContectModifications\":1"))
                .getFilteredValues().getAsInteger("calendar_access_level"));
        assertThrows(ParseException.class, () -> S.toCalendarResource(map("{\"Platform\":\"iOS\",\"AllowsContectModifications\":1}")));
    }
}
