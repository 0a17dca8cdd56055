/*
 * Per-destination selector for messages. It keeps only the messages that pass the analyzed-id
 * filter for that destination and maps those through the destination's timestamp selector.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.sms.SmsResource;
import com.ralrorel.mobile.serialization.AddedResource;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

final class MessageSelector extends kotlin.jvm.internal.Lambda<AddedResource<? extends Long>> implements Function2<DestinationWithProviders, SmsResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> invoke(DestinationWithProviders item, SmsResource message) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
      // getValue throws NoSuchElementException when the item has no entry, so the map must hold
      // every destination passed in; a null result marks a message the filter rejects.
      return !AnalyzedFilters.isMessageAnalyzed(message, (java.util.Set<Long>) MapsKt.getValue(this.idsByDestination, item))
        ? (AddedResource) null
        : (AddedResource) item.getTimestampSelector().invoke(message);
  }

  MessageSelector(Map idsByDestination) {
    super(2);
    this.idsByDestination = idsByDestination;
  }

  final Map idsByDestination;
}
