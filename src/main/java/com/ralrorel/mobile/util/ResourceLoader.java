package com.ralrorel.mobile.util;

/**
 * Describes an error for the user in the app's language.
 */
public interface ResourceLoader {
    String describe(Throwable cause, ErrorCategory exceptionClass);
}
