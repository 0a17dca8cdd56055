/*
 * Dagger factory that builds a new BackupNotifier from the Context its provider returns on each
 * get call; nothing is cached.
 */
package com.ralrorel.mobile.service.backup.info;

import android.content.Context;

public final class ContextBoundFactory implements dagger.internal.Factory<BackupNotifier> {
  private final javax.inject.Provider<Context> contextProvider;

  public ContextBoundFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextBoundFactory create(javax.inject.Provider<Context> contextProvider) {
    return new ContextBoundFactory(contextProvider);
  }

  public static BackupNotifier newInstance(javax.inject.Provider<Context> contextProvider) {
    return new BackupNotifier(contextProvider.get());
  }

  @Override
  public BackupNotifier get() {
    return newInstance(contextProvider);
  }
}
