/*
 * Root checked error for authorization failures, built from a code and a message.
 */
package com.ralrorel.mobile.exception;

public class AuthorizeException extends Exception {
    public AuthorizeException(int code, String message) {
        super(message);
    }
}
