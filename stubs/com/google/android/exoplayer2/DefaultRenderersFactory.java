// Stand-in for ExoPlayer's DefaultRenderersFactory (exoplayer-core 2.11, not served here): the stand-in player renders
// nothing; the factory keeps the context and the extension mode that the caller sets.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    private final Context context;
    private int extensionRendererMode = EXTENSION_RENDERER_MODE_OFF;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        this.extensionRendererMode = extensionRendererMode;
        return this;
    }

    public int getExtensionRendererMode() {
        return extensionRendererMode;
    }

    public Context getContext() {
        return context;
    }
}
