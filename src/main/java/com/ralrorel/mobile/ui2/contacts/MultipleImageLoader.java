package com.ralrorel.mobile.ui2.contacts;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.net.URI;
import java.util.List;

import kotlin.jvm.functions.Function1;

// Shows the photo of a contact that was merged from several contacts: tries their photo URIs in turn and keeps
// the first one that loads (handing it to onUriFound, so that the next bind asks for that one only). While none
// has loaded, and when none does, the view shows the default avatar.
final class MultipleImageLoader {
    private static final int SELECTION_MODE_ALPHA = 153;
    private static final int NORMAL_ALPHA = 255;

    private final RequestManager imageLoader;
    private final List<URI> uris;
    private final ImageView imageView;
    private final Bitmap defaultAvatar;
    private final boolean selectionMode;
    private final Function1<URI, ?> onUriFound;

    MultipleImageLoader(RequestManager imageLoader, List<URI> uris, ImageView imageView, Bitmap defaultAvatar,
                        boolean selectionMode, Function1<URI, ?> onUriFound) {
        this.imageLoader = imageLoader;
        this.uris = uris;
        this.imageView = imageView;
        this.defaultAvatar = defaultAvatar;
        this.selectionMode = selectionMode;
        this.onUriFound = onUriFound;
    }

    void start() {
        imageView.setImageBitmap(defaultAvatar);
        load(0);
    }

    private void load(final int index) {
        if (index >= uris.size()) {
            imageView.setImageBitmap(defaultAvatar);
            imageView.setImageAlpha(NORMAL_ALPHA);
            return;
        }
        final URI uri = uris.get(index);
        imageLoader.load(uri.toString()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.post(() -> load(index + 1));
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                imageView.setImageAlpha(selectionMode ? SELECTION_MODE_ALPHA : NORMAL_ALPHA);
                onUriFound.invoke(uri);
                return false;
            }
        }).into(imageView);
    }
}
