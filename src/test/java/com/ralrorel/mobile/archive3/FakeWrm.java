package com.ralrorel.mobile.archive3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.entity.typeadapter.MessageStateAdapter;
import com.ralrorel.mobile.entity.typeadapter.MessageTypeAdapter;
import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.ralrorel.mobile.wrm.entity.MessageStatus;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.json.ObjectTypeAdapter;
import com.ralrorel.mobile.wrm.entity.json.PageDeserializer;

import java.io.Closeable;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** The loopback server as WRM: answers GETs under /api/ with fixed bodies (404 otherwise); records each request target. */
final class FakeWrm implements Closeable {
    /** The app's Gson set-up for WRM (as NetworkModule2.createGson builds it). */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(MessageDirection.class, new MessageTypeAdapter())
            .registerTypeAdapter(MessageStatus.class, new MessageStateAdapter())
            .registerTypeAdapter(RemoteEntityPage.class, new PageDeserializer())
            .registerTypeAdapter(TypeToken.getParameterized(Map.class, String.class, Object.class).getType(), new ObjectTypeAdapter())
            .create();

    private final Loopback server = new Loopback();
    final URI base = URI.create(server.url("/api/"));
    final BrowsingService api = new Retrofit.Builder().baseUrl(base.toString()).client(new OkHttpClient())
            .addConverterFactory(new ValidatingConverterFactory(GSON)).build().create(BrowsingService.class);

    FakeWrm() throws Exception {
    }

    /** Serves body (single quotes stand for double quotes) at /api/ + target. */
    FakeWrm on(String target, String body) {
        server.on("GET /api/" + target, 200, body);
        return this;
    }

    /** Answers a DELETE of /api/ + target. */
    FakeWrm deletes(String target) {
        server.on("DELETE /api/" + target, 204, "");
        return this;
    }

    /** The targets of the requests so far, in order. */
    List<String> requests() {
        return server.requests.stream().map(request -> request.substring(request.indexOf(' ') + 1)).collect(Collectors.toList());
    }

    int count(String target) {
        return (int) requests().stream().filter(("/api/" + target)::equals).count();
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (Exception ignored) {
        }
    }
}
