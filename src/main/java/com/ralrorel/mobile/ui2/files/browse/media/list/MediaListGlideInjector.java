package com.ralrorel.mobile.ui2.files.browse.media.list;

import com.bumptech.glide.RequestManager;

public final class MediaListGlideInjector {
    public static void injectGlide(MediaListPresenter instance, RequestManager glide) {
        instance.glide = glide;
    }
}
