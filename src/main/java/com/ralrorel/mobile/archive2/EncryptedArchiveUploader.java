/*
 * Sends an archive's new encryption password to its session link. Before that, it registers a
 * body-masking rule for that link with every masking interceptor found among the OkHttp network
 * interceptors. The rules are added at once when createSession is called. The request itself runs
 * only when the returned Completable is subscribed.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.account.ServerSessionFactory;
import com.ralrorel.mobile.api.interceptor.InterceptorProvider;
import com.ralrorel.mobile.api.interceptor.MaskingInterceptor;
import com.ralrorel.mobile.api.interceptor.RequestMatcher;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.entity.EncryptionReq;

import io.reactivex.Completable;

import okhttp3.OkHttpClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Sets the encryption password of an archive. Before the request is sent, the network interceptors get a rule that
 * masks the password fields in the body of the request.
 */
public final class EncryptedArchiveUploader implements ServerSessionFactory {

  private final OkHttpClient okHttpClient;
  private final BrowsingService archiveApi;

  public EncryptedArchiveUploader(OkHttpClient okHttpClient, BrowsingService archiveApi) {
    this.okHttpClient = okHttpClient;
    this.archiveApi = archiveApi;
  }

  @Override
  public Completable createSession(Backup archive, String password) {
    // Only an ArchiveItem gives the session link used here. Any other Backup fails at once with
    // IllegalArgumentException rather than through the Completable, and a null archive fails with
    // a NullPointerException from getClass.
    if (!(archive instanceof ArchiveItem)) {
      throw new IllegalArgumentException("Archive must be ArchiveResource, but was " + String.valueOf(archive.getClass()));
    }
    URI url = ((ArchiveItem) archive).getSessionLink();
    Iterable networkInterceptors = okHttpClient.networkInterceptors();
    List interceptorProviders = new ArrayList();
    // Only interceptors that implement InterceptorProvider can supply a MaskingInterceptor. Other
    // interceptors are skipped, and a provider that returns null is ignored below.
    for (Object it : networkInterceptors) {
      if (it instanceof InterceptorProvider) {
        interceptorProviders.add(it);
      }
    }
    Iterator iterator = interceptorProviders.iterator();

    // Masks the password in the logged body of the PUT request to the session link.
    while (iterator.hasNext()) {
      Object element = iterator.next();
      InterceptorProvider provider = (InterceptorProvider) element;
      MaskingInterceptor maskingInterceptor = provider.getMaskingInterceptor();
      if (maskingInterceptor != null) {
        // The rule is matched on the raw, still-encoded path of the session link.
        String rawPath = url.getRawPath();
        maskingInterceptor.addRequestBodyRule(new RequestMatcher(rawPath, "PUT"), EncryptionTags.getEncryptionTag());
      }
    }

    // fromCallable defers the network call until subscription and delivers a failure as onError.
    // Subscribing twice sends the request twice.
    Completable completable = Completable.fromCallable(new Callable() {
      public final void executeUpload() {
        WrmCallsKt.executeAndCheck(archiveApi.postEncryption(url.toString(), new EncryptionReq(password)));
      }

      public Object call() {
        this.executeUpload();
        return Unit.INSTANCE;
      }
    });
    return completable;
  }


  /**
   * Static accessor for the private archiveApi.
   */
  public static final BrowsingService getArchiveApi(EncryptedArchiveUploader uploader) {
    return uploader.archiveApi;
  }
}
