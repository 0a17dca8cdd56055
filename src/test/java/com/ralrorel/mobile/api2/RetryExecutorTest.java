package com.ralrorel.mobile.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.MissingResponseBodyException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryExecutorTest {

    /** A call that answers its executions (and those of its clones) from a script of responses and IOExceptions. */
    static final class ScriptedCall implements Call<String> {
        final Deque<Object> script;
        int executions;

        ScriptedCall(Object... script) {
            this.script = new ArrayDeque<>(Arrays.asList(script));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Response<String> execute() throws IOException {
            executions++;
            Object next = script.removeFirst();
            if (next instanceof IOException) {
                throw (IOException) next;
            }
            return (Response<String>) next;
        }

        @Override public Call<String> clone() { return this; }
        @Override public void enqueue(Callback<String> callback) { throw new UnsupportedOperationException(); }
        @Override public boolean isExecuted() { return false; }
        @Override public void cancel() { }
        @Override public boolean isCanceled() { return false; }
        @Override public Request request() { return new Request.Builder().url("http://localhost/").build(); }
        @Override public Timeout timeout() { return Timeout.NONE; }
    }

    private static Response<String> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    private static Exception failure(ScriptedCall call) {
        try {
            RetryExecutor.executeCheckAndGetBody(call);
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void unavailableServerAndNetworkFailuresAreRetried() {
        ScriptedCall call = new ScriptedCall(error(503, "busy"), new IOException("reset"), Response.success("ok"));
        assertEquals("ok", RetryExecutor.executeCheckAndGetBody(call));
        assertEquals(3, call.executions);
    }

    @Test
    public void otherFailuresAreThrownAtOnce() {
        ScriptedCall notFound = new ScriptedCall(error(404, "{\"error\":\"gone\"}"), Response.success("never"));
        Exception e = failure(notFound);
        assertTrue(e.toString(), e instanceof HttpResponseException);
        assertEquals(404, ((HttpResponseException) e).getStatusCode());
        assertEquals("{\"error\":\"gone\"}", ((HttpResponseException) e).getResponseBody());
        assertEquals(1, notFound.executions);

        assertTrue(failure(new ScriptedCall(Response.success((String) null))) instanceof MissingResponseBodyException);

        // an I/O failure of an interrupted thread ends the request instead of being retried
        ScriptedCall interrupted = new ScriptedCall(new IOException("interrupted"), Response.success("never"));
        Thread.currentThread().interrupt();
        try {
            RetryExecutor.executeAndCheck(interrupted);
            fail("no exception");
        } catch (Exception ex) {
            assertTrue(ex.toString(), ex instanceof InterruptedException);
        } finally {
            Thread.interrupted();
        }
        assertEquals(1, interrupted.executions);
    }
}
