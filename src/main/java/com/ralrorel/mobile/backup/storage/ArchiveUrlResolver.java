/*
 * Resolves and caches two server addresses for one destination item: the content URL of the item's
 * data storage, and the archives URL listed inside that storage's contents. getArchivesUrl builds
 * on getContentUrl, reports the server info it sees to the callback, and registers request-body
 * masking for POSTs to the archives path on the HTTP client's interceptors. Both methods are
 * synchronized on the instance and return their cached URI once it is set. As a result, the
 * network lookups and the masking registration happen once per successful resolution. Checked
 * exceptions from Kotlin callees leave through sneakyThrow unchanged.
 */
package com.ralrorel.mobile.backup.storage;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.cloudinfrastructure.api.DataStorage;
import com.ralrorel.mobile.cloudinfrastructure.api.DataStorageCollection;
import com.ralrorel.mobile.server.ServerInfo;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.entity.api.GroupsSelf;
import com.ralrorel.mobile.entity.api.Storage;
import com.ralrorel.mobile.exception.ApiVersionNotFoundException;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;
import com.ralrorel.mobile.exception.StorageNotFoundException;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.auth.PasswordAuthorization;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.api.interceptor.MaskingInterceptor;
import com.ralrorel.mobile.api.interceptor.InterceptorProvider;
import com.ralrorel.mobile.api.interceptor.MaskingReplacement;
import com.ralrorel.mobile.api.interceptor.RequestMatcher;
import com.ralrorel.mobile.util.UrlHelper;
import com.ralrorel.mobile.wrm.entity.StorageContentsEntity;

import okhttp3.OkHttpClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ArchiveUrlResolver {
  private final String destinationItemId;
  private final DestinationType destinationItemType;
  private final Authorization authorization;
  private final PlatformUrlResolver platformResolver;
  private final OkHttpClient okHttpClient;
  private final com.ralrorel.mobile.browsing.net.BrowsingService browserApi;
  private final ServerInfoCallback dataCollector;
  /**
   * Cached result of getContentUrl; it stays null after a failure, so the next call tries again.
   */
  private URI cachedContentUrl;
  /**
   * Cached result of getArchivesUrl, assigned only after the masking rules are registered.
   */
  private URI archivesUrl;

  public ArchiveUrlResolver(String destinationItemId, DestinationType destinationItemType,
      Authorization authorization, PlatformUrlResolver platformResolver, OkHttpClient okHttpClient,
      com.ralrorel.mobile.browsing.net.BrowsingService browserApi, ServerInfoCallback dataCollector) {
    Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
    Intrinsics.checkNotNullParameter(destinationItemType, "destinationItemType");
    Intrinsics.checkNotNullParameter(authorization, "authorization");
    Intrinsics.checkNotNullParameter(platformResolver, "platformResolver");
    Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
    Intrinsics.checkNotNullParameter(browserApi, "browserApi");
    Intrinsics.checkNotNullParameter(dataCollector, "dataCollector");
    this.destinationItemId = destinationItemId;
    this.destinationItemType = destinationItemType;
    this.authorization = authorization;
    this.platformResolver = platformResolver;
    this.okHttpClient = okHttpClient;
    this.browserApi = browserApi;
    this.dataCollector = dataCollector;
  }

  /**
   * @throws ApiVersionNotFoundException если в ответе нет API версии 2 или ссылки root
   */
  public synchronized URI getArchivesUrl() {
    try {
      StorageContentsEntity.ApiVersionEntity apiEntity;
      URI archivesUrl = this.archivesUrl;
      if (archivesUrl != null) {
        return archivesUrl;
      }
      // getContentUrl is also synchronized on this instance; Java monitors are reentrant, so
      // calling it while holding the lock is allowed.
      URI wrmUrl = getContentUrl();
      com.ralrorel.mobile.browsing.net.BrowsingService browserApi = this.browserApi;
      String uri = wrmUrl.toString();
      Intrinsics.checkExpressionValueIsNotNull(uri, "wrmUrl.toString()");
      StorageContentsEntity wrmContents = WrmCallsKt.executeAndGetBody(browserApi.getStorageContents(uri));
      ServerInfoCallback serverInfoCallback = this.dataCollector;
      String itemId = this.destinationItemId;
      DestinationType destinationType = this.destinationItemType;
      StorageContentsEntity.WrmVersionEntity version = wrmContents.getVersion();
      // The callback receives the server version (null when the listing has none) and the content
      // URL on every uncached call, including calls that later fail for lack of API version 2.
      serverInfoCallback.onServerInfo(new ServerInfo(itemId, destinationType, version == null ? null : version.getServer(), wrmUrl));
      // Picks the first version entry whose number is exactly 2; entries with a null version are
      // skipped, and if none match, apiEntity ends as null.
      Iterator<StorageContentsEntity.ApiVersionEntity> it = wrmContents.getVersions().iterator();
      while (true) {
        if (!it.hasNext()) {
          apiEntity = null;
          break;
        }
        apiEntity = it.next();
        Integer apiVersion = apiEntity.getVersion();
        if (apiVersion != null && apiVersion.intValue() == 2) {
          break;
        }
      }
      // Four cases end in ApiVersionNotFoundException(2): no version 2 entry, null links on that
      // entry, no link named root, or a root link with a null href.
      if (apiEntity != null) {
        Iterable iterable = apiEntity.getLinks();
        StorageContentsEntity.LinkEntity linkEntity = null;
        if (iterable != null) {
          Iterator linkIterator = iterable.iterator();
          while (true) {
            if (!linkIterator.hasNext()) {
              break;
            }
            Object next = linkIterator.next();
            StorageContentsEntity.LinkEntity link = (StorageContentsEntity.LinkEntity) next;
            if (Intrinsics.areEqual(link.getName(), "root")) {
              linkEntity = link;
              break;
            }
          }
          if (linkEntity != null) {
            String href = linkEntity.getHref();
            if (href != null) {
              URI resolvedArchivesUrl = wrmUrl.resolve(href).resolve(wrmContents.getLinks().getArchives());
              Set maskedFields = SetsKt.setOf(CollectionsKt.listOf(new String[]{"encryption", "password"}));
              MaskingReplacement maskingReplacement = new MaskingReplacement(maskedFields);
              Iterable interceptors = this.okHttpClient.networkInterceptors();
              Intrinsics.checkExpressionValueIsNotNull(interceptors, "okHttpClient.networkInterceptors()");
              Collection arrayList = new ArrayList();
              // Only network interceptors that are InterceptorProvider instances can carry a
              // masking interceptor; providers that return null are skipped. Each remaining one
              // gets a rule keyed on the archives raw path and POST.
              for (Object element : interceptors) {
                if (element instanceof InterceptorProvider) {
                   arrayList.add(element);
                }
              }
              Iterator providerIterator = ((List) arrayList).iterator();
              while (providerIterator.hasNext()) {
                MaskingInterceptor interceptor = ((InterceptorProvider) providerIterator.next()).getMaskingInterceptor();
                if (interceptor != null) {
                  Intrinsics.checkExpressionValueIsNotNull(resolvedArchivesUrl, "archivesUrl");
                  String rawPath = resolvedArchivesUrl.getRawPath();
                  Intrinsics.checkExpressionValueIsNotNull(rawPath, "archivesUrl.rawPath");
                  interceptor.addRequestBodyRule(new RequestMatcher(rawPath, "POST"), maskingReplacement);
                }
              }
              this.archivesUrl = resolvedArchivesUrl;
              Intrinsics.checkExpressionValueIsNotNull(resolvedArchivesUrl, "archivesUrl");
              return resolvedArchivesUrl;
            }
            throw new ApiVersionNotFoundException(2);
          }
          throw new ApiVersionNotFoundException(2);
        }
        throw new ApiVersionNotFoundException(2);
      }
      throw new ApiVersionNotFoundException(2);
    } catch (Throwable undeclared) {
      // Catching Throwable and rethrowing it through sneakyThrow passes every exception out
      // unchanged, checked ones included, even though the method declares none.
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * @throws MissingPlatformUrlException если адрес платформы не найден даже после повторной авторизации
   * @throws StorageNotFoundException если список хранилищ пуст
   */
  public synchronized URI getContentUrl() throws MissingPlatformUrlException, StorageNotFoundException {
    URI uri = this.cachedContentUrl;
    if (uri != null) {
      return uri;
    }
    Authorization authorization = this.authorization;
    kotlin.Pair pair;
    try {
      // Both lookups are made together; if either throws, neither result is used.
      pair = new kotlin.Pair<>(this.platformResolver.getGroupsSelf(false), this.platformResolver.getDataStorages());
    } catch (Exception ex) {
      // MissingPlatformUrlException приходит из Kotlin-кода без объявления
      if (!(ex instanceof MissingPlatformUrlException)) {
        throw ex;
      }
      // A retry happens only for a missing platform URL under password authorization with stored
      // credentials; every other failure is rethrown as is.
      if (!(authorization instanceof PasswordAuthorization)) {
        throw ex;
      }
      kotlin.Pair credentials = ((PasswordAuthorization)authorization).getCredentials();
      if (credentials == null) {
        throw ex;
      }
      ((PasswordAuthorization)authorization).updateCredentials((String) credentials.getFirst(), (char[]) credentials.getSecond());
      ((PasswordAuthorization)authorization).clearCredentials();
      pair = new kotlin.Pair<>(this.platformResolver.getGroupsSelf(false), this.platformResolver.getDataStorages());
    }
    GroupsSelf groupsSelf = (GroupsSelf) pair.getFirst();
    DataStorageCollection storages = (DataStorageCollection) pair.getSecond();
    Storage selfStorage = groupsSelf.getStorage();
    Integer storageId = null;
    if (selfStorage != null) {
      storageId = selfStorage.getId();
    }
    DataStorage storage = null;
    // Picks the item whose id equals the self storage id, or else the first item. For example,
    // self id 7 with ids [3, 7] picks 7, and with [3, 5] picks 3. A null self storage or id goes
    // straight to the first item.
    if (storageId != null) {
      int id = storageId.intValue();
      Iterator<DataStorage> storageIterator = storages.getItems().iterator();
      while (true) {
        if (!storageIterator.hasNext()) {
          break;
        }
        DataStorage next = storageIterator.next();
        Integer candidateId = next.getId();
        boolean matches = candidateId != null && candidateId.intValue() == id;
        if (matches) {
          storage = next;
          break;
        }
      }
      if (storage == null) {
        storage = CollectionsKt.firstOrNull(storages.getItems());
      }
    } else {
      storage = CollectionsKt.firstOrNull(storages.getItems());
    }
    // Only an empty storage list reaches the exception, which carries the self storage id or null.
    if (storage != null) {
      // The storage's mobile content URL is normalized before it is parsed and cached; URI.create
      // throws IllegalArgumentException if the result is not a valid URI.
      URI wrmUrl = URI.create(UrlHelper.normalize(storage.getContentMobileUrl()));
      this.cachedContentUrl = wrmUrl;
      Intrinsics.checkExpressionValueIsNotNull(wrmUrl, "wrmUrl");
      return wrmUrl;
    }
    throw new StorageNotFoundException(storageId);
  }

  /** Пробрасывает проверяемое исключение без объявления в сигнатуре. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown as is. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
