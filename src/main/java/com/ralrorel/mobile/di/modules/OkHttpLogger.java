/*
 * Acts as the one-argument Kotlin function that the logging interceptor calls with each HTTP log
 * line, and writes that line to Timber at debug level.
 */
package com.ralrorel.mobile.di.modules;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import timber.log.Timber;

/** Forwards HTTP log messages to Timber under the "OkHttp" tag. */
final class OkHttpLogger extends Lambda implements Function1 {
  public static final OkHttpLogger INSTANCE = new OkHttpLogger();

  public final void log(String message) {
    // Timber.tag applies only to the next log call, so it must come directly before Timber.d.
    Timber.tag("OkHttp");
    Timber.d(message);
  }

  @Override
  public Object invoke(Object message) {
    this.log((String) message);
    return Unit.INSTANCE;
  }

  OkHttpLogger() {
    super(1);
  }
}
