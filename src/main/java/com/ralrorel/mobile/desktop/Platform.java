/*
 * A client-provider session that defines the operating-system kinds it recognizes.
 */
package com.ralrorel.mobile.desktop;

public interface Platform extends ClientProvider, Session {

    public enum OsType {
        WINDOWS,
        LINUX,
        MAC_OS,
        UNKNOWN;
    }
}
