package com.ralrorel.mobile.ui2.files.browse.media.list;

import com.bumptech.glide.RequestManager;

public final class MediaListGlideInjector {
    public static void injectGlide(MediaListFragment2 instance, RequestManager glide) {
        instance.glide = glide;
    }
}
