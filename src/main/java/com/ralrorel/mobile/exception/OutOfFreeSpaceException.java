/*
 * IOException that reports requested against available sizes and the path, for example
 * "requested=100, available=40".
 */
package com.ralrorel.mobile.exception;

import java.io.IOException;

public final class OutOfFreeSpaceException extends IOException {
    public OutOfFreeSpaceException(String requestedFilePath, long requested, long available) {
        super("Available free space is less than required: requested=" + requested + ", available=" + available + ", path=" + requestedFilePath);
    }
}
