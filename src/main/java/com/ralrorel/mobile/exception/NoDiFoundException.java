/*
 * Not-found error that quotes the given id as a destination in its message.
 */
package com.ralrorel.mobile.exception;

public final class NoDiFoundException extends NotFoundException {

    public NoDiFoundException(String id) {
        super("No destination with id:\"" + id + "\" found");
    }
}
