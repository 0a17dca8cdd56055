/*
 * Immutable value describing a server destination: its id, destination type, optional version and
 * URL. equals and hashCode cover all four fields, while the componentN accessors cover only the
 * last three.
 */
package com.ralrorel.mobile.server;

import com.ralrorel.mobile.destinations.DestinationType;

import java.net.URI;

import kotlin.jvm.internal.Intrinsics;

public final class ServerInfo {
  private final String destinationId;
  private final DestinationType destinationType;
  private final String version;
  private final URI url;

  public final String getDestinationId() {
    return this.destinationId;
  }

  public final DestinationType getDestinationType() {
    return this.destinationType;
  }

  public final String getVersion() {
    return this.version;
  }

  public final URI getUrl() {
    return this.url;
  }

  /**
   * Destructuring starts here at destinationType, so destinationId is not among the component
   * values.
   */
  public final DestinationType component1() {
    return this.destinationType;
  }

  public final String component2() {
    return this.version;
  }

  public final URI component3() {
    return this.url;
  }

  /**
   * version is the only parameter not null-checked, so it may be null.
   */
  public ServerInfo(String destinationId, DestinationType destinationType, String version, URI url) {
    Intrinsics.checkParameterIsNotNull(destinationId, "destinationId");
    Intrinsics.checkParameterIsNotNull(destinationType, "destinationType");
    Intrinsics.checkParameterIsNotNull(url, "url");
    this.destinationId = destinationId;
    this.destinationType = destinationType;
    this.version = version;
    this.url = url;
  }

  @Override
  public boolean equals(Object other) {
    // The same reference is equal at once. Otherwise the other object must be a ServerInfo whose
    // four fields are all equal, compared null-safely.
    if (this != other) {
      if (other instanceof ServerInfo) {
        ServerInfo serverInfo = (ServerInfo) other;
        if (Intrinsics.areEqual(this.destinationId, serverInfo.destinationId) && Intrinsics.areEqual(this.destinationType, serverInfo.destinationType) && Intrinsics.areEqual(this.version, serverInfo.version) && Intrinsics.areEqual(this.url, serverInfo.url)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    String destinationId = this.destinationId;
    // Combines the field hashes as ((h(id)*31 + h(type))*31 + h(version))*31 + h(url), and a null
    // field adds 0. For example, hashes 1, 2, a null version and 3 give ((31+2)*31+0)*31+3 =
    // 31716.
    int result = (destinationId != null ? destinationId.hashCode() : 0) * 31;
    DestinationType destinationType = this.destinationType;
    result = (result + (destinationType != null ? destinationType.hashCode() : 0)) * 31;
    String version = this.version;
    result = (result + (version != null ? version.hashCode() : 0)) * 31;
    URI url = this.url;
    return result + (url != null ? url.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "ServerInfo(destinationId=" + this.destinationId + ", destinationType=" + this.destinationType + ", version=" + this.version + ", url=" + this.url + ")";
  }
}
