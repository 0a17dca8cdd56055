package com.ralrorel.mobile.desktopapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.api2.ScriptedCall;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Calls to the desktop agent's web-restore API through Retrofit against a loopback server. */
public class DesktopCallsKtTest {
    private Loopback server;
    private DesktopApi api;

    @Before
    public void setUp() throws IOException {
        server = new Loopback();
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
        assertEquals(List.of("GET /api/backups/b1/data/files/C:/docs/children",
                "GET /api/backups/b1/data/files/C:/docs/children?limit=3&offset=2"), server.requests);
    }

    @Test
    public void passwordErrorsOfTheAgentBecomeInvalidArchivePassword() {
        server.enqueue(204, "");
        DesktopCallsKt.executeAsDesktopAndCheck(api.setArchivePassword("arc1", new EncryptionReq.Password("secret")));
        assertEquals("POST /api/archives/arc1/password {\"password\":\"secret\"}", server.requests.get(0));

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
        ScriptedCall flaky = new ScriptedCall(new IOException("connection reset"), Response.success("ok"));
        assertEquals("ok", DesktopCallsKt.executeAsDesktopCheckAndGetBody(flaky));
        assertEquals(2, flaky.executions);
    }
}
