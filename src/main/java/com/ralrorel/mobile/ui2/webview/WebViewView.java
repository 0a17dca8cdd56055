/*
 * Calls WebViewPresenter makes on its view for progress, completion and readiness.
 */
package com.ralrorel.mobile.ui2.webview;

import com.ralrorel.mobile.ui2.MvpView;

public interface WebViewView extends MvpView {
    void onLoadComplete();

    void updateProgress(int updateProgress);

    void onWebViewReady();
}
