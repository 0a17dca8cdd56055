package com.ralrorel.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.reactivex.Observable;

import java.io.IOException;

import org.junit.Test;

public class ResultTest {
    @Test
    public void toOptionGivesReadyForAValueAndEmptyForNull() {
        Result<String> ready = RxUtilsKt.toOption("abc");
        assertTrue(ready instanceof Ready);
        assertEquals("abc", ready.getValue());
        assertEquals(new Ready<>(3), ready.map(String::length));
        assertNotEquals(new Ready<>(4), ready.map(String::length));

        Result<String> empty = RxUtilsKt.toOption(null);
        assertTrue(empty instanceof EmptyOptional);
        assertNull(empty.getValue());
        Result<Integer> mapped = empty.map(s -> {
            fail("mapper must not run on an empty result");
            return 0;
        });
        assertEquals(new EmptyOptional<Integer>(), mapped);
        assertNull(mapped.getValue());
    }

    @Test
    public void blockingSubscribeRethrowsTheCheckedErrorUnwrapped() {
        IOException error = new IOException("disk gone");
        try {
            RxUtilsKt.blockingSubscribeWithCheckedExceptions(Observable.concat(Observable.just(1), Observable.error(error)));
            fail("the error must be rethrown");
        } catch (Throwable e) {
            assertSame(error, e);
        }
        RxUtilsKt.blockingSubscribeWithCheckedExceptions(Observable.just(1, 2));
    }
}
