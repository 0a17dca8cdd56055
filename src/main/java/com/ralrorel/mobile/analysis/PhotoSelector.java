/*
 * Stateless two-argument function that maps a photo to the value produced by the destination's
 * name selector; because it holds no state, one static instance is shared.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.media.MediaResource;
import com.ralrorel.mobile.serialization.AddedResource;

import kotlin.jvm.functions.Function2;

final class PhotoSelector extends kotlin.jvm.internal.Lambda<AddedResource<? extends String>> implements Function2<DestinationWithProviders, MediaResource, AddedResource<? extends String>> {
  @Override
  public final AddedResource<String> invoke(DestinationWithProviders item, MediaResource photo) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(photo, "photo");
    return (AddedResource) item.getNameSelector().invoke(photo);
  }

  PhotoSelector() {
    // Arity 2 matches the Function2 interface that this lambda implements.
    super(2);
  }

  public static final PhotoSelector instance = new PhotoSelector();
}
