/*
 * Executes Retrofit calls against the desktop server with retries and error translation, and
 * builds paged lists of desktop resources. Both execute helpers go through executeWithRetry. It
 * re-runs a fresh clone of the call until the call succeeds, fails in a way that is not retried,
 * or a ten-minute deadline passes. I/O failures become NetworkException, a 400 carrying error code
 * 6 or 7 becomes InvalidArchivePasswordException, and other unsuccessful answers become
 * HttpResponseException. Checked exceptions leave through sneakyThrow, so no throws clauses are
 * declared.
 */
package com.ralrorel.mobile.desktopapi;

import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.entity.WebRestoreError;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.MissingResponseBodyException;
import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.exception.OriginatingServer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.ResponseBody;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import retrofit2.Call;
import retrofit2.Response;

public final class DesktopCallsKt {

   private static final <R> Response<R> executeWithRetry(Call<R> $this$executeWithRetry) {
      try {
         // An attempt starts only while the clock is before this ten-minute deadline; an attempt
         // already running, or a sleep, may run past it.
         long deadline = System.currentTimeMillis() + 600000L;
         long retryDelay = 1000L;
         Exception lastException = null;

         // The update doubles the delay after each retried attempt, capped at 60 s, so the sleeps
         // go 1000, 2000, 4000 ms and so on.
         for (int retryCount = 0; System.currentTimeMillis() < deadline; retryDelay = RangesKt.coerceAtMost(retryDelay * (long) 2, 60000L)) {
            Response<R> response;
            try {
               try {
                  // A Retrofit Call can execute only once, so each attempt runs a clone of the
                  // original.
                  response = $this$executeWithRetry.clone().execute();
               } catch (IOException ioException) {
                  // Thread.interrupted clears the flag, so the interrupt travels as an
                  // InterruptedException that wraps the I/O error. The catch below rethrows it
                  // because it is neither a network nor an HTTP exception.
                  if (Thread.interrupted()) {
                     InterruptedException interruptedException = new InterruptedException();
                     interruptedException.initCause(ioException);
                     throw interruptedException;
                  }

                  throw new NetworkException(OriginatingServer.MOBILE, "I/O exception when calling WRH", ioException);
               }

            if (!response.isSuccessful()) {
               // Turns a 400 answer about a wrong or missing archive password into its own exception
               class BadRequestCheck extends Lambda implements Function0 {
                  final Response response;

                  public final void handleBadRequest() {
                     try {
                        Intrinsics.checkExpressionValueIsNotNull(this.response, "response");
                        // Only a 400 with a readable body whose JSON gives error code 6 or 7 is
                        // translated. Malformed JSON counts as no match and falls through to the
                        // generic HTTP error.
                        if (this.response.code() == 400) {
                           ResponseBody errorBody = this.response.errorBody();
                           if (errorBody != null) {
                              String json = errorBody.string();
                              if (json != null) {
                                 Gson gson = new Gson();
                                 WebRestoreError error;
                                 try {
                                    error = gson.fromJson(json, WebRestoreError.class);
                                 } catch (JsonParseException parseException) {
                                    error = null;
                                 }
                                 if (error != null && (error.getCode() == 6 || error.getCode() == 7)) {
                                    throw new InvalidArchivePasswordException(OriginatingServer.DESKTOP, this.response, error.getFields().getResourceId(), Boolean.valueOf(error.getCode() == 6));
                                 }
                              }
                           }
                        }
                     } catch (Throwable throwable) {
                        // Rethrows whatever was raised unchanged, including an IOException from
                        // reading the body.
                        throw sneakyThrow(throwable);
                     }
                  }

                  @Override
                  public Object invoke() {
                     this.handleBadRequest();
                     return Unit.INSTANCE;
                  }

                  BadRequestCheck(Response response) {
                     super(0);
                     this.response = response;
                  }
               }

               (new BadRequestCheck(response)).handleBadRequest();
               // Every other unsuccessful response ends up here, and the catch below decides by
               // status code whether to retry it.
               throw new HttpResponseException(OriginatingServer.DESKTOP, response, 0, null, null, 28, null);
            }
            } catch (Exception exception) {
               lastException = exception;
               // An interrupt raised during the attempt ends the loop with a fresh
               // InterruptedException instead of a retry.
               if (Thread.interrupted()) {
                  throw new InterruptedException();
               }

               // Status codes in the shared retryable set are retried with no count limit, bounded
               // only by the deadline. Network errors and 5xx answers outside that set get at most
               // 3 retries: attempts one to three are retried and a fourth failure is rethrown.
               // Any other exception is rethrown at once.
               boolean retryableStatusCode = exception instanceof HttpResponseException && RetryExecutor.getRetryableStatusCodes().contains(((HttpResponseException) exception).getStatusCode());
               boolean generalRetryConditionMet = exception instanceof NetworkException || exception instanceof HttpResponseException && ((HttpResponseException) exception).getStatusCode() >= 500;
               if (!retryableStatusCode && (!generalRetryConditionMet || retryCount >= 3)) {
                  throw exception;
               }

               retryCount++;
               timber.log.Timber.w(exception, "Caught a network or server exception, retrying in " + retryDelay + " ms (retry #" + retryCount + ")");
               // Thread.sleep throws InterruptedException if the thread is interrupted, which ends
               // the retries.
               Thread.sleep(retryDelay);
               continue;
            }

            return response;
         }

         // Getting here means the deadline passed, so the last failure seen is rethrown.
         if (lastException != null) {
            throw lastException;
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("lastException");
            throw (Throwable) null;
         }
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   /**
    * Building the list invokes the retriever once right away, and the pageSize argument becomes
    * the list's starting position.
    */
   public static final <T> PagedDesktopList<T> desktopPagedList(Integer initialKey, Integer pageSize, Function2<? super Integer, ? super Integer, ? extends DesktopResourceCollection<? extends T>> collectionRetriever) {
      Intrinsics.checkParameterIsNotNull(collectionRetriever, "collectionRetriever");
      return new PagedDesktopList<>(initialKey, pageSize, collectionRetriever);
   }

   /**
    * The response is discarded, so the only effect is throwing on failure.
    */
   public static final <R> void executeAsDesktopAndCheck(Call<R> $this$executeAsDesktopAndCheck) {
      Intrinsics.checkParameterIsNotNull($this$executeAsDesktopAndCheck, "$this$executeAsDesktopAndCheck");
      executeWithRetry($this$executeAsDesktopAndCheck);
   }

   public static final <R> R executeAsDesktopCheckAndGetBody(Call<R> $this$executeAsDesktopCheckAndGetBody) {
      try {
         Intrinsics.checkParameterIsNotNull($this$executeAsDesktopCheckAndGetBody, "$this$executeAsDesktopCheckAndGetBody");
         Response<R> response = executeWithRetry($this$executeAsDesktopCheckAndGetBody);
         R body = response.body();
         // A successful response with no body is an error here, and because it is thrown after the
         // retry loop it is never retried.
         if (body == null) {
            throw new MissingResponseBodyException(OriginatingServer.DESKTOP, response);
         } else {
            return body;
         }
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows any throwable, checked or not, without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure makes the cast unchecked, and T is inferred as RuntimeException at call sites.
      // Callers write throw sneakyThrow(...) so the compiler treats that path as ending.
      throw (T) thrown;
   }
}
