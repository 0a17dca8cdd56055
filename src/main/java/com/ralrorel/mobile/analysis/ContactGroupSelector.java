/*
 * Stateless two-argument function that maps a contact group to the value produced by the
 * destination's owner selector; because it holds no state, one static instance is shared.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.contact.GroupResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.jvm.functions.Function2;

final class ContactGroupSelector extends kotlin.jvm.internal.Lambda<AddedResource<? extends Long>> implements Function2<DestinationWithProviders, GroupResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> invoke(DestinationWithProviders item, GroupResource group) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(group, "group");
    return (AddedResource) item.getOwnerSelector().invoke(group);
  }

  ContactGroupSelector() {
    // Arity 2 matches the Function2 interface that this lambda implements.
    super(2);
  }

  public static final ContactGroupSelector instance = new ContactGroupSelector();
}
