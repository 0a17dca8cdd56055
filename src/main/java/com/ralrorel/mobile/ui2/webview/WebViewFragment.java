/*
 * Shows the URL from its arguments in a WebView with a toolbar progress bar, titled with the name
 * it was given. WebViewPresenter holds the loading logic: onViewCreated configures the WebView and
 * hands it to restoreWebView, and the chrome client forwards load progress to the presenter. The
 * presenter answers through updateProgress, onLoadComplete and onWebViewReady, each of which
 * refreshes the title host so the navigation icon follows the load. Back presses go to handleBack,
 * the lifecycle overrides pause, resume, save and destroy the WebView, and newInstance must be
 * used so EXTRA_NAME and EXTRA_URL exist.
 */
package com.ralrorel.mobile.ui2.webview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.BaseMvpFragment;
import com.ralrorel.mobile.ui2.Dismissable;
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner;
import com.ralrorel.mobile.ui2.ExpandableList;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.TitleHost;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.TreeStyle;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewFragment extends BaseMvpFragment<WebViewPresenter,WebViewView> implements WebViewView, Titled, ExpandableList, ExpandIndicatorOwner, Dismissable, Styled {

    public static final Companion Companion = new Companion(null);
    private final ExpandableList.ExpandMode collapseMode = ExpandMode.COLLAPSE;
    private ProgressBar progressBar;
    private WebView webView;
    private final boolean showsTitle = true;
    private final boolean showsBackArrow = true;
    private int menuRes;
    /**
     * Starts false; isFlat reports it and setExpanded changes it.
     */
    private boolean expanded;
    private int titleRes;
    /**
     * HIDDEN is the style getStyle reports for this screen.
     */
    private final TreeStyle toolbarStyle = TreeStyle.HIDDEN;
    private HashMap viewCache;


    @Override
    public boolean isExpandable() {
        // Always true, read from the constant showsBackArrow.
        return showsBackArrow;
    }

    @Override
    public boolean isExpanded() {
        return showsTitle;
    }

    @Override
    public int getPosition() {
        return menuRes;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isFlat() {
        return expanded;
    }

    @Override
    public int getLevel() {
        return titleRes;
    }

    @Override
    public ExpandMode getExpandMode() {
        return collapseMode;
    }


    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // fragment_webview must contain toolbar_progress, because the check below throws
        // otherwise.
        View oView = view.findViewById(R.id.toolbar_progress);
        Intrinsics.checkExpressionValueIsNotNull(oView, "view.findViewById(R.id.toolbar_progress)");

        this.progressBar = (ProgressBar) oView;
        // webView is null if the layout has no web_view; every use below checks for that first.
        this.webView = view.findViewById(R.id.web_view);
        WebSettings settings = this.webView != null ? this.webView.getSettings() : null;
        if (settings != null) {
            // 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK: cached resources are used even when stale,
            // and the network is used only when nothing is cached.
            settings.setCacheMode(1);
        }

        if (settings != null) {
            // Turns JavaScript on; the SuppressLint annotation on this method silences lint's
            // warning about it.
            settings.setJavaScriptEnabled(true);
        }

        if (this.webView != null) {
            WebView oView1 = this.webView;
            // 2 is View.LAYER_TYPE_HARDWARE, which renders the WebView into a hardware layer.
            oView1.setLayerType(2, null);
        }

        if (this.webView != null) {
            WebView oView1 = this.webView;
            oView1.setWebViewClient((WebViewClient) (new WebViewClient() {
                @Override
                public void onReceivedError(@NotNull WebView view, @NotNull WebResourceRequest request, @NotNull WebResourceError error) {
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    Intrinsics.checkParameterIsNotNull(request, "request");
                    Intrinsics.checkParameterIsNotNull(error, "error");
                    // WebResourceError.getDescription exists only from API 23, so on older devices
                    // no error message is shown from this callback.
                    if (Build.VERSION.SDK_INT >= 23) {
                        WebViewFragment.reportError(WebViewFragment.this, error.getDescription().toString());
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(@NotNull WebView view, @NotNull WebResourceRequest request) {
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    Intrinsics.checkParameterIsNotNull(request, "request");
                    // The default result is false, which lets the WebView load each navigation
                    // itself.
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageFinished(@NotNull WebView view, @NotNull String url) {
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    Intrinsics.checkParameterIsNotNull(url, "url");
                }
            }));
        }

        if (this.webView != null) {
            WebView oView1 = this.webView;
            oView1.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(@NotNull WebView view, int newProgress) {
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    // Each progress step goes to the presenter, which stores it and calls
                    // updateProgress here; at 100 it also calls onLoadComplete.
                    WebViewFragment.this.getPresenter().updateProgress(newProgress);
                }
            });
        }

        // Runs last, so both clients are attached before the page loads or its history is
        // restored. A first start loads the URL, and a recreation restores the state saved in
        // onSaveInstanceState.
        this.getPresenter().restoreWebView(this.webView, savedInstanceState);
    }

    @Override
    public void initPresenterDependencies() {
        // Missing arguments or a missing EXTRA_URL throw a NullPointerException, so a fragment
        // built without newInstance fails here.
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        String url = arguments.getString("EXTRA_URL");
        if (url != null) {
            Intrinsics.checkExpressionValueIsNotNull(url, "arguments!!.getString(EXTRA_URL)!!");
            WebViewPresenter oPresenter = WebViewPresenter.Companion.newInstance(url);
            oPresenter.setNavigator(this.getNavigation().create(SettingsNavigator.class, this.getContext(), this.getFragmentNavigation()));
            this.setPresenter(oPresenter);
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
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

    @Override
    public IndicatorType getIndicatorType() {
        // CROSS while a load sits between 1 and 99 percent, ARROW otherwise.
        return this.getPresenter().navigationIconFor(this.webView);
    }

    @Override
    public String getTitle() {
        // The title is EXTRA_NAME; a missing bundle or name throws a NullPointerException.
        Bundle arguments = this.getArguments();
        String name;
        if (arguments != null) {
            name = arguments.getString("EXTRA_NAME");
            if (name != null) {
                return name;
            }
        }

        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public boolean isDismissible() {
        // Returns handleBack's result: true when the presenter stopped a running load or went back
        // a page, and false when there is no WebView or nothing to undo.
        return this.getPresenter().handleBack(this.webView);
    }

    @Override
    public TreeStyle getStyle() {
        return this.toolbarStyle;
    }

    @Override
    public void onDestroy() {

        if (this.webView != null) {
            WebView oView = this.webView;
            // Releases the WebView in onDestroy, which comes after onDestroyView for this
            // fragment.
            oView.destroy();
        }

        super.onDestroy();
    }

    public void hideProgress() {
        // Throws if called before onViewCreated has set progressBar.
        if (this.progressBar != null) {
            ProgressBar oBar = this.progressBar;
            oBar.setVisibility(ProgressBar.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
    }

    @Override
    public void onLoadComplete() {
        // The bar is hidden before the title host refreshes, so the refresh already reads the
        // finished state and gets ARROW.
        this.hideProgress();
        // refreshes the title host, leaving its argument at the default
        TitleHost.Helper.refresh(this.getTitleHolder(), 0, 1, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.webView != null) {
            WebView oView = this.webView;
            oView.onPause();
        }

    }

    @Override
    public void onResume() {

        if (this.webView != null) {
            WebView oView = this.webView;
            oView.onResume();
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        super.onSaveInstanceState(outState);

        if (this.webView != null) {
            WebView oView = this.webView;
            // Writes the back and forward history into the same bundle that restoreWebView later
            // receives as savedInstanceState.
            oView.saveState(outState);
        }

    }

    @Override
    public void updateProgress(int progress) {
        // Each report shows the bar, sets its level and refreshes the title host so
        // getIndicatorType can swap the icon. At 40 the icon is a CROSS, and reaching 100 leads
        // through onLoadComplete to a hidden bar. Throws if progressBar is unset.
        if (this.progressBar != null) {
            ProgressBar oBar = this.progressBar;
            oBar.setVisibility(ProgressBar.VISIBLE);
            oBar = this.progressBar;
            oBar.setProgress(progress);
            TitleHost.Helper.refresh(this.getTitleHolder(), 0, 1, null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
    }

    @Override
    public void onWebViewReady() {
        // Refreshes the title host once the page has started loading or been restored, so the
        // title and icon match it.
        TitleHost.Helper.refresh(this.getTitleHolder(), 0, 1, null);
    }

    /**
     * A static helper that lets the anonymous WebViewClient show an error message on its fragment.
     */
    public static final void reportError(WebViewFragment fragment, String errorText) {
        fragment.showErrorMessage(errorText);
    }

    /** The companion's factory as a static method, for the Kotlin callers. */
    public static WebViewFragment newInstance(@NotNull String name, @NotNull String url) {
        return Companion.newInstance(name, url);
    }

    public static final class Companion {
        /**
         * Stores the name and URL under the keys that getTitle and initPresenterDependencies read.
         */
        public final WebViewFragment newInstance(@NotNull String name,@NotNull String url) {
            WebViewFragment oNewInstance = new WebViewFragment();
            Bundle oBundle = new Bundle();
            oBundle.putString("EXTRA_NAME",name);
            oBundle.putString("EXTRA_URL", url);
            oNewInstance.setArguments(oBundle);
            return oNewInstance;
        }


        public Companion(DefaultConstructorMarker gm) {
            this();
        }

        private Companion() {
        }
    }

}
