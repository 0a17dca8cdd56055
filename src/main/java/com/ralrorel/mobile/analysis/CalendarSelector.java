/*
 * Stateless two-argument function that maps a calendar to the value produced by the destination's
 * id selector; because it holds no state, one static instance is shared.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.calendar.CalendarResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.jvm.functions.Function2;

final class CalendarSelector extends kotlin.jvm.internal.Lambda<AddedResource<? extends Long>> implements Function2<DestinationWithProviders, CalendarResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> invoke(DestinationWithProviders item, CalendarResource calendar) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");
    return (AddedResource) item.getIdSelector().invoke(calendar);
  }

  CalendarSelector() {
    // Arity 2 matches the Function2 interface that this lambda implements.
    super(2);
  }

  public static final CalendarSelector instance = new CalendarSelector();
}
