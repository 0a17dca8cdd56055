/*
 * Base checked error for lookups that found nothing; it carries a message only.
 */
package com.ralrorel.mobile.exception;

public class NotFoundException extends Exception {
    public NotFoundException(String message) {
        super(message);
    }
}
