/*
 * Server-data error for a resource that lacks a named link; the message shows the resource and the
 * link key, and the cause is null.
 */
package com.ralrorel.mobile.exception;

import com.ralrorel.mobile.desktop.Credentials;

public final class MissingRemoteEntityLinkException extends InvalidServerDataException {

    public MissingRemoteEntityLinkException(Credentials resourceId, String linkKey) {
        super("Resource " + resourceId + " doesn't contain a link '" + linkKey + "'", null, 2, null);
    }
}
