/*
 * Assigns a Glide RequestManager to a presenter's public field from outside that class.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

public final class RequestManagerSetter {
    public static void setRequestManager(MediaViewerPresenter instance, com.bumptech.glide.RequestManager requestManager) {
        instance.requestManager = requestManager;
    }
}
