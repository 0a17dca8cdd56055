/*
 * Adds a "From" header to each outgoing request, using the stored getPassword value read fresh on
 * every call. Otherwise it passes the request on unchanged.
 */
package com.ralrorel.mobile.api.interceptor;

import com.ralrorel.mobile.storage.ArchiveItemState;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class HeaderInterceptor implements Interceptor {
  private final ArchiveItemState serverStorage;

  public HeaderInterceptor(@NotNull ArchiveItemState serverStorage) {
    this.serverStorage = serverStorage;
  }

  @NotNull
  @Override
  public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
    String clientVendorId = serverStorage.getPassword();
    Request.Builder requestBuilder = chain.request().newBuilder();

    // A null or empty value leaves the request as it is; header() replaces any "From" header
    // already present instead of adding a second one.
    if (clientVendorId != null && clientVendorId.length() > 0) {
      requestBuilder.header("From", clientVendorId);
    }

    return chain.proceed(requestBuilder.build());
  }
}
