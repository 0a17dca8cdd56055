package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.entity.QrCode;

import kotlin.y.d.k_2;

public final class QrCodeMapper {
    public static final DiscoveryConfig toDiscoveryConfig(QrCode qrCode) {
        k_2.f(qrCode, "qrCode");
        return new DiscoveryConfig(qrCode.getUrl(), qrCode.getBonjourService(), qrCode.getFingerprint(), qrCode.getIp());
    }
}
