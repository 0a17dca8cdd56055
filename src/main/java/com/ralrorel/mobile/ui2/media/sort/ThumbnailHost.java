package com.ralrorel.mobile.ui2.media.sort;

import com.bumptech.glide.j_2;

import h.x;

public interface ThumbnailHost {
    j_2 getImageLoader();

    x getHttpClient();
}
