/*
 * Decides whether a contact, calendar event or SMS belongs to an already analyzed container, given
 * the ids of analyzed groups, calendars or threads.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.provider.calendar.CalendarEvent;
import com.ralrorel.mobile.provider.contact.ContactResource;
import com.ralrorel.mobile.provider.sms.SmsResource;

import java.util.Set;

public final class AnalyzedFilters {
    /**
     * Requires every group of the contact: groups {1, 2} checked against analyzed {1} give false,
     * and a contact with no groups gives true, since containsAll of an empty collection is true.
     */
    public static final boolean isContactAnalyzed(ContactResource contact, Set<Long> analyzedGroupIds) {
        return analyzedGroupIds.containsAll(contact.getGroupIds());
    }

    public static final boolean isEventAnalyzed(CalendarEvent event, Set<Long> analyzedCalendarIds) {
        return analyzedCalendarIds.contains(event.getCalendarId());
    }

    // Messages without a thread are always treated as analyzed.
    public static final boolean isMessageAnalyzed(SmsResource message, Set<Long> analyzedThreadIds) {
        Long threadId = message.getThreadId();
        if (threadId != null) {
            return analyzedThreadIds.contains(Long.valueOf(threadId.longValue()));
        }
        return true;
    }
}
