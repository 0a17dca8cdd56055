package com.ralrorel.mobile.config;

/**
 * Build constants the app reads. Server addresses are not here: they come from the settings (FeatureFlags.baseUrl).
 */
public final class BuildConfig {

    /** OAuth client id the app presents to the identity provider. */
    public static final String OAUTH_CLIENT_ID = "mobile-backup";

    private BuildConfig() {
    }
}
