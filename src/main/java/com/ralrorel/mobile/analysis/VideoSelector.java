package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.media.MediaResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.y.c.p;

final class VideoSelector extends kotlin.y.d.l<AddedResource<? extends String>> implements p<DestinationWithProviders, MediaResource, AddedResource<? extends String>> {
  @Override
  public final AddedResource<String> m(DestinationWithProviders item, MediaResource video) {
    kotlin.y.d.k_2.f(item, "item");
    kotlin.y.d.k_2.f(video, "video");
    return (AddedResource) item.getNameSelector().h(video);
  }

  VideoSelector() {
    super(2);
  }

  public static final VideoSelector instance = new VideoSelector();
}
