/*
 * Wraps synchronous Retrofit calls with retrying, HTTP error mapping and cursor paging.
 * executeUninterruptibly retries clones of a call with backoff for up to ten minutes.
 * executeAndCheckResponse turns the non-success responses it returns into typed exceptions, and
 * executeAndCheck and executeAndGetBody build on that. pageIterator fetches pages lazily by
 * following each page's cursor, and forEachPage and collectAllPages consume it. Checked exceptions
 * escape undeclared through sneakyThrow.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.exception.ArchiveSessionExpiredException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.MissingResponseBodyException;
import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.exception.OriginatingServer;
import com.ralrorel.mobile.wrm.entity.EntityPage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.ranges.RangesKt;
import kotlin.collections.AbstractIterator;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public final class WrmCallsKt {
    public static final <R> void executeAndCheck(Call<R> call) {
        executeAndCheckResponse(call);
    }

    public static final <R> R executeAndGetBody(Call<R> call) {
        // A null body, as Retrofit gives for a successful response without content, becomes
        // MissingResponseBodyException.
        Response<R> response = executeAndCheckResponse(call);
        R r = response.body();
        if (r != null) {
            return r;
        }
        throw sneakyThrow(new MissingResponseBodyException(OriginatingServer.MOBILE, response));
    }

    private static final <R> Response<R> executeAndCheckResponse(Call<R> call) {
        try {
            Response<R> response = executeUninterruptibly(call);
            if (!response.isSuccessful()) {
                int code = response.code();
                // Failures map as follows: 403 means an invalid archive password, 410 an expired
                // archive session, and any other code a plain HttpResponseException.
                if (code != 403) {
                    if (code == 410) {
                        throw new ArchiveSessionExpiredException(response);
                    }
                    throw new HttpResponseException(OriginatingServer.MOBILE, response, 0, null, null, 28, null);
                } else {
                    ResponseBody errorBody = response.errorBody();
                    // A missing or unparsable error body gives an empty archive id. For example, a
                    // 403 with body {"archiveID":"a1"} gives "a1", and a body that is not a JSON
                    // object gives "".
                    String errorJson = errorBody != null ? errorBody.string() : null;
                    if (errorJson == null) {
                        errorJson = "{}";
                    }
                    JsonObject errorObject;
                    try {
                        errorObject = new Gson().fromJson(errorJson, JsonObject.class);
                    } catch (JsonParseException | ClassCastException parseException) {
                        errorObject = null;
                    }
                    JsonElement archiveIdElement = errorObject != null ? errorObject.get("archiveID") : null;
                    String archiveId = archiveIdElement != null ? archiveIdElement.getAsString() : null;
                    if (archiveId == null) {
                        archiveId = "";
                    }
                    throw new InvalidArchivePasswordException(OriginatingServer.MOBILE, response, archiveId, null, 8, null);
                }
            }
            return response;
        } catch (Throwable t) {
            // Every throwable, including checked ones from the retry logic or from reading the
            // error body, leaves unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * @return a response for this call either within a timeout or disrupted by an exception
     * @throws InterruptedException when the calling thread is interrupted
     * @throws NetworkException when an I/O exception occurs
     * @throws Exception all other exceptions
     */
    public static final <R> Response<R> executeUninterruptibly(Call<R> call) {
        // There is one outer pass per attempt and one inner loop of tries within a deadline. A
        // pass restarts only when a try was interrupted without producing a response.
        try {
            attempt:
            while (true) {
                /* Conditionally clear "interrupted" status of the calling thread and store it */
                boolean interrupted = Thread.interrupted();

                int retryCount;
                long delayMillis;
                Response<R> result = null;
                Exception exception;

                exception = null;
                retryCount = 0;

                // The 600 s deadline counts from the start of this pass; a restart gets a new
                // deadline and a reset retry count.
                long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(600);

                /* Try executing the request within the given timeout limit */
                delayMillis = 1000L;
                while (System.currentTimeMillis() < deadline) {
                    try {
                        try {
                            result = call.clone().execute();
                            // A failed response becomes an exception only for codes the retry
                            // logic handles, 500 and above or listed as retryable. Others, such as
                            // 404, are returned and left to the caller.
                            if (!result.isSuccessful() && (result.code() >= 500
                                    || RetryExecutor.getRetryableStatusCodes().contains(result.code()))) {
                                throw new HttpResponseException(OriginatingServer.MOBILE, result, 0, null, null, 28, null);
                            }
                        } catch (InterruptedIOException exc) {
                            Thread currentThread = Thread.currentThread();
                            // On an interrupted thread the flag stays set and the try falls
                            // through without a new response. A plain timeout is rethrown and, not
                            // being a NetworkException, ends the retries.
                            if (!currentThread.isInterrupted()) {
                                // interrupted by timeout, bail out
                                throw exc;
                            }
                        } catch (IOException exc) {
                            throw new NetworkException(OriginatingServer.MOBILE, "I/O exception when calling WRM", exc);
                        }
                    } catch (Exception exc) {
                        exception = exc;

                        // Bail out if this thread has been interrupted since the last operation
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }

                        // Status codes listed as retryable are retried until the deadline,
                        // I/O errors and other server errors at most 3 times.
                        boolean isHttpError = exception instanceof HttpResponseException;
                        boolean retryableStatus = isHttpError
                                && RetryExecutor.getRetryableStatusCodes().contains(((HttpResponseException) exception).getStatusCode());
                        boolean shouldRetry = !retryableStatus && (exception instanceof NetworkException
                                || isHttpError && ((HttpResponseException) exception).getStatusCode() >= 500);

                        // Listed codes are retried until the deadline, whatever the count. Network
                        // errors and other codes of 500 and above get at most three retries, four
                        // tries in all. Anything else is thrown at once.
                        if (!retryableStatus && ((!shouldRetry) || (retryCount >= 3))) {
                            throw exception;
                        }

                        retryCount++;

                        /* Retry after a delay */
                        timber.log.Timber.w(exception, "Caught a network or server exception, retrying in " + delayMillis + " ms (retry #" + retryCount + ")");
                        Thread.sleep(delayMillis);

                        // The wait doubles from 1 s to 2, 4, 8, 16 and 32 s; 64 s is then capped
                        // to 60 s for every later wait.
                        delayMillis *= 2L;
                        delayMillis = RangesKt.coerceAtMost(delayMillis, TimeUnit.MINUTES.toMillis(1));
                        continue;
                    }

                    // This is reached only after a try that threw nothing. The flag cleared at the
                    // top of the pass is put back before returning or restarting.
                    if (interrupted) {
                        // restore interrupted state
                        Thread.currentThread().interrupt();
                    }

                    if (result != null) {
                        return result;
                    }

                    // Interrupted without a response: start over with a fresh copy of the call
                    call = call.clone();
                    continue attempt;
                }

                // At this point, we must have caught an exception if `result` is yet not set
                assert exception != null;
                // Reached when the deadline passes between retries, for example after a listed
                // status code kept recurring; the last failure is thrown.
                throw exception;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static final <T> void forEachPage(URI baseUri, final Function1<? super URI, ? extends EntityPage<? extends T>> collectionRetriever, Function1<? super List<? extends T>, Unit> consumer) {
        Iterator<List<T>> pageIterator = pageIterator(baseUri, collectionRetriever);
        // Pages are fetched as iteration advances, so the consumer sees each non-empty page before
        // the next request is made.
        while (pageIterator.hasNext()) {
            consumer.invoke(pageIterator.next());
        }
    }

    @SuppressWarnings("unchecked")
    public static final <T> Iterator<List<T>> pageIterator(final URI baseUri, final Function1<? super URI, ? extends EntityPage<? extends T>> collectionRetriever) {
        // The unchecked cast only narrows the element type; the lists come straight from the
        // pages.
        return (Iterator<List<T>>) (Iterator) new AbstractIterator<List<? extends T>>() {
            private String nextLink;
            private boolean first = true;

            @Override
            protected void computeNext() {
                try {
                    URI uri;
                    // After the first page, a null cursor means there are no more pages.
                    if (!first && nextLink == null) {
                        done();
                        return;
                    }
                    first = false;
                    String link = nextLink;
                    if (link != null) {
                        // Cursors are resolved against baseUri, so a relative cursor keeps the
                        // base's scheme and host.
                        URI uri2 = baseUri.resolve(new URI(link));
                        uri = uri2;
                    } else {
                        uri = baseUri;
                    }
                    EntityPage page = (EntityPage) collectionRetriever.invoke(uri);
                    // An empty page also ends iteration, even if it carries a cursor.
                    if (!page.getItems().isEmpty()) {
                        setNext(page.getItems());
                    } else {
                        done();
                    }
                    // Saved for the next computeNext call, which decides from it whether to fetch
                    // again.
                    nextLink = page.getCursor();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        };
    }

    public static final <T> List<T> collectAllPages(URI baseUri, Function1<? super URI, ? extends EntityPage<? extends T>> collectionRetriever) {
        // Fetches every page before returning, unlike forEachPage, and joins their items in page
        // order into one list.
        return SequencesKt.toList(SequencesKt.flattenSequenceOfIterable(SequencesKt.asSequence(pageIterator(baseUri, collectionRetriever))));
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the throwable propagates as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...) to end a
        // branch.
        throw (T) thrown;
    }
}
