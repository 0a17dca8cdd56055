/*
 * Stand-in for the backup agent of the paired computer (jobs J11, J12, J18 and browsing/restoring a computer
 * destination). The real agent runs on a computer of the local network, announces itself over Bonjour and shows a
 * pairing QR code; it cannot be had here. This one serves on the loopback address over TLS with the certificate of
 * agent.p12 (beside this file), prints the QR text the app scans (its URL, address, credentials and the certificate
 * fingerprint in the form net/pinning checks: Base64 of the MD5 digest of the DER encoding), signs the paired
 * username/password in, and keeps what the app uploads in the backup storage of the cloud stand-in, whose backup
 * API it serves to signed-in requests only.
 */
package com.ralrorel.stubs.agent;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackupAgent implements Closeable {
    private static final char[] STORE_PASSWORD = "agentpass".toCharArray();
    private static final Gson GSON = new Gson();

    private final HttpsServer server;
    private final String username;
    private final String password;
    private final String fingerprint;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /**
     * Starts the agent on 127.0.0.1:port (0 = any free port); api answers the signed-in requests. The credentials come
     * from the settings agent.username / agent.password, else a fresh password is made.
     */
    public BackupAgent(int port, HttpHandler api) throws Exception {
        this.username = System.getProperty("agent.username", "owner");
        this.password = System.getProperty("agent.password", UUID.randomUUID().toString());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile())) {
            keyStore.load(in, STORE_PASSWORD);
        }
        Certificate certificate = keyStore.getCertificate("agent");
        this.fingerprint = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(certificate.getEncoded()));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/1/accounts", this::accounts);
        server.createContext("/api/idp/v1/token", this::token);
        server.createContext("/", exchange -> {
            if (signedIn(exchange)) {
                api.handle(exchange);
            } else {
                send(exchange, 401, "{\"error\":\"unauthorized\"}");
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backup-agent");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static File keyStoreFile() {
        String path = System.getProperty("agent.keystore");
        return new File(path != null ? path : "stubs/server/com/ralrorel/stubs/agent/agent.p12");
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
        return GSON.toJson(qr);
    }

    /** GET api/1/accounts?login=: the account of a login is the paired one, served at the agent's own address. */
    private void accounts(HttpExchange exchange) throws IOException {
        String login = form(exchange.getRequestURI().getRawQuery()).get("login");
        if (!username.equalsIgnoreCase(login)) {
            send(exchange, 404, "{\"error\":\"unknown login\"}");
            return;
        }
        send(exchange, 200, GSON.toJson(Map.of("id", 1, "server_url", "/", "login", username)));
    }

    /** POST api/idp/v1/token (form grant_type=password, username, password): a token for the paired credentials. */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!username.equalsIgnoreCase(fields.get("username")) || !password.equals(fields.get("password"))) {
            send(exchange, 401, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, String> body = new LinkedHashMap<>();
        body.put("refresh_token", username);
        body.put("token_type", "bearer");
        body.put("id_token", token);
        body.put("access_token", token);
        body.put("login", username);
        send(exchange, 200, GSON.toJson(body));
    }

    /** A request is signed in by a token of this agent (bearer header or jwt query) or by the paired credentials. */
    private boolean signedIn(HttpExchange exchange) {
        String jwt = form(exchange.getRequestURI().getRawQuery()).get("jwt");
        if (jwt != null && tokens.contains(jwt)) {
            return true;
        }
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return false;
        }
        if (header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return tokens.contains(header.substring(7).trim());
        }
        if (header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.equals(username + ":" + password);
        }
        return false;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
