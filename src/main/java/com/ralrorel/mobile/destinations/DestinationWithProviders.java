/*
 * Adds a DiscoveryInterceptor and one mapping function per resource kind: contacts, calendar
 * events, calendars, groups, media, SMS messages and message threads. Each function turns a
 * resource into an AddedResource keyed by Long, except media, which is keyed by String. The
 * contact function alone takes an extra String argument.
 */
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

import kotlin.jvm.functions.Function2;

/**
 * Destination that also exposes a handler for each kind of resource.
 */
public interface DestinationWithProviders extends Destination {
    DiscoveryInterceptor getSettings();
    /**
     * The getter names do not describe what each function maps, so choose the function by its
     * parameter type.
     */
    Function2<ContactResource, String, AddedResource<Long>> getPathSelector();
    kotlin.jvm.functions.Function1<CalendarEvent, AddedResource<Long>> getCountSelector();
    kotlin.jvm.functions.Function1<CalendarResource, AddedResource<Long>> getIdSelector();
    kotlin.jvm.functions.Function1<GroupResource, AddedResource<Long>> getOwnerSelector();
    kotlin.jvm.functions.Function1<MediaResource, AddedResource<String>> getNameSelector();
    kotlin.jvm.functions.Function1<SmsResource, AddedResource<Long>> getTimestampSelector();
    kotlin.jvm.functions.Function1<MessageThreadResource, AddedResource<Long>> getSizeSelector();
}
