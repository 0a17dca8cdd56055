/*
 * Stores the user's chosen locale as a language tag under "selected_language" in the default
 * shared preferences. It applies that locale to the JVM default locale and to the app's resource
 * configuration. setLocale is the single path for applying it: it saves, updates the
 * configuration, then notifies DateFormatter. Callers must use the Context it returns, because
 * from N on the change lives in a new configuration context. detectCountry and getLocaleCountry
 * only read a country code and change nothing.
 */
package com.ralrorel.mobile.util

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import android.telephony.TelephonyManager

import java.util.Locale

object LocaleManager {

    /**
     * Falls back to defaultLanguage when nothing has been saved yet.
     */
    private fun getStoredLocale(context: Context, defaultLanguage: Locale): Locale {
        val storedLocale = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_language", null)

        return if (storedLocale != null) Locale.forLanguageTag(storedLocale) else defaultLanguage
    }

    private fun saveLocale(context: Context, lang: Locale) {
        // apply() writes to disk asynchronously, but reads from the same preferences see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selected_language", lang.toLanguageTag()).apply()
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateConfigurationContext(context: Context, locale: Locale): Context {
        Locale.setDefault(locale)

        val resources = context.resources
        val configuration = resources.configuration

        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)

        // Only the returned context is sure to carry the new locale, so callers must switch to it.
        return context.createConfigurationContext(configuration)
    }

    private fun updateLegacyConfiguration(context: Context, locale: Locale): Context {
        Locale.setDefault(locale)

        val resources = context.resources
        val configuration = resources.configuration

        configuration.locale = locale
        configuration.setLayoutDirection(locale)

        // Before N, the resources are updated in place and the same context is returned.
        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }

    fun getLocaleCountry(context: Context): String {
        // From API 24 the configuration holds a locale list, and its first entry is taken as the
        // primary locale.
        val locale = if(android.os.Build.VERSION.SDK_INT >= 24)
            context.resources.configuration.locales.get(0)
        else
            context.resources.configuration.locale

        return (locale.country) ?: ""
    }

    fun detectCountry(context: Context): String? {
        // Any exception from the telephony lookup is ignored and falls through to the locale
        // fallback below.
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            val simCountry = tm.simCountryIso

            // Two-letter ISO codes are upper-cased, so "de" becomes "DE".
            if (simCountry != null && simCountry.length == 2) {
                // SIM country code is available
                return simCountry.toUpperCase(Locale.US)
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                // Device is not CDMA (would be unreliable)
                val networkCountry = tm.networkCountryIso

                if (networkCountry != null && networkCountry.length == 2) {
                    // network country code is available
                    return networkCountry.toUpperCase(Locale.US)
                }
            }
        } catch (e: Exception) {
        }

        // Cannot detect country dynamically
        // So getting country from device locale as a fallback
        val locale = Locale.getDefault()
        val country = locale.country

        // The fallback is returned unchanged and only when it has two letters. An empty country,
        // or a numeric region such as "419", gives null.
        return if (country != null && country.length == 2) country else null
    }

    fun applyStoredLocale(context: Context): Context {
        val defaultLocale = Locale.getDefault()
        // setLocale saves this locale again. When nothing is stored yet, the current default
        // becomes the saved choice.
        val locale = getStoredLocale(context, defaultLocale)

        return setLocale(context, locale)
    }

    fun applyLocale(context: Context, defaultLocale: Locale): Context {
        return setLocale(context, defaultLocale)
    }

    fun setLocale(context: Context, locale: Locale): Context {
        saveLocale(context, locale)

        val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateConfigurationContext(context, locale)
        } else {
            updateLegacyConfiguration(context, locale)
        }

        // Called after Locale.setDefault and the configuration update, so the formatter is
        // notified only once the new locale is in place.
        DateFormatter.onLocaleChanged()

        return context
    }
}
