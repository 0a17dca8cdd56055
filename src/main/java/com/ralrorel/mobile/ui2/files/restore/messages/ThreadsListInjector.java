/*
 * Sets the Glide request manager on a ThreadsListFragment by direct field assignment, with no null
 * check.
 */
package com.ralrorel.mobile.ui2.files.restore.messages;

import com.bumptech.glide.RequestManager;
import com.ralrorel.mobile.ui2.messages.ThreadsListFragment;

public final class ThreadsListInjector {
    public static void injectGlide(ThreadsListFragment threadsListFragment, RequestManager glide) {
        threadsListFragment.glide = glide;
    }
}
