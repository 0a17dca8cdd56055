package com.ralrorel.mobile.api2;

import static com.ralrorel.mobile.api2.ScriptedCall.errorResponse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.MissingResponseBodyException;

import java.io.IOException;

import org.junit.Test;

import retrofit2.Response;

public class RetryExecutorTest {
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
        ScriptedCall call = new ScriptedCall(errorResponse(503, "busy"), new IOException("reset"), Response.success("ok"));
        assertEquals("ok", RetryExecutor.executeCheckAndGetBody(call));
        assertEquals(3, call.executions);
    }

    @Test
    public void otherFailuresAreThrownAtOnce() {
        ScriptedCall notFound = new ScriptedCall(errorResponse(404, "{\"error\":\"gone\"}"), Response.success("never"));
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
