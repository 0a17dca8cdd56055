package com.ralrorel.mobile.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api.interceptor.LocalHostnameVerifier;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.destinations.QrCodeMapper;
import com.ralrorel.mobile.entity.QrCode;
import com.ralrorel.mobile.net.pinning.PinningTrustManager;
import com.ralrorel.mobile.net.pinning.SocketFactoryKt;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.stubs.agent.BackupAgent;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLHandshakeException;

import kotlin.Pair;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: the phone pairs with the computer's agent from the text of its QR code. */
@RunWith(RobolectricTestRunner.class)
public class PairingWithAgentTest {
    private Pair<String, Integer> storedServer;

    @Test
    public void findsTheAgentOfTheQrCodeAndTrustsOnlyItsCertificate() throws Exception {
        try (BackupAgent agent = new BackupAgent(0, exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        })) {
            QrCode qrCode = QrCode.Companion.fromJson(agent.qrText());
            DiscoveryConfig config = QrCodeMapper.toDiscoveryConfig(qrCode);
            DiscoveryResult found = new DiscoveryService().discover(RuntimeEnvironment.getApplication(), config, 10000L);
            assertEquals(new DiscoveryResult("127.0.0.1", java.net.URI.create(qrCode.getUrl()).getPort()), found);
            storedServer = new Pair<>(found.getIp(), found.getPort());

            Request request = new Request.Builder().url("https://desktop.local:" + found.getPort() + "/api/1/accounts?login="
                    + qrCode.getUsername()).build();
            try (Response response = client(config.getFingerprint(), config).newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            String otherPin = "qO9WmMwuM+7NSOVcWUgeYw==";
            assertThrows(SSLHandshakeException.class, () -> client(otherPin, config).newCall(request).execute());
        }
    }

    /** The client of a local destination as di/modules/NetworkModule2.buildClient makes it. */
    private OkHttpClient client(String pin, DiscoveryConfig config) {
        ArchiveItemState state = (ArchiveItemState) Proxy.newProxyInstance(ArchiveItemState.class.getClassLoader(),
                new Class<?>[]{ArchiveItemState.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCounter": return storedServer;
                        case "setCounter": storedServer = (Pair<String, Integer>) args[0]; return null;
                        case "getStorageType": return config;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        PinningTrustManager pinning = PinningTrustManager.factory.create(pin);
        return new OkHttpClient.Builder()
                .addInterceptor(new DiscoveryInterceptor(RuntimeEnvironment.getApplication(), state, new DiscoveryService()))
                .hostnameVerifier(new LocalHostnameVerifier(DestinationType.LOCAL))
                .sslSocketFactory(SocketFactoryKt.createSocketFactory(pinning), pinning)
                .build();
    }
}
