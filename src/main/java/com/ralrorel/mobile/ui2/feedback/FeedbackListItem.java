/*
 * Immutable pair of a display position and an image URI. A null URI marks the placeholder entry
 * rather than an attachment.
 */
package com.ralrorel.mobile.ui2.feedback;

import android.net.Uri;

public final class FeedbackListItem {
    private final int position;
    private final Uri uri;

    public FeedbackListItem(int position, Uri uri) {
        this.position = position;
        this.uri = uri;
    }

    public final int getPosition() {
        return this.position;
    }

    public final Uri getUri() {
        return this.uri;
    }
}
