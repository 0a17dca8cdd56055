/*
 * Holds fixed OkHttp timeouts in milliseconds: connecting may take one minute, and reading and
 * writing three minutes each. applyTo hands this object to the interface's default implementation
 * to set them on a builder.
 */
package com.ralrorel.mobile.api.interceptor;

import kotlin.Pair;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.TimeUnit;

final class TimeoutConfig implements OkHttpClientConfig {
  private final Pair<Long, TimeUnit> connectTimeout;
  private final Pair<Long, TimeUnit> readTimeout;
  private final Pair<Long, TimeUnit> writeTimeout;

  {
    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    long timeout1 = 180000L;
    long timeout2 = 60000L;
    // 60000 ms is one minute and 180000 ms is three minutes.
    this.connectTimeout = new Pair(timeout2, timeUnit);
    this.readTimeout = new Pair(timeout1, timeUnit);
    this.writeTimeout = new Pair(timeout1, timeUnit);
  }

  @Override
  public Pair<Long, TimeUnit> getConnectTimeout() {
    return this.connectTimeout;
  }

  @Override
  public Pair<Long, TimeUnit> getReadTimeout() {
    return this.writeTimeout;
  }

  @Override
  public Pair<Long, TimeUnit> getWriteTimeout() {
    return this.readTimeout;
  }

  @NotNull
  @Override
  public OkHttpClient.Builder applyTo(@NotNull OkHttpClient.Builder builder) {
    // Returns the same builder it received, so calls can be chained.
    OkHttpClientConfig.DefaultImpls.applyTo(this, builder);
    return builder;
  }
}
