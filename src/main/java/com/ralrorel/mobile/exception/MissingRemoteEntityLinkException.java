package com.ralrorel.mobile.exception;

import com.ralrorel.mobile.resource.ResourceId;

public final class MissingRemoteEntityLinkException extends InvalidServerDataException {

    public MissingRemoteEntityLinkException(ResourceId resourceId, String linkKey) {
        super("Resource " + resourceId + " doesn't contain a link '" + linkKey + "'", null, 2, null);
    }
}
