package com.ralrorel.mobile.archive2;

import static com.ralrorel.mobile.api2.ScriptedCall.errorResponse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.api2.ScriptedCall;
import com.ralrorel.mobile.exception.ArchiveSessionExpiredException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.MissingResponseBodyException;
import com.ralrorel.mobile.exception.OriginatingServer;
import com.ralrorel.mobile.wrm.entity.EntityPage;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import retrofit2.Response;

public class WrmCallsKtTest {
    private static Exception failure(ScriptedCall call) {
        try {
            WrmCallsKt.executeAndGetBody(call);
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void errorAnswersBecomeTheirExceptionsWithoutRetry() {
        Exception forbidden = failure(new ScriptedCall(errorResponse(403, "{\"archiveID\":\"arc1\"}")));
        assertTrue(forbidden.toString(), forbidden instanceof InvalidArchivePasswordException);
        assertEquals(OriginatingServer.MOBILE, ((InvalidArchivePasswordException) forbidden).getOriginatingServer());
        assertEquals(403, ((HttpResponseException) forbidden).getStatusCode());

        assertTrue(failure(new ScriptedCall(errorResponse(410, "{}"))) instanceof ArchiveSessionExpiredException);

        ScriptedCall serverError = new ScriptedCall(errorResponse(400, "boom"), Response.success("never"));
        Exception e = failure(serverError);
        assertFalse(e instanceof InvalidArchivePasswordException || e instanceof ArchiveSessionExpiredException);
        assertEquals(400, ((HttpResponseException) e).getStatusCode());
        assertEquals("boom", ((HttpResponseException) e).getResponseBody());
        assertEquals(1, serverError.executions);

        assertTrue(failure(new ScriptedCall(Response.success((String) null))) instanceof MissingResponseBodyException);
        WrmCallsKt.executeAndCheck(new ScriptedCall(Response.success((String) null)));
        assertEquals("ok", WrmCallsKt.executeAndGetBody(new ScriptedCall(Response.success("ok"))));
    }

    @Test
    public void networkFailuresAreRetriedButTimeoutsAreNot() {
        ScriptedCall flaky = new ScriptedCall(new IOException("reset"), Response.success("ok"));
        assertEquals("ok", WrmCallsKt.executeAndGetBody(flaky));
        assertEquals(2, flaky.executions);

        SocketTimeoutException timeout = new SocketTimeoutException("read timed out");
        ScriptedCall slow = new ScriptedCall(timeout, Response.success("never"));
        assertSame(timeout, failure(slow));
        assertEquals(1, slow.executions);
    }

    @Test
    public void anInterruptedRequestIsRepeatedAndTheInterruptKeptForTheCaller() {
        ScriptedCall call = new ScriptedCall(ScriptedCall.INTERRUPT, Response.success("ok"));
        try {
            assertEquals("ok", WrmCallsKt.executeUninterruptibly(call).body());
            assertEquals(2, call.executions);
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            Thread.interrupted();
        }
    }

    private static EntityPage<String> page(String cursor, String... items) {
        return new EntityPage<String>() {
            @Override public List<String> getItems() { return Arrays.asList(items); }
            @Override public String getCursor() { return cursor; }
        };
    }

    @Test
    public void pagesFollowTheirCursorsFromTheBaseUntilNoCursorOrAnEmptyPage() {
        URI base = URI.create("https://wrm.example/api/archives/a1/items/");
        Map<String, EntityPage<String>> pages = Map.of(
                base.toString(), page("?offset=2", "a", "b"),
                base + "?offset=2", page("../items/?offset=3", "c"),
                base + "?offset=3", page("?offset=9"));
        List<String> asked = new ArrayList<>();
        List<String> all = WrmCallsKt.collectAllPages(base, uri -> {
            asked.add(uri.toString());
            return pages.get(uri.toString());
        });
        assertEquals(List.of("a", "b", "c"), all);
        assertEquals(List.of(base.toString(), base + "?offset=2", base + "?offset=3"), asked);

        List<List<String>> consumed = new ArrayList<>();
        WrmCallsKt.forEachPage(base, uri -> uri.equals(base) ? page(null, "x") : page(null, "never"), page -> {
            consumed.add(new ArrayList<>(page));
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(List.of(List.of("x")), consumed);
    }
}
