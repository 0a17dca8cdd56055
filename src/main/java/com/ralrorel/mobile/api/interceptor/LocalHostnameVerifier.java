/*
 * Checks TLS hostnames with a result that depends on the destination type captured at
 * construction. Local destinations accept any hostname; all others defer to OkHttp's standard
 * certificate-based verifier.
 */
package com.ralrorel.mobile.api.interceptor;

import com.ralrorel.mobile.destinations.DestinationType;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.jetbrains.annotations.NotNull;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class LocalHostnameVerifier implements HostnameVerifier {
  private final DestinationType destinationType;

  public LocalHostnameVerifier(@NotNull DestinationType destinationType) {
    this.destinationType = destinationType;
  }

  /**
   * A later change of destination type doesn't reach an existing verifier; only a newly built one
   * sees it.
   */
  @Override
  public boolean verify(@NotNull String hostname, @NotNull SSLSession session) {
    // Host names are not checked for local destinations.
    return (this.destinationType == DestinationType.LOCAL
        || OkHostnameVerifier.INSTANCE.verify(hostname, session));
  }
}
