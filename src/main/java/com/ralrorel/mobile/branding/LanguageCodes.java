/*
 * Holds the language codes the app treats as supported, as a hash set for constant-time membership
 * checks.
 */
package com.ralrorel.mobile.branding;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class LanguageCodes {
  /**
   * Repeated codes in the array collapse into one entry in the set.
   */
  public static final Set<String> supportedLocales = new HashSet<>(Arrays.asList(new String[]{"de", "ru", "ko", "pt", "zh", "en",
      "it", "fr", "es", "pt", "zh", "cs", "ja", "pl", "nl"}));

  public static final Set<String> unsupportedLocales = null;

  public static final String defaultLocale = null;
}
