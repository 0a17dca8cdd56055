/*
 * Describes a thumbnail by etag, format, integer type code and path.
 */
package com.ralrorel.mobile.desktop;

public interface Thumbnail extends Session {
    String getEtag();

    String getFormat();

    int getType();

    String getPath();
}
