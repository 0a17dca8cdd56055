package com.ralrorel.mobile.api2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call that answers its executions (and those of its clones) from a script of responses and IOExceptions, counting
 * them; the step INTERRUPT interrupts the thread as if while the request was in flight.
 */
public final class ScriptedCall implements Call<String> {
    /** Marks a script step where the thread is interrupted while the request is in flight. */
    public static final Object INTERRUPT = new Object();

    private final Deque<Object> script;
    public int executions;

    public ScriptedCall(Object... script) {
        this.script = new ArrayDeque<>(Arrays.asList(script));
    }

    /** An error answer with the given code and JSON body. */
    public static Response<String> errorResponse(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Response<String> execute() throws IOException {
        executions++;
        Object next = script.removeFirst();
        if (next == INTERRUPT) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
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
    @Override public Request request() { return new Request.Builder().url("http://127.0.0.1/").build(); }
    @Override public Timeout timeout() { return Timeout.NONE; }
}
