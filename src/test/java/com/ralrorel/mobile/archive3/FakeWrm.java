package com.ralrorel.mobile.archive3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.entity.typeadapter.MessageStateAdapter;
import com.ralrorel.mobile.entity.typeadapter.MessageTypeAdapter;
import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.ralrorel.mobile.wrm.entity.MessageStatus;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.json.ObjectTypeAdapter;
import com.ralrorel.mobile.wrm.entity.json.PageDeserializer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Loopback HTTP server answering GETs under /api/ with fixed bodies (404 otherwise); records each request target. */
final class FakeWrm implements Closeable {
    /** The app's Gson set-up for WRM (as NetworkModule2.createGson builds it). */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(MessageDirection.class, new MessageTypeAdapter())
            .registerTypeAdapter(MessageStatus.class, new MessageStateAdapter())
            .registerTypeAdapter(RemoteEntityPage.class, new PageDeserializer())
            .registerTypeAdapter(TypeToken.getParameterized(Map.class, String.class, Object.class).getType(), new ObjectTypeAdapter())
            .create();

    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    private final Map<String, String> routes = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    final URI base = URI.create("http://127.0.0.1:" + server.getLocalPort() + "/api/");
    final BrowsingService api = new Retrofit.Builder().baseUrl(base.toString()).client(new OkHttpClient())
            .addConverterFactory(new ValidatingConverterFactory(GSON)).build().create(BrowsingService.class);

    FakeWrm() throws Exception {
        Thread thread = new Thread(this::serve, "fake-wrm");
        thread.setDaemon(true);
        thread.start();
    }

    /** Serves body (single quotes stand for double quotes) at /api/ + target. */
    FakeWrm on(String target, String body) {
        routes.put("/api/" + target, body.replace('\'', '"'));
        return this;
    }

    int count(String target) {
        return (int) requests.stream().filter(("/api/" + target)::equals).count();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String target = in.readLine().split(" ")[1];
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // skip headers
                }
                requests.add(target);
                String body = routes.get(target);
                byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                        + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (Exception e) {
                // closed or broken connection: go on until the server is closed
            }
        }
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (Exception ignored) {
        }
    }
}
