/*
 * Describes a tagged, titled album with a creation time, whose thumbnails arrive lazily as a
 * sequence of lists.
 */
package com.ralrorel.mobile.desktop;

import java.util.List;

import kotlin.sequences.Sequence;

public interface Album extends ClientProvider, Session {
    List<String> getTags();

    String getTitle();

    long getCreatedTime();

    Sequence<List<Thumbnail>> getItems(boolean refresh, boolean override);
}
