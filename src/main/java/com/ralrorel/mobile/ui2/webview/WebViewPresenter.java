/*
 * Keeps the page-load state for WebViewFragment: the URL in its own arguments and the last
 * reported progress. It loads or restores the WebView, turns progress reports into calls on the
 * view, and uses the progress to choose the navigation icon and what a back press does.
 */
package com.ralrorel.mobile.ui2.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner;
import com.ralrorel.mobile.ui2.ViewStatePresenter;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewPresenter extends ViewStatePresenter<WebViewView, SettingsNavigator> {
    public static final Companion Companion = new Companion(null);
    /**
     * -1 means no load is running; the constructor sets it and each load resets it on reaching
     * 100.
     */
    private int progressValue;
    private HashMap viewCache;


    private final boolean hasProgress() {
        return this.progressValue > 0;
    }

    public final ExpandIndicatorOwner.IndicatorType navigationIconFor(@Nullable WebView webView) {

        // A progress of 40 gives CROSS. While 100 is being reported the value is briefly 100, so
        // the refresh triggered by that report already gets ARROW.
        if (webView != null && this.progressValue > 0 && this.progressValue != 100) {
            return ExpandIndicatorOwner.IndicatorType.CROSS;
        }

        return ExpandIndicatorOwner.IndicatorType.ARROW;
    }

    public final boolean handleBack(@Nullable WebView webView) {

        if (webView == null) {
            return false;
        }

        // A back press first cancels a running load, then steps back in history; returning false
        // leaves the press to the caller.
        if (this.hasProgress()) {
            this.cancelLoading(webView);
            return true;
        }

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    public final void restoreWebView(@Nullable WebView webView,@Nullable Bundle savedInstanceState) {

        // A first start loads EXTRA_URL from the presenter's own arguments and throws if they are
        // missing; otherwise it restores the history the fragment saved. Both paths end with
        // onWebViewReady.
        if (savedInstanceState == null) {
            if (webView != null) {
                Bundle arguments = this.getArguments();
                if (arguments == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                String url = arguments.getString("EXTRA_URL");
                webView.loadUrl(url);
            }
        } else if (webView != null) {
            webView.restoreState(savedInstanceState);
        }

        WebViewView viewState = this.getViewState();
        viewState.onWebViewReady();
    }

    public final void cancelLoading(@Nullable WebView webView) {

        if (webView != null) {
            webView.stopLoading();
        }

        // onLoadComplete runs even when webView is null, so the progress bar is still hidden.
        this.getViewState().onLoadComplete();
    }

    public final void updateProgress(int progress) {

        this.progressValue = progress;
        this.getViewState().updateProgress(this.progressValue);
        // At 100 the view hears the load finished and the value drops to -1, so hasProgress turns
        // false and the next back press goes to history.
        if (this.progressValue == 100) {
            this.getViewState().onLoadComplete();
            this.progressValue = -1;
        }
    }

    public static final class Companion {
        public final WebViewPresenter newInstance(@NotNull String url) {
            Intrinsics.checkParameterIsNotNull(url, "url");
            WebViewPresenter oWebViewPresenter = new WebViewPresenter();
            Bundle oBundle = new Bundle();
            oBundle.putString("EXTRA_URL", url);
            oWebViewPresenter.setArguments(oBundle);
            return oWebViewPresenter;
        }


        public Companion(DefaultConstructorMarker gm) {
            this();
        }

        private Companion() {
        }
    }

    public WebViewPresenter() {
        this.setTag("WebViewPresenter");
        // Starting at -1 means a new presenter sees no load in progress.
        this.progressValue = -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }


}
