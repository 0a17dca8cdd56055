/*
 * Converts a QrCode into a DiscoveryConfig by copying its URL, Bonjour service, fingerprint and IP
 * list unchanged.
 */
package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.entity.QrCode;

import kotlin.jvm.internal.Intrinsics;

public final class QrCodeMapper {
    public static final DiscoveryConfig toDiscoveryConfig(QrCode qrCode) {
        Intrinsics.checkNotNullParameter(qrCode, "qrCode");
        return new DiscoveryConfig(qrCode.getUrl(), qrCode.getBonjourService(), qrCode.getFingerprint(), qrCode.getIp());
    }
}
