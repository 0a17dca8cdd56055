/*
 * Opens a Session from given credentials, optionally forcing a refresh.
 */
package com.ralrorel.mobile.desktop;

public interface ClientProvider {
    Session openSession(Credentials credentials, boolean refresh);
}
