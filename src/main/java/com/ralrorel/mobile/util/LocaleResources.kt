/*
 * Builds the locale tag passed as the format argument to string resources. Chinese is split into
 * traditional or simplified by country, and every other language uses its bare language code.
 */
package com.ralrorel.mobile.util

import android.content.Context
import android.text.TextUtils

import java.util.Locale

/**
 * Helper class for getting resource strings formatted with the client locale
 */
object LocaleResources {

    /**
     * Each resource id is formatted with the tag as its only argument, and the results keep the
     * order of the ids given.
     */
    fun getLocalizedStrings(context: Context, vararg urls: Int): Array<Any> {
        val locale = if (android.os.Build.VERSION.SDK_INT >= 24)
            context.resources.configuration.locales.get(0)
        else
            context.resources.configuration.locale

        val localeTag = getLocaleTag(locale)

        return urls.map { context.getString(it, localeTag) }.toTypedArray()
    }

    /**
     * For example, zh_TW, zh_HK or zh_MO give "zh-hant", zh_CN or a bare zh gives "zh-hans", and
     * en_US gives "en".
     */
    fun getLocaleTag(locale: Locale) = when {
        Locale.CHINA.language == locale.language -> if (!TextUtils.isEmpty(locale.country) && locale.country in arrayOf(Locale.TAIWAN.country, "HK", "MO")) "zh-hant" else "zh-hans"
        else -> locale.language
    }
}
