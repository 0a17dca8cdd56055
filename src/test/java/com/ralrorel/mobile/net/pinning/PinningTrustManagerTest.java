package com.ralrorel.mobile.net.pinning;

import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinningTrustManagerTest {
    /** Self-signed certificates (CN=a, CN=b); the pin is the Base64 of the MD5 digest of a's DER encoding. */
    private static final X509Certificate A = cert(
            "MIIBbzCCARWgAwIBAgIUZVQNF0De7LG0KzwQYxiDGFnTKeMwCgYIKoZIzj0EAwIw"
            + "DDEKMAgGA1UEAwwBYTAgFw0yNjEyMTAyMjM0MTdaGA8yMTI2MTExNjIyMzQxN1ow"
            + "DDEKMAgGA1UEAwwBYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABKU1uSxM7YBQ"
            + "KQqhiH7pZHxJ1TwVH9BfAoz5fz0bLBJwnVh4WFCC7hNHoLgwQQ7PXix68ekva50p"
            + "TEUnZL+BBdCjUzBRMB0GA1UdDgQWBBSIa8F+g7JIDX+mStCu/klSwbPB8DAfBgNV"
            + "HSMEGDAWgBSIa8F+g7JIDX+mStCu/klSwbPB8DAPBgNVHRMBAf8EBTADAQH/MAoG"
            + "CCqGSM49BAMCA0gAMEUCIEzmGT/CpXSHsL1wNZg/ZPx+QDLVsc0eyCSccDjdqRmT"
            + "AiEA5CDXlM13Y8JKuN5VnaaKIQtjw7AUkvfDQ7uOB5/oO6Y=");
    private static final String PIN_A = "qO9WmMwuM+7NSOVcWUgeYw==";
    private static final X509Certificate B = cert(
            "MIIBbjCCARWgAwIBAgIUUD0WiSVvmtb27gt/CGq84iYFvaQwCgYIKoZIzj0EAwIw"
            + "DDEKMAgGA1UEAwwBYjAgFw0yNjEyMTAyMjM0MTdaGA8yMTI2MTExNjIyMzQxN1ow"
            + "DDEKMAgGA1UEAwwBYjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABAlOg2sk6NU0"
            + "DeuMAYH+juoHuVHbVq5iWNuUuAx1bVYH5NHGpcRrKINguwYKzO+92bWPlhUSh3lR"
            + "AVfQ8ku7tsGjUzBRMB0GA1UdDgQWBBQIwsg8RAsI+AvQCJSyV2YgEK9YDzAfBgNV"
            + "HSMEGDAWgBQIwsg8RAsI+AvQCJSyV2YgEK9YDzAPBgNVHRMBAf8EBTADAQH/MAoG"
            + "CCqGSM49BAMCA0cAMEQCIBZbLeHzWfmWLGwnwKerxZKWsGcFXKmSCJtoEHMoKH0K"
            + "AiBxolPuJ/ZR8TOUKciHgtNfweOkdDG+9pGDv5DXZqxwbg==");

    private static X509Certificate cert(String base64) {
        try {
            String pem = "-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n";
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
        } catch (CertificateException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void acceptsOnlyChainsContainingThePinnedCertificate() throws Exception {
        PinningTrustManager manager = PinningTrustManager.factory.create(PIN_A);
        manager.checkServerTrusted(new X509Certificate[]{A}, "ECDHE_ECDSA");
        manager.checkServerTrusted(new X509Certificate[]{B, A}, "ECDHE_ECDSA");
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(new X509Certificate[]{B}, "ECDHE_ECDSA"));
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(new X509Certificate[0], "ECDHE_ECDSA"));
    }

    @Test
    public void withoutPinAcceptsAnyServerCertificate() throws Exception {
        // used for local servers whose fingerprint is not known yet: even self-signed certificates pass
        PinningTrustManager manager = PinningTrustManager.factory.create(null);
        manager.checkServerTrusted(new X509Certificate[]{B}, "ECDHE_ECDSA");
        assertThrows(CertificateException.class, () -> manager.checkServerTrusted(new X509Certificate[0], "ECDHE_ECDSA"));
    }
}
