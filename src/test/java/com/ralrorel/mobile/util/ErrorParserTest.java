package com.ralrorel.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralrorel.mobile.exception.AccountDisabledException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidCredentialsException;
import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;
import com.ralrorel.mobile.exception.OriginatingServer;
import com.ralrorel.mobile.exception.OutOfDevicesException;
import com.ralrorel.mobile.exception.OutOfFreeSpaceException;
import com.ralrorel.mobile.exception.OutOfStorageException;
import com.ralrorel.mobile.storage.FailureReason;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;

public class ErrorParserTest {
    private Throwable described;
    private ErrorCategory category;
    private final ResourceLoader loader = (cause, c) -> {
        described = cause;
        category = c;
        return "msg:" + c;
    };

    private void check(Throwable error, ErrorCategory expectedCategory, FailureReason expectedReason) {
        ErrorInfo info = ErrorParser.parse(loader, error);
        assertEquals(error.toString(), expectedCategory, category);
        assertEquals(error.toString(), expectedReason, info.getReason());
        assertEquals("msg:" + expectedCategory, info.getMessage());
    }

    private static HttpResponseException http(int code) {
        return new HttpResponseException(OriginatingServer.MOBILE, null, code, "m", "b");
    }

    @Test
    public void quotaAndAccountErrorsAreFoundAlongTheCauseChain() {
        OutOfStorageException storage = new OutOfStorageException(10, 1);
        check(new RuntimeException(new IllegalStateException(storage)), ErrorCategory.STORAGE_QUOTA_EXCEEDED,
                FailureReason.STORAGE_QUOTA_EXCEEDED);
        assertSame("the loader describes the classified cause", storage, described);
        check(new RuntimeException(new OutOfDevicesException()), ErrorCategory.DEVICE_QUOTA_EXCEEDED, FailureReason.DEVICE_QUOTA_EXCEEDED);
        check(new OutOfFreeSpaceException("/f", 10, 1), ErrorCategory.OUT_OF_FREE_SPACE, FailureReason.OUT_OF_FREE_SPACE);
        check(new InvalidCredentialsException("bad"), ErrorCategory.UNAUTHORIZED, FailureReason.UNAUTHORIZED);
        check(new AccountDisabledException("a", "blocked"), ErrorCategory.ACCOUNT_BLOCKED, FailureReason.ACCOUNT_BLOCKED);
        check(new NoSuitableConnectionException("wifi only"), ErrorCategory.NO_SUITABLE_CONNECTION, FailureReason.NO_SUITABLE_CONNECTION);
    }

    @Test
    public void httpCodesMapToCategoryAndReason() {
        check(http(401), ErrorCategory.UNAUTHORIZED, FailureReason.UNAUTHORIZED);
        check(http(404), ErrorCategory.RESTORE_404, FailureReason.REQUEST_ERROR);
        check(http(500), ErrorCategory.SERVER_503, FailureReason.SERVER_ERROR);
        check(http(503), ErrorCategory.SERVER_503, FailureReason.SERVER_ERROR);
        // other codes: no category, but still a request error
        check(http(400), ErrorCategory.UNKNOWN, FailureReason.REQUEST_ERROR);
        // an unclassified http error does not hide a known cause below it
        HttpResponseException wrapped = new HttpResponseException(OriginatingServer.MOBILE, null, 409, "m", "b");
        wrapped.initCause(new SocketTimeoutException());
        check(wrapped, ErrorCategory.NETWORK_RELOAD, FailureReason.NO_CONNECTION);
    }

    @Test
    public void networkErrorsAreNoConnectionFailures() {
        check(new NetworkException(OriginatingServer.MOBILE, "t", new SocketTimeoutException()), ErrorCategory.NETWORK_RELOAD,
                FailureReason.NO_CONNECTION);
        check(new NetworkException(OriginatingServer.MOBILE, "h", new UnknownHostException()), ErrorCategory.NETWORK_FIXABLE,
                FailureReason.NO_CONNECTION);
        check(new NetworkException(OriginatingServer.MOBILE, "x", new java.io.IOException()), ErrorCategory.NETWORK_UNKNOWN,
                FailureReason.NO_CONNECTION);
        check(new RuntimeException(new UnknownHostException("h")), ErrorCategory.NO_CONNECTION, FailureReason.NO_CONNECTION);
        check(new ConnectException(), ErrorCategory.NETWORK_FIXABLE, FailureReason.NO_CONNECTION);
        check(new SocketTimeoutException(), ErrorCategory.NETWORK_RELOAD, FailureReason.NO_CONNECTION);
    }

    @Test
    public void unknownErrorsKeepTheirOwnMessageWithoutLoader() {
        check(new InterruptedException(), ErrorCategory.UNKNOWN, FailureReason.INTERRUPTED);
        check(new IllegalStateException(new RuntimeException()), ErrorCategory.UNKNOWN, FailureReason.UNKNOWN);
        ErrorInfo info = ErrorParser.parse(null, new RuntimeException("top", new OutOfDevicesException()));
        assertEquals(FailureReason.DEVICE_QUOTA_EXCEEDED, info.getReason());
        assertEquals(new OutOfDevicesException().getMessage(), info.getMessage());
    }
}
