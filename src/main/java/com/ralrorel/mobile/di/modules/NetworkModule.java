package com.ralrorel.mobile.di.modules;

import android.content.Context;
import com.ralrorel.mobile.converter.StringConverterFactory;
import com.ralrorel.mobile.api.interceptor.InterceptorProvider;
import com.ralrorel.mobile.api.interceptor.MaskingInterceptor;
import com.ralrorel.mobile.api.interceptor.MaskingReplacement;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfigs;
import com.ralrorel.mobile.api.interceptor.ParameterMask;
import com.ralrorel.mobile.api.interceptor.PersistentCookieJar;
import com.ralrorel.mobile.api.interceptor.RequestMatcher;
import com.google.gson.Gson;
import java.util.Arrays;
import java.util.LinkedHashSet;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Module for network-related methods, like Retrofit, OkHttpClient implementations
 *
 * @param urlPath Base URL path for configuring Retrofit client
 */
public final class NetworkModule {

  /**
   * Stored without any check. UrlPathFactory rejects a null value when the binding is requested.
   */
  private final String urlPath;

  /**
   * Insertion-ordered set handed to InterceptorProvider. Order is kept and duplicates collapse to
   * one entry.
   */
  private final LinkedHashSet<String> contentTypes;

  public NetworkModule(String urlPath) {
    this.urlPath = urlPath;
    this.contentTypes = new LinkedHashSet<>(
            Arrays.asList("application/json",
                    "application/x-www-form-urlencoded",
                    "text/plain",
                    "multipart/form-data")
    );
  }


  /**
   * Get base URL path for configuring Retrofit client
   */
  public final String getUrlPath() {
    return urlPath;
  }

  /**
   * Create OkHttp client with a masking logging interceptor and a persistent cookie jar
   *
   * @param context Android application context
   * @return Created OkHttp client
   */
  public final OkHttpClient createOkHttpClient(Context context) {
    MaskingInterceptor maskingInterceptor;
    // Built once and shared by both token endpoints below, so their response masks cannot drift
    // apart.
    MaskingReplacement tokenResponseSecretsMask = new MaskingReplacement(SetsKt.setOf(
            CollectionsKt.listOf("id_token"),
            CollectionsKt.listOf("access_token"),
            CollectionsKt.listOf("refresh_token")
    ));

    // hide tokens, passwords and cookies in logged requests and responses
    maskingInterceptor = new MaskingInterceptor(
            SetsKt.setOf("jwt"),
            SetsKt.setOf("authorization", "cookie"),
            MapsKt.mapOf(
                    TuplesKt.to(
                            new RequestMatcher("/api/idp/v1/token", "POST"),
                            new ParameterMask(SetsKt.setOf("password", "refresh_token"))
                    ),
                    TuplesKt.to(
                            new RequestMatcher("/api/2/idp/token", "POST"),
                            new ParameterMask(SetsKt.setOf("refresh_token"))
                    ),
                    TuplesKt.to(
                            new RequestMatcher("/v2/auth/register", "POST"),
                            new MaskingReplacement(SetsKt.setOf(
                                    CollectionsKt.listOf("password")
                            ))
                    )
            ),
            SetsKt.setOf("set-cookie"),
            MapsKt.mapOf(
                    TuplesKt.to(
                            new RequestMatcher("/api/idp/v1/token", "POST"),
                            tokenResponseSecretsMask
                    ),
                    TuplesKt.to(
                            new RequestMatcher("/api/2/idp/token", "POST"),
                            tokenResponseSecretsMask
                    )
            )
    );

    InterceptorProvider networkInterceptor = new InterceptorProvider(
            contentTypes,
            maskingInterceptor,
            OkHttpLogger.INSTANCE
    );

    // Set before the client is built, so every client from this module logs at BASIC.
    networkInterceptor.setLevel(InterceptorProvider.LogLevel.BASIC);

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.cookieJar(PersistentCookieJar.Companion.getInstance(context));
    // As a network interceptor it sees requests as sent. That means the Cookie header added from
    // the jar is already present when masking runs.
    builder.addNetworkInterceptor(networkInterceptor);

    // Applied after the jar and interceptor are set, so any option it also sets replaces the ones
    // given above.
    OkHttpClientConfigs.getDefault().applyTo(builder);
    OkHttpClient client = builder.build();

    return client;
  }

  /**
   * Provide GSON instance for use with Retrofit client
   */
  public final Gson createGson() {
    // A plain Gson with default settings, new on each call. No type adapters or naming policy are
    // registered.
    return new Gson();
  }

  /**
   * Create Retrofit client for REST API requests
   *
   * @param client OkHttp client for request building
   * @param gson   JSON based Gson instance for data serialisation/deserialisation
   * @return Configured Retrofit client's instance
   */
  public final Retrofit createRetrofit(OkHttpClient client, Gson gson, String baseUrl) {
    // baseUrl throws IllegalArgumentException for a malformed URL or one whose path does not end
    // in "/". Converter factories are tried in the order added, and the Gson one accepts any type,
    // so the string converter must stay ahead of it. RxJava2CallAdapterFactory.create() runs each
    // call synchronously on the subscribing thread.
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(StringConverterFactory.Companion.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    return retrofit;
  }

}
