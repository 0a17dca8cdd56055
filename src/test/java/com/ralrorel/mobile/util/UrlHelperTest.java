package com.ralrorel.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlHelperTest {

    @Test
    public void normalizeEndsWithExactlyOneAddedSlash() {
        assertEquals("https://h/api/", UrlHelper.normalize("https://h/api"));
        assertEquals("https://h/api/", UrlHelper.normalize("https://h/api/"));
    }

    @Test
    public void normalizeUrlAddsHttpsAndTheRootPathWhereMissing() {
        assertEquals("https://cloud.example.com/", UrlHelper.normalizeUrl("  cloud.example.com "));
        assertEquals("http://10.0.0.2:8080/", UrlHelper.normalizeUrl("http://10.0.0.2:8080"));
        assertEquals("https://h/?a=1", UrlHelper.normalizeUrl("h?a=1"));
        assertEquals("https://h/#top", UrlHelper.normalizeUrl("https://h#top"));
        assertEquals("https://h/x/y?a=/b", UrlHelper.normalizeUrl("https://h/x/y?a=/b"));
        assertNull(UrlHelper.normalizeUrl("   "));
        assertNull(UrlHelper.normalizeUrl(null));
    }

    // ScenarioBase.dialNumber opens "tel:<number>" through openBrowser, which normalizes the address first
    @Test
    public void normalizeUrlKeepsAddressesWithoutHost() {
        assertEquals("tel:+1 555 0100", UrlHelper.normalizeUrl(" tel:+1 555 0100"));
        assertEquals("mailto:help@example.com", UrlHelper.normalizeUrl("mailto:help@example.com"));
    }
}
