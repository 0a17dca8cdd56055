/*
 * Tags the server an error came from; it is printed by name in error messages.
 */
package com.ralrorel.mobile.exception;

public enum OriginatingServer {
    INFRASTRUCTURE,
    MOBILE,
    DESKTOP
}
