package com.ralrorel.mobile.destinations;

import static org.junit.Assert.assertEquals;

import com.ralrorel.mobile.entity.QrCode;

import java.util.Arrays;

import org.junit.Test;

/** The pairing QR code shown by the computer becomes the discovery settings the phone looks for it with. */
public class QrCodeMapperTest {
    @Test
    public void scannedCodeGivesUrlServiceFingerprintAndAddresses() {
        QrCode code = QrCode.Companion.fromJson("{\"bonjour_service\":\"Desk._backup._tcp\",\"url\":\"https://10.0.0.5:44445\","
                + "\"fingerprint\":\"AB:CD:EF\",\"ip\":[\"10.0.0.5\",\"192.168.1.7\"],\"ipv6\":[\"fe80::1\"],"
                + "\"username\":\"u\",\"password\":\"p\",\"destination\":{\"device_type\":\"desktop\",\"vendor\":\"X\"}}");

        DiscoveryConfig config = QrCodeMapper.toDiscoveryConfig(code);

        assertEquals("https://10.0.0.5:44445", config.getUrl());
        assertEquals("Desk._backup._tcp", config.getBonjourServiceName());
        assertEquals("AB:CD:EF", config.getFingerprint());
        assertEquals(Arrays.asList("10.0.0.5", "192.168.1.7"), config.getIps());
    }
}
