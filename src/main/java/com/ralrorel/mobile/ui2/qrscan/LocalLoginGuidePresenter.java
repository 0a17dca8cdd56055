/*
 * Presenter for the local login guide screen. It registers its tag with ViewStatePresenter and
 * empties its cache map when the view is destroyed. It hands a chosen LoginType to the navigation
 * presenter's QR-scan entry point.
 */
package com.ralrorel.mobile.ui2.qrscan;

import com.ralrorel.mobile.navigation.BackupsNavigationPresenter;
import com.ralrorel.mobile.ui2.ViewStatePresenter;
import com.ralrorel.mobile.ui2.LocalLoginGuideView;
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class LocalLoginGuidePresenter
extends ViewStatePresenter<LocalLoginGuideView, BackupsNavigationPresenter> {
    private static final String TAG;
    private HashMap cache9;

    static {
        TAG = "LocalLoginGuidePresenter";
    }

    public LocalLoginGuidePresenter() {
        this.setTag(TAG);
    }

    /**
     * A null map is left as it is, so calling this before any cache exists does nothing.
     */
    public void clearCache() {
        HashMap hashMap = this.cache9;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public final void selectLoginType(LoginType loginType) {
        // A null loginType throws here, before any navigation happens.
        Intrinsics.checkNotNullParameter(loginType, "loginType");
        this.getNavigationPresenter().onScanQrCodeClick(loginType);
    }
}
