package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrorel.mobile.storage.ArchiveItemState;

import java.lang.reflect.Proxy;

import okhttp3.Request;

import org.junit.Test;

public class HeaderInterceptorTest {

    private static Request intercept(String clientVendorId) throws Exception {
        ArchiveItemState state = (ArchiveItemState) Proxy.newProxyInstance(ArchiveItemState.class.getClassLoader(),
                new Class<?>[]{ArchiveItemState.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPassword")) return clientVendorId;
                    throw new UnsupportedOperationException(method.getName());
                });
        RecordingChain chain = new RecordingChain("https://h.example/x");
        new HeaderInterceptor(state).intercept(chain);
        return chain.last();
    }

    @Test
    public void sendsTheStoredClientIdAsFromHeader() throws Exception {
        assertEquals("vendor-1", intercept("vendor-1").header("From"));
        assertNull(intercept("").header("From"));
        assertNull(intercept(null).header("From"));
    }
}
