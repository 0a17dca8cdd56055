/*
 * Sets the Glide request manager on a MessagesListFragment2 by direct field assignment, with no
 * null check.
 */
package com.ralrorel.mobile.ui2.files.restore.messages;

import com.bumptech.glide.RequestManager;
import com.ralrorel.mobile.ui2.messages.MessagesListFragment2;

public final class MessagesListInjector {
    public static void injectGlide(MessagesListFragment2 messagesListFragment, RequestManager glide) {
        messagesListFragment.glide = glide;
    }
}
