package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.provider.calendar.CalendarEvent;
import com.ralrorel.mobile.provider.calendar.CalendarResource;
import com.ralrorel.mobile.provider.contact.ContactResource;
import com.ralrorel.mobile.provider.contact.GroupResource;
import com.ralrorel.mobile.provider.media.MediaResource;
import com.ralrorel.mobile.provider.sms.MessageThreadResource;
import com.ralrorel.mobile.provider.sms.SmsResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.y.c.p;

/**
 * Destination that also exposes a handler for each kind of resource.
 */
public interface DestinationWithProviders extends Destination {
    DiscoveryInterceptor getSettings();
    p<ContactResource, String, AddedResource<Long>> getPathSelector();
    kotlin.y.c.l<CalendarEvent, AddedResource<Long>> getCountSelector();
    kotlin.y.c.l<CalendarResource, AddedResource<Long>> getIdSelector();
    kotlin.y.c.l<GroupResource, AddedResource<Long>> getOwnerSelector();
    kotlin.y.c.l<MediaResource, AddedResource<String>> getNameSelector();
    kotlin.y.c.l<SmsResource, AddedResource<Long>> getTimestampSelector();
    kotlin.y.c.l<MessageThreadResource, AddedResource<Long>> getSizeSelector();
}
