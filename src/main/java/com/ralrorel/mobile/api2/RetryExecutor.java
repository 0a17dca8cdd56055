package com.ralrorel.mobile.api2;

import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.MissingResponseBodyException;
import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.exception.OriginatingServer;

import java.io.IOException;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.ranges.RangesKt;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Executes network requests with retry logic and error handling.
 *
 * Network failures and server errors are retried with exponential backoff for up to ten
 * minutes. Responses with one of the retryable status codes are retried until that time is
 * over, other network and server failures at most three times. Any other error causes the
 * request to fail immediately.
 */
public final class RetryExecutor {
    /**
     * Only these codes are retried until the deadline. Other 5xx codes count against maxRetries.
     */
    private static final Set<Integer> retryableStatusCodes = SetsKt.setOf(502, 503, 504);

    public static Set<Integer> getRetryableStatusCodes() {
        return retryableStatusCodes;
    }

    /**
     * Makes a request and throws an exception on failure.
     *
     * @param call retrofit request call from the service
     * @throws HttpResponseException on an unsuccessful HTTP response
     * @throws NetworkException on connection failure after *maxRetries*
     */
    public static <R> void executeAndCheck(Call<R> call) {
        executeWithRetry(call);
    }

    /**
     * Makes a request and throws an exception on failure.
     *
     * @param call retrofit request call from the service
     * @return response body
     * @throws HttpResponseException on an unsuccessful HTTP response
     * @throws NetworkException on connection failure after *maxRetries*
     * @throws MissingResponseBodyException on missing body in response
     */
    public static <R> R executeCheckAndGetBody(Call<R> call) {
        try {
            Response<R> response = executeWithRetry(call);
            R body = response.body();
            if (body == null) {
                throw new MissingResponseBodyException(OriginatingServer.INFRASTRUCTURE, response);
            }
            return body;
        } catch (Throwable thrown) {
            // Passes checked exceptions through unchanged, including InterruptedException.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Makes a request, retrying network failures and server errors.
     *
     * @param call retrofit request call from the service
     * @return response
     * @throws HttpResponseException on an unsuccessful HTTP response
     * @throws NetworkException on connection failure after *maxRetries*
     */
    private static <R> Response<R> executeWithRetry(Call<R> call) {
        try {
            // The deadline is checked only before each attempt. The last attempt can start just
            // before it and then run past it.
            long finishTime = System.currentTimeMillis() + 10 * 60 * 1000L;
            // Waits double after each retry, capped at 60 s: 1, 2, 4, 8, 16, 32, 60, 60 ...
            // seconds.
            long waitTime = 1000L;
            int maxRetries = 3;
            Exception lastException = null;
            // Shared by both retry kinds. After three 503 retries, a following 500 or network
            // failure is no longer retried.
            int retryCount = 0;
            while (System.currentTimeMillis() < finishTime) {
                Response<R> response;
                try {
                    try {
                        // A Retrofit Call runs only once, so every attempt uses a fresh clone.
                        response = call.clone().execute();
                    } catch (IOException ex) {
                        // Thread.interrupted() also clears the flag. The interrupt is reported as
                        // InterruptedException with the I/O error as its cause.
                        if (Thread.interrupted()) {
                            InterruptedException interrupted = new InterruptedException();
                            interrupted.initCause(ex);
                            throw interrupted;
                        }
                        throw new NetworkException(OriginatingServer.MOBILE,
                                "I/O exception when calling infrastructure servers", ex);
                    }
                    if (!response.isSuccessful()) {
                        throw new HttpResponseException(OriginatingServer.INFRASTRUCTURE, response);
                    }
                } catch (Exception ex) {
                    lastException = ex;
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }

                    boolean isRetryableHttpResponse =
                            ex instanceof HttpResponseException
                                    && retryableStatusCodes.contains(((HttpResponseException) ex).getStatusCode());

                    boolean isServerException =
                            ex instanceof NetworkException
                                    || (ex instanceof HttpResponseException
                                    && ((HttpResponseException) ex).getStatusCode() >= 500);

                    if (isRetryableHttpResponse || (isServerException && retryCount < maxRetries)) {
                        retryCount++;

                        Timber.w(ex,
                                "Caught a network or server exception, retrying in " + waitTime + " ms (retry #"
                                        + retryCount + ")");

                        Thread.sleep(waitTime);

                        waitTime = RangesKt.coerceAtMost(waitTime * 2, 60000L);

                        continue;
                    }
                    // Client errors, and server errors past the retry limit, fail immediately.
                    throw ex;
                }
                return response;
            }
            // Reached only when the deadline passes; rethrows the last failure seen.
            throw lastException;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any Throwable propagates as it is. The return type lets
        // callers write "throw".
        throw (T) thrown;
    }
}
