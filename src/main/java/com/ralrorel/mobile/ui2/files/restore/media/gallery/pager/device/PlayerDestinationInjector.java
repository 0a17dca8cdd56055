package com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.device;

import com.ralrorel.mobile.device.DeviceInfo;

public final class PlayerDestinationInjector {

    /**
     * Assigns the field directly, so androidDevice has to stay non-private.
     */
    public static void injectAndroidDevice(PlayerDestinationFragment playerDestinationFragment, DeviceInfo deviceInfo) {
        playerDestinationFragment.androidDevice = deviceInfo;
    }

}
