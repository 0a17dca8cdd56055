package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.calendar.CalendarResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.y.c.p;

final class CalendarSelector extends kotlin.y.d.l<AddedResource<? extends Long>> implements p<DestinationWithProviders, CalendarResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> m(DestinationWithProviders item, CalendarResource calendar) {
    kotlin.y.d.k_2.f(item, "item");
    kotlin.y.d.k_2.f(calendar, "calendar");
    return (AddedResource) item.getIdSelector().h(calendar);
  }

  CalendarSelector() {
    super(2);
  }

  public static final CalendarSelector instance = new CalendarSelector();
}
