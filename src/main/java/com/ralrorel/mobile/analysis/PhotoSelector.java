package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.media.MediaResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.y.c.p;

final class PhotoSelector extends kotlin.y.d.l<AddedResource<? extends String>> implements p<DestinationWithProviders, MediaResource, AddedResource<? extends String>> {
  @Override
  public final AddedResource<String> m(DestinationWithProviders item, MediaResource photo) {
    kotlin.y.d.k_2.f(item, "item");
    kotlin.y.d.k_2.f(photo, "photo");
    return (AddedResource) item.getNameSelector().h(photo);
  }

  PhotoSelector() {
    super(2);
  }

  public static final PhotoSelector instance = new PhotoSelector();
}
