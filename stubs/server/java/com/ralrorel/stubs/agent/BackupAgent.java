/*
 * Stand-in for the backup agent of the paired computer (jobs J11, J12, J18 and browsing/restoring a computer
 * destination). The real agent runs on a computer of the local network, announces itself over Bonjour and shows a
 * pairing QR code; it cannot be had here. This one serves on the loopback address over TLS with the certificate of
 * agent.p12 (beside this file) and prints the QR text the app scans: its URL and address, the paired credentials and
 * the certificate fingerprint in the form net/pinning checks (Base64 of the MD5 digest of the DER encoding).
 * Behind TLS it answers as the cloud stand-in does (the app speaks the same sign-in, platform and backup API to a
 * computer), with one account, the paired username/password, whose backup storage is kept here; it has no account
 * service (registration, password reset).
 */
package com.ralrorel.stubs.agent;

import com.google.gson.GsonBuilder;
import com.ralrorel.stubs.cloud.CloudServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackupAgent implements Closeable {
    private static final char[] STORE_PASSWORD = "agentpass".toCharArray();

    private final HttpsServer server;
    private final CloudServer service;
    private final String username;
    private final String password;
    private final String fingerprint;

    /**
     * Starts the agent on 127.0.0.1:port (0: any free port). The paired credentials come from the settings
     * agent.username / agent.password, else a fresh password is made; agent.keystore names another key store.
     */
    public BackupAgent(int port) throws Exception {
        this.username = System.getProperty("agent.username", "owner");
        this.password = System.getProperty("agent.password", UUID.randomUUID().toString());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile())) {
            keyStore.load(in, STORE_PASSWORD);
        }
        byte[] certificate = keyStore.getCertificate("agent").getEncoded();
        this.fingerprint = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(certificate));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/v2/auth/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        service = CloudServer.on(server);
        service.register(username, password, "en", "US");
    }

    /** The agent.keystore setting, else agent.p12 of the project in the working folder or the one this was built in. */
    private static File keyStoreFile() throws Exception {
        String path = System.getProperty("agent.keystore");
        if (path != null) {
            return new File(path);
        }
        String inProject = "stubs/server/java/com/ralrorel/stubs/agent/agent.p12";
        if (new File(inProject).exists()) {
            return new File(inProject);
        }
        File classes = new File(BackupAgent.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return new File(classes.getParentFile().getParentFile(), inProject);
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The JSON text of the pairing QR code (the fields of entity/QrCode). */
    public String qrText() {
        Map<String, Object> destination = new LinkedHashMap<>();
        destination.put("device_type", "desktop");
        destination.put("os", System.getProperty("os.name"));
        destination.put("vendor", "backup agent stand-in");
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("bonjour_service", "backup-agent._mobilebackup._tcp");
        qr.put("destination", destination);
        qr.put("ip", List.of("127.0.0.1"));
        qr.put("ipv6", List.of());
        qr.put("password", password);
        qr.put("url", url());
        qr.put("username", username);
        qr.put("version", "1.0");
        qr.put("fingerprint", fingerprint);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(qr);
    }

    @Override
    public void close() {
        service.stop();
    }

    /** Runs the agent as its own process: prints its URL and QR text and serves until killed. Argument: the port. */
    public static void main(String[] args) throws Exception {
        BackupAgent agent = new BackupAgent(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backup agent stand-in at " + agent.url());
        System.out.println("Pairing QR code text: " + agent.qrText());
        Thread.currentThread().join();
    }
}
