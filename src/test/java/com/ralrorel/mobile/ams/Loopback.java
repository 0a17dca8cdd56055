package com.ralrorel.mobile.ams;

import com.google.gson.Gson;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * HTTP server on 127.0.0.1 answering each request with the next queued answer if any, else "METHOD /target" from a
 * route table (404 otherwise); records each request as "METHOD /target [Shard=x] body" and the request headers of the
 * last one.
 */
public final class Loopback implements Closeable {
    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    private final Map<String, String> routes = new ConcurrentHashMap<>();
    private final Queue<String> queuedAnswers = new ConcurrentLinkedQueue<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> lastHeaders = new ConcurrentHashMap<>();

    public Loopback() throws IOException {
        Thread thread = new Thread(this::serve, "t7-loopback");
        thread.setDaemon(true);
        thread.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    /** Answers "METHOD /target" with code and body (single quotes stand for double quotes). */
    public Loopback on(String request, int code, String json) {
        routes.put(request, code + " " + json.replace('\'', '"'));
        return this;
    }

    /** Answers the next request, whatever it asks, with code and body (single quotes stand for double quotes). */
    public Loopback enqueue(int code, String json) {
        queuedAnswers.add(code + " " + json.replace('\'', '"'));
        return this;
    }

    /** The recorded requests whose line starts with prefix. */
    public List<String> matching(String prefix) {
        return requests.stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
    }

    /** A Retrofit set up as the app's (Gson with the validating converter) on this server. */
    public Retrofit retrofit() {
        return new Retrofit.Builder().baseUrl(url("/")).client(new OkHttpClient())
                .addConverterFactory(new ValidatingConverterFactory(new Gson())).build();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                String[] line = readLine(in).split(" ");
                lastHeaders.clear();
                int length = 0;
                for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                    int colon = header.indexOf(':');
                    lastHeaders.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                }
                if (lastHeaders.containsKey("content-length")) {
                    length = Integer.parseInt(lastHeaders.get("content-length"));
                }
                String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                String shard = lastHeaders.get("shard");
                String key = line[0] + " " + line[1];
                requests.add(key + (shard != null ? " [Shard=" + shard + "]" : "") + (body.isEmpty() ? "" : " " + body));
                String queued = queuedAnswers.poll();
                String answer = queued != null ? queued : routes.getOrDefault(key, "404 {}");
                int space = answer.indexOf(' ');
                byte[] bytes = answer.substring(space + 1).getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + answer.substring(0, space) + " X\r\nContent-Type: application/json\r\nContent-Length: "
                        + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
