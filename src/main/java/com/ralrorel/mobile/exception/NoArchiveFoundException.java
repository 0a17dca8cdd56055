/*
 * Not-found error that quotes the missing archive id in its message.
 */
package com.ralrorel.mobile.exception;

public final class NoArchiveFoundException extends NotFoundException {

    public NoArchiveFoundException(String id) {
        super("No archive with id:\"" + id + "\" found");
    }
}
