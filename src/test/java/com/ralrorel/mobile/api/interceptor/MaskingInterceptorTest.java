package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

public class MaskingInterceptorTest {
    private static final MediaType JSON = MediaType.parse("application/json");

    /** Configured as the app's network module does. */
    private final MaskingInterceptor interceptor = create();

    private static MaskingInterceptor create() {
        Map<RequestMatcher, MaskingRule> requestRules = new LinkedHashMap<>();
        requestRules.put(new RequestMatcher("/api/idp/v1/token", "POST"), new ParameterMask(Set.of("password", "refresh_token")));
        requestRules.put(new RequestMatcher("/v2/auth/register", "POST"), new MaskingReplacement(Set.of(List.of("password"))));
        Map<RequestMatcher, MaskingReplacement> responseRules = Map.of(new RequestMatcher("/api/idp/v1/token", "POST"),
                new MaskingReplacement(Set.of(List.of("access_token"), List.of("refresh_token"))));
        return new MaskingInterceptor(Set.of("jwt"), Set.of("authorization", "cookie"), requestRules, Set.of("set-cookie"), responseRules);
    }

    private static Request post(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).build();
    }

    @Test
    public void masksFilteredQueryParametersAndHeaders() {
        HttpUrl masked = interceptor.maskQueryParameters(HttpUrl.get("https://h.example/api/x?jwt=secret&limit=5"));
        assertEquals("[omitted]", masked.queryParameter("jwt"));
        assertEquals("5", masked.queryParameter("limit"));
        HttpUrl plain = HttpUrl.get("https://h.example/api/x?limit=5");
        assertSame(plain, interceptor.maskQueryParameters(plain));

        Map<String, List<String>> headers = Headers.of("Authorization", "Bearer t", "Cookie", "sid=1", "Set-Cookie", "sid=2",
                "Accept", "application/json").toMultimap();
        Map<String, List<String>> request = interceptor.maskRequestHeaders(headers);
        assertEquals(List.of("[omitted]"), request.get("authorization"));
        assertEquals(List.of("[omitted]"), request.get("cookie"));
        assertEquals(List.of("sid=2"), request.get("set-cookie"));
        assertEquals(List.of("application/json"), request.get("accept"));
        Map<String, List<String>> response = interceptor.maskResponseHeaders(headers);
        assertEquals(List.of("[omitted]"), response.get("set-cookie"));
        assertEquals(List.of("Bearer t"), response.get("authorization"));
    }

    @Test
    public void masksNamedParametersOfFormBodiesOnly() throws Exception {
        FormBody form = new FormBody.Builder().add("username", "a+b@x.com").add("password", "s3cret")
                .add("refresh_token", "r").add("grant_type", "password").build();
        Buffer masked = interceptor.maskRequestBody(post("https://h.example/api/idp/v1/token", form));
        // other values are logged exactly as sent (still form-encoded)
        assertEquals("username=a%2Bb%40x.com&password=-omitted-&refresh_token=-omitted-&grant_type=password", masked.readUtf8());

        // a parameter mask cannot mask a JSON body; other methods and paths are not matched
        assertNull(interceptor.maskRequestBody(post("https://h.example/api/idp/v1/token",
                RequestBody.create(JSON, "{\"password\":\"p\"}"))));
        assertNull(interceptor.maskRequestBody(new Request.Builder().url("https://h.example/api/idp/v1/token").put(form).build()));
        assertNull(interceptor.maskRequestBody(post("https://h.example/api/idp/v1/token/other", form)));
        assertNull(interceptor.maskRequestBody(new Request.Builder().url("https://h.example/api/idp/v1/token").build()));
    }

    @Test
    public void masksJsonRequestAndResponseBodiesOfMatchingRequests() throws Exception {
        Request register = post("https://h.example/v2/auth/register", RequestBody.create(JSON, "{\"email\":\"e@x\",\"password\":\"p\"}"));
        assertEquals("{\"email\":\"e@x\",\"password\":\"[omitted]\"}", interceptor.maskRequestBody(register).readUtf8());

        // rules added later (e.g. for an archive's encryption password) apply as well
        Request encrypt = new Request.Builder().url("https://h.example/archives/7")
                .put(RequestBody.create(JSON, "{\"encryption\":{\"password\":\"p\",\"type\":\"aes\"}}")).build();
        assertNull(interceptor.maskRequestBody(encrypt));
        interceptor.addRequestBodyRule(new RequestMatcher("/archives/7", "PUT"), new MaskingReplacement(Set.of(List.of("encryption", "password"))));
        assertEquals("{\"encryption\":{\"password\":\"[omitted]\",\"type\":\"aes\"}}", interceptor.maskRequestBody(encrypt).readUtf8());

        Request token = post("https://h.example/api/idp/v1/token", new FormBody.Builder().build());
        assertEquals("{\"access_token\":\"[omitted]\",\"refresh_token\":\"[omitted]\",\"expires_in\":60}",
                interceptor.maskResponseBody(token, "{\"access_token\":\"a\",\"refresh_token\":\"r\",\"expires_in\":60}"));
        assertNull(interceptor.maskResponseBody(register, "{\"access_token\":\"a\"}"));
    }
}
