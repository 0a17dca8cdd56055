package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class InterceptorProviderTest {
    private static final MediaType JSON = MediaType.parse("application/json");
    private final List<String> log = new ArrayList<>();
    private final InterceptorProvider provider = new InterceptorProvider(
            Set.of("application/json", "application/x-www-form-urlencoded"),
            new MaskingInterceptor(Set.of("jwt"), Set.of("authorization"),
                    Map.of(new RequestMatcher("/api/idp/v1/token", "POST"), new ParameterMask(Set.of("password"))),
                    Set.of("set-cookie"),
                    Map.of(new RequestMatcher("/api/idp/v1/token", "POST"), new MaskingReplacement(Set.of(List.of("access_token"))))),
            line -> {
                log.add(line);
                return Unit.INSTANCE;
            });

    private String responseJson = "{\"access_token\":\"tok\",\"expires_in\":60}";
    private String responseEncoding;

    /** Sends a token request through the provider to a stand-in server that answers with {@link #responseJson}. */
    private String send() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(provider).addInterceptor(chain -> {
            Response.Builder b = new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .header("Set-Cookie", "sid=9").body(ResponseBody.create(JSON, responseJson));
            if (responseEncoding != null) b.header("Content-Encoding", responseEncoding);
            return b.build();
        }).build();
        Request request = new Request.Builder().url("https://h.example/api/idp/v1/token?x=1&jwt=J")
                .header("Authorization", "Bearer secret").header("Accept", "application/json")
                .post(new FormBody.Builder().add("username", "u").add("password", "pw").build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    private String joined() {
        return String.join("\n", log);
    }

    @Test
    public void logsPerLevelWithSecretsMasked() throws IOException {
        assertEquals(responseJson, send());
        assertTrue("NONE logs nothing", log.isEmpty());

        provider.setLevel(InterceptorProvider.LogLevel.BASIC);
        send();
        assertEquals(2, log.size());
        assertTrue(log.get(0), log.get(0).startsWith("--> POST https://h.example/api/idp/v1/token?x=1&jwt=%5Bomitted%5D ("));
        assertTrue(log.get(1), log.get(1).startsWith("<-- 200 OK https://h.example/api/idp/v1/token?x=1&jwt=%5Bomitted%5D ("));

        log.clear();
        provider.setLevel(InterceptorProvider.LogLevel.HEADERS);
        send();
        String headers = joined();
        assertTrue(headers, log.contains("authorization: [omitted]") || log.contains("Authorization: [omitted]"));
        assertTrue(headers, log.contains("set-cookie: [omitted]") || log.contains("Set-Cookie: [omitted]"));
        assertTrue(headers, headers.toLowerCase().contains("accept: application/json"));
        assertTrue(headers, log.contains("--> END POST") && log.contains("<-- END HTTP"));
        assertFalse(headers, headers.contains("secret") || headers.contains("=pw") || headers.contains("expires_in") || headers.contains("sid=9"));
    }

    @Test
    public void logsMaskedBodiesAtBodyLevelAndLeavesResponseReadable() throws IOException {
        provider.setLevel(InterceptorProvider.LogLevel.BODY);
        assertEquals("the caller still reads the full body", responseJson, send());
        assertTrue(joined(), log.contains("username=u&password=-omitted-"));
        assertTrue(joined(), log.contains("{\"access_token\":\"[omitted]\",\"expires_in\":60}"));
        assertFalse(joined(), joined().contains("tok\"") || joined().contains("=pw"));

        // encoded response bodies are not logged
        log.clear();
        responseEncoding = "gzip";
        send();
        assertFalse(joined(), joined().contains("expires_in"));
    }

    @Test
    public void failedCallIsLoggedAndRethrown() {
        provider.setLevel(InterceptorProvider.LogLevel.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(provider)
                .addInterceptor(chain -> { throw new IOException("down"); }).build();
        try {
            client.newCall(new Request.Builder().url("https://h.example/x").build()).execute();
            fail();
        } catch (IOException e) {
            assertEquals("down", e.getMessage());
        }
        assertEquals("<-- HTTP FAILED: java.io.IOException: down", log.get(log.size() - 1));
    }
}
