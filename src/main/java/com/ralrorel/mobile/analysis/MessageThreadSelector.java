/*
 * Stateless two-argument function that maps a message thread to the value produced by the
 * destination's size selector; because it holds no state, one static instance is shared.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.sms.MessageThreadResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.jvm.functions.Function2;

final class MessageThreadSelector extends kotlin.jvm.internal.Lambda<AddedResource<? extends Long>> implements Function2<DestinationWithProviders, MessageThreadResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> invoke(DestinationWithProviders item, MessageThreadResource thread) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(thread, "thread");
    return (AddedResource) item.getSizeSelector().invoke(thread);
  }

  MessageThreadSelector() {
    // Arity 2 matches the Function2 interface that this lambda implements.
    super(2);
  }

  public static final MessageThreadSelector instance = new MessageThreadSelector();
}
