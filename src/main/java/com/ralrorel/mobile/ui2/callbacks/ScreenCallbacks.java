/*
 * Screen view contract adding refresh and dismiss to MvpView.
 */
package com.ralrorel.mobile.ui2.callbacks;

import com.ralrorel.mobile.ui2.MvpView;

public interface ScreenCallbacks extends MvpView {
    void refresh();
    void dismiss();
}
