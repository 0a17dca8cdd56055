package com.ralrorel.mobile.api.interceptor;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.discovery.DiscoveryResult;
import com.ralrorel.mobile.discovery.DiscoveryService;
import com.ralrorel.mobile.storage.ArchiveItemState;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import timber.log.Timber;

/**
 * DiscoveryInterceptor redirects requests to the discovered server.
 */
public final class DiscoveryInterceptor implements Interceptor {
  /**
   * Context handed to the discovery service on each rediscovery.
   */
  private final Context context;
  private final ArchiveItemState serverStorage;
  private final DiscoveryService discoveryService;
  private final ReentrantReadWriteLock lock;
  /**
   * Set once under the write lock; stays true for the rest of this instance's life.
   */
  private boolean discoveryResolved;
  /**
   * Null means requests go to the URL they were built with. Guarded by lock.
   */
  private DiscoveryResult discoveredServer;
  /**
   * Uptime in ms of the last rediscovery attempt, successful or not. Starts at 0, so the first
   * attempt is never throttled.
   */
  private long lastDiscoveryTime;

  public DiscoveryInterceptor(
      @NotNull Context context,
      @NotNull ArchiveItemState serverStorage,
      @NotNull DiscoveryService discoveryService
  ) {
    this.context = context;
    this.serverStorage = serverStorage;
    this.discoveryService = discoveryService;
    this.lock = new ReentrantReadWriteLock();
  }

  /**
   * Loads the stored server once, on first use. The quick check uses only the read lock. The
   * write-locked section repeats the check, because another thread may have finished loading in
   * between.
   */
  private void ensureDiscovered() {
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    readLock.lock();
    try {
      if (discoveryResolved) {
        return;
      }
    } finally {
      readLock.unlock();
    }

    //The read lock was released. Acquiring write lock.
    //To prevent deadlock, release all read locks held by the current thread.
    ReentrantReadWriteLock.ReadLock foo = lock.readLock();
    // A thread that already holds the write lock may take it again, so its read holds can stay.
    // Otherwise every read hold must be dropped, or writeLock.lock() would wait forever on this
    // same thread.
    int writeLockRecursionDepth = lock.getWriteHoldCount();
    int currentReadLocks = writeLockRecursionDepth == 0 ? lock.getReadHoldCount() : 0;

    //Release the lock reentrantly because ReentrantReadWriteLock does not support lock upgrade.
    for (int i = 0; i < currentReadLocks; i++) {
      foo.unlock();
    }

    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      if (discoveryResolved) {
        return;
      }

      // A stored pair holds host first and port second; null leaves the original URL in use.
      Pair<String, Integer> initialDiscovery = serverStorage.getCounter();
      discoveredServer = initialDiscovery == null ? null :
          new DiscoveryResult(
              initialDiscovery.getFirst(),
              initialDiscovery.getSecond()
          );
      discoveryResolved = true;
    } finally {
      //Acquire read locks reentrantly before releasing the actual write lock.
      for (int i = 0; i < currentReadLocks; i++) {
        // Restores the caller's read holds while the write lock is still held, so no writer can
        // slip in between.
        foo.lock();
      }
      writeLock.unlock();
    }
  }

  /**
   * Sends the request to the discovered server. On an I/O failure it may rediscover, at most once
   * every 10 seconds, and then retry. The loop repeats only when the server has changed since the
   * failed attempt; every other path returns or rethrows.
   */
  @NotNull
  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    Request.Builder requestBuilder = request.newBuilder();

    ensureDiscovered();

    while (true) {

      // Local snapshot; deliberately shadows the field, so the retry check can compare against the
      // server actually used.
      DiscoveryResult discoveredServer;

      ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
      readLock.lock();
      try {
        //Grab a copy of the discovered server while the read lock is held.
        discoveredServer = this.discoveredServer;
      }
      finally {
        readLock.unlock();
      }

      if (discoveredServer != null) {
        String urlString = request.url().toString();
        String newUrlString = Uri
            .parse(request.url().newBuilder()
                .host(discoveredServer.getIp())
                .port(discoveredServer.getPort())
                .build()
                .toString())
            .toString();
        requestBuilder.url(newUrlString);
        Timber.d("from: %s", urlString);
        Timber.d("  to: %s", newUrlString);
      }

      try {
        //An IOException is expected if the actual service IP has changed.
        return chain.proceed(requestBuilder.build());
      } catch (IOException ex) {
        //Do not try to rediscover when the thread was interrupted.
        if (Thread.currentThread().isInterrupted()) {
          throw ex;
        }

        //We're going to acquire locks for writing, so release read locks that
        //the calling thread holds above this point in the current call stack.
        ReentrantReadWriteLock.ReadLock readLockOfStack = lock.readLock();
        // Same read-hold release as in ensureDiscovered; needed before taking the write lock.
        int writeLockRecursionDepth = lock.getWriteHoldCount();
        int currentReadLocks = writeLockRecursionDepth == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < currentReadLocks; i++) {
          readLockOfStack.unlock();
        }

        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
          //The condition that the discovered server is the same we connected to
          //has to be checked again with the lock held.
          //If it has changed meanwhile, the request is retried with the new server.
          if (Intrinsics.areEqual(discoveredServer, this.discoveredServer)) {
            long now = SystemClock.uptimeMillis();
            //If discovery did not happen yet, lastDiscoveryTime is 0.
            long interval = now - lastDiscoveryTime;

            //Discover again at most once every 10 seconds.
            if (interval >= 10 * 1000) {
              DiscoveryConfig storageType = serverStorage.getStorageType();

              //Without a stored storage type there is nothing to discover, give up.
              if (storageType == null) {
                throw ex;
              } else {
                Timber.w(ex, "Lost service connection, attempting to discover again");
                DiscoveryResult rediscoveredServer;
                try {
                  // Blocks for up to 10000 ms while the write lock is held, so other requests wait
                  // on the lock meanwhile.
                  rediscoveredServer = discoveryService.discover(context, storageType, 10000L);
                } catch (TimeoutException e) {
                  rediscoveredServer = null;
                }

                // Stamped even when discovery fails, so a failing discovery is also limited to
                // once per 10 s.
                lastDiscoveryTime = SystemClock.uptimeMillis();

                // Finding the same server again would just repeat the failure, so the original
                // exception is rethrown.
                if (rediscoveredServer == null || rediscoveredServer.equals(this.discoveredServer)) {
                  //Nothing to do. We'll just have to error out.
                  throw ex;
                } else {
                  setDiscoveredServer(rediscoveredServer);
                }
              }
            } else {
              throw ex;
            }
          }
        }
        finally {
          //Reacquire the read locks of the current stack before releasing the write lock.
          for (int i = 0; i < currentReadLocks; i++) {
            readLockOfStack.lock();
          }
          writeLock.unlock();
        }
      }
    }
  }

  /**
   * Swaps the server under the write lock and then persists it. Persisting happens after the lock
   * is released, so storage can briefly lag behind the in-memory value. Null clears the stored
   * pair.
   */
  public final void setDiscoveredServer(@Nullable DiscoveryResult server) {
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    int writeLockRecursionDepth = lock.getWriteHoldCount();
    int currentReadLocks = writeLockRecursionDepth == 0 ? lock.getReadHoldCount() : 0;
    for (int i = 0; i < currentReadLocks; i++) {
      readLock.unlock();
    }

    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      discoveredServer = server;
    } finally {
      for (int i = 0; i < currentReadLocks; i++) {
        readLock.lock();
      }
      writeLock.unlock();
    }
    ArchiveItemState storage = serverStorage;
    Pair pair = server == null ? null : new Pair(server.getIp(), server.getPort());
    storage.setCounter(pair);
  }
}
