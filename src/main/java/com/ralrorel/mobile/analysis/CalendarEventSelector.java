/*
 * Per-destination selector for calendar events. It keeps only the events that pass the analyzed-id
 * filter for that destination and maps those through the destination's count selector.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.calendar.CalendarEvent;
import com.ralrorel.mobile.serialization.AddedResource;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

final class CalendarEventSelector extends kotlin.jvm.internal.Lambda<AddedResource<? extends Long>> implements Function2<DestinationWithProviders, CalendarEvent, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> invoke(DestinationWithProviders item, CalendarEvent event) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
      // getValue throws NoSuchElementException when the item has no entry, so the map must hold
      // every destination passed in; a null result marks an event the filter rejects.
      return !AnalyzedFilters.isEventAnalyzed(event, (java.util.Set<Long>) MapsKt.getValue(this.idsByDestination, item))
        ? (AddedResource) null
        : (AddedResource) item.getCountSelector().invoke(event);
  }

  CalendarEventSelector(Map idsByDestination) {
    super(2);
    this.idsByDestination = idsByDestination;
  }

  final Map idsByDestination;
}
