package com.ralrorel.mobile.desktopapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorel.mobile.desktop.api.DesktopApi;
import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.entity.EncryptionReq;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.MissingResponseBodyException;
import com.ralrorel.mobile.exception.OriginatingServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Calls to the desktop agent's web-restore API through Retrofit against a loopback server. */
public class DesktopCallsKtTest {
    private LoopbackServer server;
    private DesktopApi api;

    @Before
    public void setUp() throws IOException {
        server = new LoopbackServer();
        api = new Retrofit.Builder().baseUrl(server.url("/api/")).addConverterFactory(GsonConverterFactory.create())
                .build().create(DesktopApi.class);
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    private static Exception failure(Call<?> call) {
        try {
            DesktopCallsKt.executeAsDesktopAndCheck(call);
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void folderChildrenArePagedWithLimitAndOffset() {
        server.enqueue(200, "{\"data\":[{\"id\":\"/C:/docs/a\",\"type\":\"file\"},{\"id\":\"/C:/docs/b\",\"type\":\"dir\"}],\"total\":3}");
        server.enqueue(200, "{\"data\":[{\"id\":\"/C:/docs/c\",\"type\":\"file\"}],\"total\":3}");

        List<String> ids = new ArrayList<>();
        DesktopCallsKt.<DesktopFileEntity>desktopPagedList(null, null, (limit, offset) ->
                DesktopCallsKt.executeAsDesktopCheckAndGetBody(api.listFiles("b1", "/C:/docs", limit, offset)))
                .forEachRemaining(page -> page.forEach(file -> ids.add(file.getId())));

        assertEquals(List.of("/C:/docs/a", "/C:/docs/b", "/C:/docs/c"), ids);
        assertEquals(List.of("GET /api/backups/b1/data/files/C:/docs/children HTTP/1.1",
                "GET /api/backups/b1/data/files/C:/docs/children?limit=3&offset=2 HTTP/1.1"), server.requests);
    }

    @Test
    public void passwordErrorsOfTheAgentBecomeInvalidArchivePassword() {
        server.enqueue(204, "");
        DesktopCallsKt.executeAsDesktopAndCheck(api.setArchivePassword("arc1", new EncryptionReq.Password("secret")));
        assertEquals("PATCH /api/archives/arc1/password HTTP/1.1 {\"password\":\"secret\"}", server.requests.get(0));

        server.enqueue(400, "{\"code\":6,\"fields\":{\"resourceId\":\"arc1\"}}");
        Exception six = failure(api.setArchivePassword("arc1", new EncryptionReq.Password("wrong")));
        assertTrue(six.toString(), six instanceof InvalidArchivePasswordException);
        assertEquals(Boolean.TRUE, ((InvalidArchivePasswordException) six).getPasswordValid());
        assertEquals(OriginatingServer.DESKTOP, ((InvalidArchivePasswordException) six).getOriginatingServer());

        server.enqueue(400, "{\"code\":7,\"fields\":{\"resourceId\":\"arc1\"}}");
        Exception seven = failure(api.getArchive("arc1"));
        assertTrue(seven.toString(), seven instanceof InvalidArchivePasswordException);
        assertEquals(Boolean.FALSE, ((InvalidArchivePasswordException) seven).getPasswordValid());

        server.enqueue(400, "{\"code\":3}");
        Exception other = failure(api.getArchive("arc1"));
        assertFalse(other.toString(), other instanceof InvalidArchivePasswordException);
        assertEquals(400, ((HttpResponseException) other).getStatusCode());

        server.enqueue(404, "{\"code\":1}");
        Exception notFound = failure(api.getArchive("gone"));
        assertEquals(404, ((HttpResponseException) notFound).getStatusCode());
        assertEquals(OriginatingServer.DESKTOP, ((HttpResponseException) notFound).getOriginatingServer());
        assertEquals(5, server.requests.size());
    }

    @Test
    public void answerWithoutBodyIsAnErrorWhereABodyIsNeeded() {
        server.enqueue(204, "");
        try {
            DesktopCallsKt.executeAsDesktopCheckAndGetBody(api.getArchive("arc1"));
            fail("no exception");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof MissingResponseBodyException);
        }
    }

    @Test
    public void networkFailuresAreRetried() {
        List<String> attempts = new ArrayList<>();
        Call<String> flaky = new Call<String>() {
            @Override public Response<String> execute() throws IOException {
                attempts.add("try");
                if (attempts.size() == 1) {
                    throw new IOException("connection reset");
                }
                return Response.success("ok");
            }
            @Override public Call<String> clone() { return this; }
            @Override public void enqueue(Callback<String> callback) { throw new UnsupportedOperationException(); }
            @Override public boolean isExecuted() { return false; }
            @Override public void cancel() { }
            @Override public boolean isCanceled() { return false; }
            @Override public Request request() { return new Request.Builder().url("http://127.0.0.1/").build(); }
            @Override public Timeout timeout() { return Timeout.NONE; }
        };
        assertEquals("ok", DesktopCallsKt.executeAsDesktopCheckAndGetBody(flaky));
        assertEquals(2, attempts.size());
    }
}
