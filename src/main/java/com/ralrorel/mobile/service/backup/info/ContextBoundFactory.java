package com.ralrorel.mobile.service.backup.info;

import android.content.Context;

public final class ContextBoundFactory implements e.b.c_2<BackupNotifier> {
  private final g.a.a<Context> contextProvider;

  public ContextBoundFactory(g.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextBoundFactory create(g.a.a<Context> contextProvider) {
    return new ContextBoundFactory(contextProvider);
  }

  public static BackupNotifier newInstance(g.a.a<Context> contextProvider) {
    return new BackupNotifier(contextProvider.get());
  }

  @Override
  public BackupNotifier get() {
    return newInstance(contextProvider);
  }
}
