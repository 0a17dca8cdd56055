/*
 * Zero-argument function object that does nothing and returns Unit. The shared INSTANCE is the
 * no-op callback handed to runWhenReady.
 */
package com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ViewerReadyCallback extends Lambda implements Function0 {

    static final ViewerReadyCallback INSTANCE = new ViewerReadyCallback();

    @Override
    public Object invoke() {
        execute();
        return Unit.INSTANCE;
    }

    ViewerReadyCallback() {
        super(0);
    }

    // Nothing has to run once the destination is ready.
    public final void execute() {
    }

}
