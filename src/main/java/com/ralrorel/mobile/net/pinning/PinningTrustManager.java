/*
 * An X509TrustManager that accepts a server chain when any of its certificates has an MD5 digest
 * equal to a Base64-decoded pinned value. Client checks and the accepted-issuer list are passed to
 * the platform's default X509 trust manager. Factory.create builds that delegate from a
 * TrustManagerFactory initialised with a null KeyStore and passes in the pinned string. Checked
 * failures anywhere in the path are rethrown unwrapped through sneakyThrow.
 */
package com.ralrorel.mobile.net.pinning;

import android.util.Base64;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PinningTrustManager implements X509TrustManager {
    /**
     * Shared factory instance; its constructor ignores the DefaultConstructorMarker argument, so
     * null is passed.
     */
    public static final Factory factory = new Factory(null);
    private final X509TrustManager delegate;
    /**
     * Raw digest bytes to compare against; null when no pin string was given.
     */
    private final byte[] expectedFingerprint;

    private PinningTrustManager(String fingerpring, X509TrustManager delegate) {
        this.delegate = delegate;
        // Decodes with flag 0 (Base64.DEFAULT); a malformed string makes decode throw
        // IllegalArgumentException here, at construction.
        this.expectedFingerprint = fingerpring != null ? Base64.decode(fingerpring, 0) : null;
    }

    /**
     * Public overload used by Factory.create; the marker argument is ignored and the call forwards
     * to the private constructor.
     */
    public PinningTrustManager(String fingerpring, X509TrustManager x509TrustManager, DefaultConstructorMarker defaultConstructorMarker) {
        this(fingerpring, x509TrustManager);
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client authentication is left entirely to the delegate.
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A null chain or authType fails here, before any digest is taken.
        Intrinsics.checkNotNullParameter(chain, "chain");
        Intrinsics.checkNotNullParameter(authType, "authType");
        int length = chain.length;
        boolean matched = false;
        int i = 0;
        // The chain is accepted as soon as one of its certificates matches the pinned fingerprint.
        while (true) {
            if (i >= length) {
                break;
            }
            Certificate certificate = chain[i];
            // If encoding or hashing fails, the exception escapes checkServerTrusted instead of
            // counting as a mismatch.
            if (matchesFingerprint(certificate)) {
                matched = true;
                break;
            }
            i++;
        }
        // No certificate matched, which includes an empty chain; the handshake fails with this
        // CertificateException.
        if (!matched) {
            throw new CertificateException("Certificate fingerprint is different than expected");
        }
    }

    @Override // javax.net.ssl.X509TrustManager
    public X509Certificate[] getAcceptedIssuers() {
        // The issuer list comes from the delegate, so it reflects the platform's default CA
        // certificates rather than the pin.
        return this.delegate.getAcceptedIssuers();
    }

    private final boolean matchesFingerprint(Certificate certificate) throws CertificateEncodingException {
        try {
            byte[] expected = this.expectedFingerprint;
            if (expected == null) {
                // Without a pinned fingerprint every certificate is accepted.
                return true;
            }
            // MD5 over the DER bytes from getEncoded(), so the pin must be the 16-byte MD5 of the
            // whole certificate, Base64-encoded.
            byte[] digest = MessageDigest.getInstance("MD5").digest(certificate.getEncoded());
            Intrinsics.checkNotNullExpressionValue(digest, "digestBytes");
            // Arrays.equals also fails on a length mismatch, so a pin of any other hash size never
            // matches.
            return Arrays.equals(expected, digest);
        } catch (Throwable thrown) {
            // Any failure, including NoSuchAlgorithmException or CertificateEncodingException, is
            // rethrown unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable propagates as-is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Pairs the default X509 trust manager with the pin; a null pinnedHashBase64 yields a
         * manager with no pin.
         */
        public final PinningTrustManager create(String pinnedHashBase64) {
            try {
                TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default CA certificates.
                instance.init((KeyStore) null);
                Intrinsics.checkNotNullExpressionValue(instance, "TrustManagerFactory\n    …init(null as KeyStore?) }");
                TrustManager[] trustManagers = instance.getTrustManagers();
                Intrinsics.checkNotNullExpressionValue(trustManagers, "TrustManagerFactory\n    …           .trustManagers");
                ArrayList arrayList = new ArrayList();
                // Keeps only X509 managers; CollectionsKt.first then takes the first one and
                // throws NoSuchElementException if none exists, which is rethrown below.
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        arrayList.add(trustManager);
                    }
                }
                return new PinningTrustManager(pinnedHashBase64, (X509TrustManager) CollectionsKt.first(arrayList), null);
            } catch (Throwable thrown) {
                // Failures such as NoSuchAlgorithmException or KeyStoreException leave create
                // unwrapped.
                throw sneakyThrow(thrown);
            }
        }
    }
}
