package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.calendar.CalendarEvent;
import com.ralrorel.mobile.serialization.AddedResource;

import java.util.Map;

import kotlin.s.d0;
import kotlin.y.c.p;

final class CalendarEventSelector extends kotlin.y.d.l<AddedResource<? extends Long>> implements p<DestinationWithProviders, CalendarEvent, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> m(DestinationWithProviders item, CalendarEvent event) {
    kotlin.y.d.k_2.f(item, "item");
    kotlin.y.d.k_2.f(event, "event");
      return !ResourceFilters.isEventAnalyzed(event, d0.g(this.idsByDestination, item))
        ? (AddedResource) null
        : (AddedResource) item.getCountSelector().h(event);
  }

  CalendarEventSelector(Map idsByDestination) {
    super(2);
    this.idsByDestination = idsByDestination;
  }

  final Map idsByDestination;
}
