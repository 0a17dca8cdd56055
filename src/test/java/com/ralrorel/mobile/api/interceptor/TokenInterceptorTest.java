package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrorel.mobile.storage.CredentialStore;

import java.lang.reflect.Proxy;

import okhttp3.Request;

import org.junit.Test;

public class TokenInterceptorTest {

    private static Request intercept(String token, String url) throws Exception {
        CredentialStore store = (CredentialStore) Proxy.newProxyInstance(CredentialStore.class.getClassLoader(),
                new Class<?>[]{CredentialStore.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getDeviceId")) return token;
                    throw new UnsupportedOperationException(method.getName());
                });
        RecordingChain chain = new RecordingChain(url);
        new TokenInterceptor(store).intercept(chain);
        return chain.last();
    }

    @Test
    public void sendsTheTokenAsBearerHeaderOrInABlankJwtParameter() throws Exception {
        Request header = intercept("t0k", "https://h.example/api/x?jwt=x");
        assertEquals("Bearer t0k", header.header("Authorization"));
        assertEquals("x", header.url().queryParameter("jwt"));

        Request query = intercept("t0k", "https://h.example/api/download?jwt=&a=1");
        assertEquals("t0k", query.url().queryParameter("jwt"));
        assertEquals("1", query.url().queryParameter("a"));
        assertNull(query.header("Authorization"));

        Request none = intercept("", "https://h.example/api/download?jwt=");
        assertNull(none.header("Authorization"));
        assertEquals("", none.url().queryParameter("jwt"));
        assertNull(intercept(null, "https://h.example/api/x").header("Authorization"));
    }
}
