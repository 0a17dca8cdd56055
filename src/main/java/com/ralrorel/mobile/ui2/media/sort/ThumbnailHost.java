/*
 * Supplies a Glide request manager and an OkHttp client to its users.
 */
package com.ralrorel.mobile.ui2.media.sort;

import com.bumptech.glide.RequestManager;

import okhttp3.OkHttpClient;

public interface ThumbnailHost {
    RequestManager getImageLoader();

    OkHttpClient getHttpClient();
}
