/*
 * Describes a session-bound endpoint by label, host, addresses, URI and protocol.
 */
package com.ralrorel.mobile.desktop;

import java.net.URI;
import java.util.List;

public interface Endpoint extends Session {
    List<String> getAddresses();

    String getHost();

    String getLabel();

    URI getUri();

    String getProtocol();
}
