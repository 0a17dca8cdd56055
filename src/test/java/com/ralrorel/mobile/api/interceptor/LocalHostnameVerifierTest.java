package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.destinations.DestinationType;

import java.lang.reflect.Proxy;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.Test;

public class LocalHostnameVerifierTest {

    @Test
    public void onlyLocalDestinationsSkipTheHostnameCheck() {
        // a session whose peer is not verified: any host name check fails
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(),
                new Class<?>[]{SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException(method.getName());
                });
        assertTrue(new LocalHostnameVerifier(DestinationType.LOCAL).verify("192.168.1.20", unverified));
        assertFalse(new LocalHostnameVerifier(DestinationType.CLOUD).verify("cloud.example.com", unverified));
    }
}
