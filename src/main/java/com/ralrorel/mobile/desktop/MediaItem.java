/*
 * Describes one photo or video with its location, host, dates, MIME type, size, and original and
 * thumbnail URIs.
 */
package com.ralrorel.mobile.desktop;

import java.net.URI;

public interface MediaItem extends Session {
    MediaType getMediaType();

    String getLocation();

    String getHostname();

    Long getDateTaken();

    Long getModifiedTime();

    String getMimeType();

    long getSize();

    URI getOriginalUri();

    URI getThumbnailUri();
}
