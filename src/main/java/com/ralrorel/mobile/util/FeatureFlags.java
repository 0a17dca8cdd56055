/*
 * Holds app-wide feature flags and category sets as static state, reached through the INSTANCE
 * singleton. A few values can change through setters; the rest are fixed during class
 * initialization. Static fields and the static block run in textual order, so defaultCategories
 * sees messagesSupported's initial true, and deviceAllowed and storageAllowed copy the feature
 * values only after the block has set them.
 */
package com.ralrorel.mobile.util;

import com.ralrorel.mobile.branding.LanguageCodes;
import com.ralrorel.mobile.entity.ResourceKind;

import java.util.Locale;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public final class FeatureFlags {
    /**
     * Volatile, like baseUrl, so a write on one thread is seen by reads on others;
     * messagesSupported is not volatile.
     */
    private static volatile boolean analyticsEnabled = true;
    private static final Set<ResourceKind> defaultCategories;

    private static final int categoryMask;
    private static boolean messagesSupported = true;
    private static boolean ratingEnabled = true;
    private static boolean promoEnabled = true;
    private static boolean autoSyncEnabled = true;
    private static final boolean legacyMode = false;
    private static final boolean offlineOnly = false;
    private static final boolean strictMode = false;
    private static final boolean restrictedMode = false;
    private static volatile String baseUrl;
    public static final FeatureFlags INSTANCE = new FeatureFlags();

    /**
     * Only the language part of the locale is checked, so en_US and en_GB give the same answer;
     * true means that code is absent from LanguageCodes.supportedLocales.
     */
    public final boolean isUnsupportedLanguage(Locale locale) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(locale, "locale");
        return LanguageCodes.supportedLocales.contains(locale.getLanguage()) ? false : true;
    }

    private FeatureFlags() {
    }

    public final boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public final void setAnalyticsEnabled(boolean value) {
        analyticsEnabled = value;
    }

    public final boolean isMessagesSupported() {
        return messagesSupported;
    }

    public final boolean isLegacyMode() {
        return legacyMode;
    }

    public final boolean isRatingEnabled() {
        return ratingEnabled;
    }

    public final boolean isPromoEnabled() {
        return promoEnabled;
    }

    public final boolean isDeviceAllowed() {
        return deviceAllowed;
    }

    public final boolean isStorageAllowed() {
        return storageAllowed;
    }

    public final boolean usesDefaultUrl() {
        return usesDefaultUrl;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String value) {
        baseUrl = value;
    }

    public final boolean isAutoSyncEnabled() {
        return autoSyncEnabled;
    }

    public final Set<ResourceKind> getDefaultCategories() {
        return defaultCategories;
    }

    public final int getCategoryMask() {
        return categoryMask;
    }

    /**
     * defaultCategories and categoryMask were computed at class initialization, so changing this
     * flag later does not add or remove Messages there.
     */
    public final void setMessagesSupported(boolean flag) {
        messagesSupported = flag;
    }

    /**
     * Falls back to a fixed service address only when baseUrl is null.
     */
    public final String getBaseUrlOrDefault() {
        String url = baseUrl;
        return null != url ? url : "https://backup-service.example";
    }

    public final boolean isOfflineOnly() {
        return offlineOnly;
    }

    public final Set<ResourceKind> getMediaCategories() {
        return mediaCategories;
    }

    public final boolean isStrictMode() {
        return strictMode;
    }

    public final boolean isRestrictedMode() {
        return restrictedMode;
    }

    public final boolean hasCustomUrl() {
        return hasCustomUrl;
    }

    public final boolean isDeviceFeature() {
        return deviceFeature;
    }

    public final boolean isStorageFeature() {
        return storageFeature;
    }

    private static final boolean deviceFeature;
    private static final boolean storageFeature;

    static {
        // Four base kinds; Messages is added when messagesSupported is true at initialization.
        Set someSet = kotlin.collections.SetsKt.setOf(new ResourceKind[]{ResourceKind.Contacts, ResourceKind.Photos, ResourceKind.Videos, ResourceKind.Calendars});
        defaultCategories = messagesSupported
                ? kotlin.collections.SetsKt.plus(someSet, ResourceKind.Messages)
                : someSet;

        // Encoded from that same set, so the mask always matches getDefaultCategories.
        categoryMask = ResourceKind.Companion.toInt(defaultCategories);
        Set<String> unsupportedLocales = LanguageCodes.unsupportedLocales;
        // A null set yields false instead of throwing; the flag is on only when the set holds the
        // exact string device.
        deviceFeature = null != unsupportedLocales && unsupportedLocales.contains("device");
        Set<String> unsupportedLocales2 = LanguageCodes.unsupportedLocales;
        storageFeature = null != unsupportedLocales2 && unsupportedLocales2.contains("storage");

    }

    private static final boolean deviceAllowed = deviceFeature;

    private static final boolean storageAllowed = storageFeature;

    private static final boolean hasCustomUrl = LanguageCodes.defaultLocale != null;

    private static final Set<ResourceKind> mediaCategories = kotlin.collections.SetsKt.setOf(new ResourceKind[]{ResourceKind.Photos, ResourceKind.Videos});

    /**
     * Always the inverse of hasCustomUrl, which must be initialized first.
     */
    private static final boolean usesDefaultUrl = !hasCustomUrl;

}
