/*
 * Checked error whose message names the missing API version number.
 */
package com.ralrorel.mobile.exception;

public final class ApiVersionNotFoundException extends Exception {
    public ApiVersionNotFoundException(int version) {
        super("API version " + version + " not found");
    }
}
