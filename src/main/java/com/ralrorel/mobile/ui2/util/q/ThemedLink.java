package com.ralrorel.mobile.ui2.util.q;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralrorel.mobile.Styleables;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * A clickable link span that takes its colors from the theme.
 * A click goes to the OnLinkClickListener if one is set; otherwise urls of the scheme "myapp"
 * are passed to handleAppLink and other urls are opened as usual.
 * @see BaseLinkSpan
 */
public final class ThemedLink extends BaseLinkSpan {

    private ThemedLink.OnLinkClickListener listener;

    public final void setOnLinkClickListener(ThemedLink.OnLinkClickListener listener) {
        this.listener = listener;
    }

    public ThemedLink(String url, Context context) {
        super(url);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");
        // The indices follow the attribute order of Styleables.ThemedLink. Each getColor falls
        // back to the color the base constructor set when the theme leaves it undefined.
        TypedArray array = context.getTheme().obtainStyledAttributes(Styleables.ThemedLink);
        Intrinsics.checkNotNullExpressionValue(array, "context.theme.obtainStyl\u2026s(R.styleable.ThemedLink)");
        this.setTextColor(array.getColor(1, this.getTextColor()));
        this.setBackgroundColor(array.getColor(0, this.getBackgroundColor()));
        this.setPressedTextColor(array.getColor(3, this.getPressedTextColor()));
        this.setPressedBackgroundColor(array.getColor(2, this.getPressedBackgroundColor()));
        Unit unit = Unit.INSTANCE;
        // Recycled only after every read; a TypedArray must not be read once recycled.
        array.recycle();
    }

    private final void handleAppLink(Context context, Uri uri) {

    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        // The listener gets the url even when it is empty. The empty check below guards only the
        // default handling.
        if(listener!=null) {
            listener.onUrlClick(this.getURL());
            return;
        }

        if (TextUtils.isEmpty(this.getURL())) {
            return;
        }

        Uri uri = Uri.parse(this.getURL());
        Context mContext = widget.getContext();
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        // The comparison is case-sensitive against the parsed scheme, so "MyApp:" goes to super
        // and opens like any other url.
        if (Intrinsics.areEqual("myapp", uri.getScheme())) {

            Intrinsics.checkNotNullExpressionValue(mContext, "context");
            handleAppLink(mContext, uri);

        } else {
            // URLSpan.onClick starts an ACTION_VIEW intent for the url.
            super.onClick(widget);
        }
    }

    /**
     * An interface to get callback when url link is clicked. It will not automatically open the default browser,
     * so you need to handle that yourself.
     */
    public interface OnLinkClickListener {
        public void onUrlClick(String url);
    }
}
