package com.ralrorel.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.entity.ResourceKind;

import java.util.EnumSet;
import java.util.Locale;

import org.junit.Test;

public class FeatureFlagsTest {
    @Test
    public void defaultCategoriesAndTheirMaskIncludeMessages() {
        FeatureFlags flags = FeatureFlags.INSTANCE;
        assertEquals(EnumSet.of(ResourceKind.Contacts, ResourceKind.Photos, ResourceKind.Videos, ResourceKind.Calendars,
                ResourceKind.Messages), flags.getDefaultCategories());
        assertEquals(flags.getDefaultCategories(), ResourceKind.fromInt(flags.getCategoryMask()));
        assertEquals(EnumSet.of(ResourceKind.Photos, ResourceKind.Videos), flags.getMediaCategories());
    }

    @Test
    public void onlyListedLanguagesAreSupportedAndTheBaseUrlFallsBackToTheDefault() {
        assertFalse(FeatureFlags.INSTANCE.isUnsupportedLanguage(Locale.GERMANY));
        assertFalse(FeatureFlags.INSTANCE.isUnsupportedLanguage(new Locale("pt", "BR")));
        assertTrue(FeatureFlags.INSTANCE.isUnsupportedLanguage(new Locale("sv", "SE")));

        String old = FeatureFlags.INSTANCE.getBaseUrl();
        try {
            FeatureFlags.INSTANCE.setBaseUrl(null);
            assertEquals("https://backup-service.example", FeatureFlags.INSTANCE.getBaseUrlOrDefault());
            FeatureFlags.INSTANCE.setBaseUrl("https://other.example");
            assertEquals("https://other.example", FeatureFlags.INSTANCE.getBaseUrlOrDefault());
        } finally {
            FeatureFlags.INSTANCE.setBaseUrl(old);
        }
    }
}
