package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.messages.MessageThreadResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.y.c.p;

final class MessageThreadSelector extends kotlin.y.d.l<AddedResource<? extends Long>> implements p<DestinationWithProviders, MessageThreadResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> m(DestinationWithProviders item, MessageThreadResource thread) {
    kotlin.y.d.k_2.f(item, "item");
    kotlin.y.d.k_2.f(thread, "thread");
    return (AddedResource) item.getSizeSelector().h(thread);
  }

  MessageThreadSelector() {
    super(2);
  }

  public static final MessageThreadSelector instance = new MessageThreadSelector();
}
