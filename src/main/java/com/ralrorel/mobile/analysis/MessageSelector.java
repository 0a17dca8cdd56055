package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.sms.SmsResource;
import com.ralrorel.mobile.serialization.AddedResource;

import java.util.Map;

import kotlin.s.d0;
import kotlin.y.c.p;

final class MessageSelector extends kotlin.y.d.l<AddedResource<? extends Long>> implements p<DestinationWithProviders, SmsResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> m(DestinationWithProviders item, SmsResource message) {
    kotlin.y.d.k_2.f(item, "item");
    kotlin.y.d.k_2.f(message, "message");
      return !ResourceFilters.isMessageAnalyzed(message, d0.g(this.idsByDestination, item))
        ? (AddedResource) null
        : (AddedResource) item.getTimestampSelector().h(message);
  }

  MessageSelector(Map idsByDestination) {
    super(2);
    this.idsByDestination = idsByDestination;
  }

  final Map idsByDestination;
}
