/*
 * Builds a new EncryptedArchiveUploader on every get(), resolving the HTTP client and the browsing
 * service from their providers at that moment. create and provideUploader are static forms of the
 * same steps.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.browsing.net.BrowsingService;

import okhttp3.OkHttpClient;

public final class EncryptedArchiveUploaderFactory implements dagger.internal.Factory<EncryptedArchiveUploader> {
  private final javax.inject.Provider<OkHttpClient> okHttpClient;

  private final javax.inject.Provider<BrowsingService> archiveApi;

  public EncryptedArchiveUploaderFactory(javax.inject.Provider<OkHttpClient> okHttpClient,
      javax.inject.Provider<BrowsingService> archiveApi) {
    this.okHttpClient = okHttpClient;
    this.archiveApi = archiveApi;
  }

  public static EncryptedArchiveUploaderFactory create(javax.inject.Provider<OkHttpClient> okHttpClient,
      javax.inject.Provider<BrowsingService> archiveApi) {
    return new EncryptedArchiveUploaderFactory(okHttpClient, archiveApi);
  }

  public static EncryptedArchiveUploader provideUploader(javax.inject.Provider<OkHttpClient> okHttpClient,
      javax.inject.Provider<BrowsingService> archiveApi) {
    // The uploader searches this client's network interceptors for masking rules. This client must
    // therefore be the one whose logging should hide the password.
    return new EncryptedArchiveUploader(okHttpClient.get(), archiveApi.get());
  }

  @Override
  public EncryptedArchiveUploader get() {
    return provideUploader(okHttpClient, archiveApi);
  }
}
