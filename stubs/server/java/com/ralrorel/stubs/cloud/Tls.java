package com.ralrorel.stubs.cloud;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-in for the cloud service (see CloudServer): its HTTPS side and the way the app's fixed feedback
 * address (App.kt: https://cloud.example/feedback/) reaches it. A self-signed certificate for cloud.example,
 * localhost and 127.0.0.1 is made with the JDK's keytool; an HTTPS listener serves the same requests as the plain one;
 * a small HTTP proxy answers CONNECT for cloud.example by tunnelling to that listener (other hosts are refused). The
 * app's JVM uses it through its standard settings: https.proxyHost/https.proxyPort and a trust store holding the
 * certificate ({@link #clientProperties()}).
 */
final class Tls implements AutoCloseable {
    /** The fixed host names of the code that the proxy leads to the stand-in. */
    static final Set<String> TUNNELED_HOSTS = Set.of("cloud.example");
    static final String PASSWORD = "changeit";

    private final HttpsServer https;
    private final ServerSocket proxy;
    private final Path trustStore;
    private final ExecutorService executor;

    Tls(com.sun.net.httpserver.HttpHandler handler, ExecutorService executor) throws Exception {
        this.executor = executor;
        Path dir = Files.createTempDirectory("cloud-stand-in-tls");
        Path keyStoreFile = dir.resolve("server.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=cloud.example", "-ext", "SAN=dns:cloud.example,dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStoreFile.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        Certificate certificate = keys.getCertificate("cloud");
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("cloud-stand-in", certificate);
        trustStore = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.setExecutor(executor);
        https.createContext("/", handler);
        https.start();

        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptTunnels);
    }

    /** The HTTPS URL of the stand-in on loopback, ending with "/". */
    String httpsUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    /** The JVM settings that lead the app's fixed feedback address to the stand-in and make it trust the certificate. */
    Map<String, String> clientProperties() {
        return Map.of("https.proxyHost", "127.0.0.1", "https.proxyPort", String.valueOf(proxy.getLocalPort()),
                "javax.net.ssl.trustStore", trustStore.toString(), "javax.net.ssl.trustStorePassword", PASSWORD,
                "javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException | RuntimeException closed) {
                return;
            }
        }
    }

    /** Answers one CONNECT: for a tunnelled host, a pipe to the HTTPS listener; else 502. */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String[] request = readLine(in).split(" ");
            while (!readLine(in).isEmpty()) {
                // headers are not needed
            }
            String host = request.length > 1 ? request[1].replaceFirst(":\\d+$", "") : "";
            if (request.length < 2 || !request[0].equals("CONNECT") || !TUNNELED_HOSTS.contains(host.toLowerCase())) {
                out.write("HTTP/1.1 502 Not a host of the stand-in\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                executor.execute(() -> pipe(server, client));
                pipe(client, server);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    @Override
    public void close() throws IOException {
        proxy.close();
        https.stop(0);
    }
}
