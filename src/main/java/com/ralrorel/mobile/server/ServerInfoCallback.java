/*
 * Callback with one method for full server details and another for a bare server URL.
 */
package com.ralrorel.mobile.server;

import java.net.URI;

public interface ServerInfoCallback {
  void onServerInfo(ServerInfo serverInfo);

  void onServerUrl(URI url);
}
