package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.browsing.net.BrowsingService;

import okhttp3.OkHttpClient;

public final class EncryptedArchiveUploaderFactory implements e.b.c_2<EncryptedArchiveUploader> {
  private final g.a.a<OkHttpClient> okHttpClient;

  private final g.a.a<BrowsingService> archiveApi;

  public EncryptedArchiveUploaderFactory(g.a.a<OkHttpClient> okHttpClient,
      g.a.a<BrowsingService> archiveApi) {
    this.okHttpClient = okHttpClient;
    this.archiveApi = archiveApi;
  }

  public static EncryptedArchiveUploaderFactory create(g.a.a<OkHttpClient> okHttpClient,
      g.a.a<BrowsingService> archiveApi) {
    return new EncryptedArchiveUploaderFactory(okHttpClient, archiveApi);
  }

  public static EncryptedArchiveUploader provideUploader(g.a.a<OkHttpClient> okHttpClient,
      g.a.a<BrowsingService> archiveApi) {
    return new EncryptedArchiveUploader(okHttpClient.get(), archiveApi.get());
  }

  @Override
  public EncryptedArchiveUploader get() {
    return provideUploader(okHttpClient, archiveApi);
  }
}
