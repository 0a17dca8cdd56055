package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.contact.GroupResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.y.c.p;

final class ContactGroupSelector extends kotlin.y.d.l<AddedResource<? extends Long>> implements p<DestinationWithProviders, GroupResource, AddedResource<? extends Long>> {
  @Override
  public final AddedResource<Long> m(DestinationWithProviders item, GroupResource group) {
    kotlin.y.d.k_2.f(item, "item");
    kotlin.y.d.k_2.f(group, "group");
    return (AddedResource) item.getOwnerSelector().h(group);
  }

  ContactGroupSelector() {
    super(2);
  }

  public static final ContactGroupSelector instance = new ContactGroupSelector();
}
