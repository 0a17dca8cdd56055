package com.ralrorel.mobile.util;

/**
 * Brings URLs from the server or from the user into the form the app resolves paths against.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * Ends the URL with a slash, so that relative paths resolve below it rather than beside it.
     */
    public static String normalize(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Completes a server or web address: https is added when it has no scheme, and the root path when it
     * has no path (so that "https://host" resolves "api/..." as "https://host/api/..."). A blank address gives null.
     */
    public static String normalizeUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String result = url.trim();
        if (result.startsWith("tel:") || result.startsWith("mailto:")) {
            // an address with no host (a phone number to dial, a mail address) stays as it is
            return result;
        }
        if (!result.contains("://")) {
            result = "https://" + result;
        }
        int authorityStart = result.indexOf("://") + 3;
        int pathStart = result.length();
        for (int i = authorityStart; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }
        if (pathStart == result.length() || result.charAt(pathStart) != '/') {
            result = result.substring(0, pathStart) + "/" + result.substring(pathStart);
        }
        return result;
    }
}
