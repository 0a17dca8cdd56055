package com.ralrorel.mobile.util

import android.content.Context
import com.ralrorel.mobile.branding.LanguageCodes
import java.util.Locale

object LanguageHelper {

    /** The locale the app shows when the device language is not one of [LanguageCodes.supportedLocales]. */
    fun fallbackLocale(): Locale = Locale.ENGLISH

    /** Applies the device locale again after a configuration change, or the fallback when it is not supported. */
    fun refresh(context: Context) {
        val locale = Locale.getDefault()
        if (FeatureFlags.INSTANCE.isUnsupportedLanguage(locale)) {
            LocaleManager.applyLocale(context, fallbackLocale())
        } else {
            LocaleManager.setLocale(context, locale)
        }
    }
}
