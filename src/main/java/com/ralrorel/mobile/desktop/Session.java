/*
 * Anything tied to a session exposes its Credentials through this one getter.
 */
package com.ralrorel.mobile.desktop;

public interface Session {
    Credentials getCredentials();
}
