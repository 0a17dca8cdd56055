/*
 * Attaches the value from CredentialStore.getDeviceId to each request, reading it fresh on every
 * call. With no value, the request goes out unchanged. Otherwise the value goes either into the
 * "jwt" query parameter or into a header built by AuthHeaders.of.
 */
package com.ralrorel.mobile.api.interceptor;

import com.ralrorel.mobile.storage.CredentialStore;

import java.io.IOException;

import kotlin.Pair;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class TokenInterceptor implements Interceptor {
  private final CredentialStore authStorage;

  public TokenInterceptor(CredentialStore storage) {
    this.authStorage = storage;
  }

  @NotNull
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String authToken = authStorage.getDeviceId();

    if (authToken != null && authToken.length() > 0) {
      // A blank "jwt" query parameter asks for the token in the URL instead of a header.
      if (QueryAuthKt.isQueryAuthenticatedRequest(request)) {
        // setQueryParameter replaces the blank value, leaving a single jwt parameter that carries
        // the token.
        HttpUrl url = request.url().newBuilder()
            .setQueryParameter("jwt", authToken)
            .build();
        request = request.newBuilder().url(url).build();
      } else {
        Pair<String, String> header = AuthHeaders.of(authToken);
        String name = header.getFirst();
        String value = header.getSecond();
        // addHeader appends, so a header of the same name already on the request stays alongside
        // the new one.
        request = request.newBuilder().addHeader(name, value).build();
      }
    }

    return chain.proceed(request);
  }
}
