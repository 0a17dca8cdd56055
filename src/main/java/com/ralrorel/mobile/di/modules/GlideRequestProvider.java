package com.ralrorel.mobile.di.modules;

import android.content.Context;
import com.ralrorel.mobile.destinations.Destination;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import java.io.InputStream;

public final class GlideRequestProvider {

    /**
     * Create instance of {@link RequestManager} for given context and destination item
     *
     * @param context original context
     * @param destinationItem destination item to create request manager for
     * @return created request manager instance
     */
    public RequestManager createRequestManager(Context context, Destination destinationItem) {
        Glide glide = Glide.get(context);
        // load GlideUrl models through OkHttp with the destination's client
        glide.getRegistry().replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(destinationItem.getRxScheduler())
        );

        // AUTOMATIC lets Glide choose what to cache on disk per data source. These options become
        // the defaults for every load made through this manager.
        RequestManager requestManager = glide
                .getRequestManagerRetriever()
                .get(context)
                .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));

        return requestManager;
    }
}
