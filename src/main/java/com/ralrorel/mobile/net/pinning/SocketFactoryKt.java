/*
 * Wraps a single TrustManager in a fresh TLS SSLContext and returns that context's socket factory,
 * so sockets it creates check peers only through that manager.
 */
package com.ralrorel.mobile.net.pinning;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import kotlin.jvm.internal.Intrinsics;

public final class SocketFactoryKt {
    public static final SSLSocketFactory createSocketFactory(TrustManager $this$createSocketFactory) {
        try {
            Intrinsics.checkNotNullParameter($this$createSocketFactory, "$this$createSocketFactory");
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(null, new TrustManager[]{$this$createSocketFactory}, null);
            Intrinsics.checkNotNullExpressionValue(sslContext, "sslContext");
            SSLSocketFactory it = sslContext.getSocketFactory();
            Intrinsics.checkNotNullExpressionValue(it, "sslContext.socketFactory");
            return it;
        } catch (Throwable thrown) {
            // Failures such as NoSuchAlgorithmException or KeyManagementException propagate
            // unchanged, without a checked declaration.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
