/*
 * Keeps OkHttp cookies in an in-memory map grouped by host, and mirrors the persistent ones into
 * SharedPreferences keyed by the full URL string of the response that set them. The constructor
 * rebuilds the map from those preferences. saveFromResponse updates the map and then rewrites the
 * stored set for that URL. loadForRequest reads only the map and drops expired entries as it goes.
 * All three paths are synchronized on the instance, and getInstance hands out one shared jar built
 * on the application context.
 */
package com.ralrorel.mobile.api.interceptor

import android.content.Context
import com.ralrorel.mobile.util.ThreadUtils
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.util.HashSet
import java.util.Locale

class PersistentCookieJar private constructor(context: Context) : CookieJar {

    /**
     * Each host's set holds CookieKey wrappers, so a later cookie with the same name, domain and
     * path counts as a duplicate of an earlier one.
     */
    private val cookiesByHost = mutableMapOf<String, MutableSet<CookieKey>>()
    private val preferences = context.getSharedPreferences("Cookies", Context.MODE_PRIVATE)

    init {
        loadCookies()
    }

    private fun isExpired(cookie: Cookie) =
        System.currentTimeMillis() > cookie.expiresAt()

    @Synchronized
    private fun loadCookies() {
        cookiesByHost.clear()
        preferences.all.keys.forEach { urlString ->
            val url = HttpUrl.parse(urlString)!!
            val stringCookies = preferences.getStringSet(urlString, HashSet<String>())
            stringCookies?.let {
                val cookies = mutableSetOf<CookieKey>()
                for (encodedCookie in it) {
                    val cookie = Cookie.parse(url, encodedCookie)!!
                    if (!isExpired(cookie)) {
                        cookies.add(CookieKey(cookie))
                    }
                }
                if (cookies.isNotEmpty()) {
                    // Several stored URLs can share one host; put returns the set already there,
                    // and its cookies are merged into the new set so nothing loaded earlier is
                    // lost.
                    cookiesByHost.put(url.host(), cookies)?.let {
                        cookies.addAll(it)
                    }
                }
            }
        }
    }

    private fun saveCookies(url: HttpUrl, cookies: List<Cookie>) {
        val data = mutableSetOf<String>()
        val newKeys = cookies.map { CookieKey(it) }
        // Starts from what is stored for this exact URL string. It keeps entries that still parse,
        // are not expired and are not replaced by a cookie in this response.
        preferences.getStringSet(url.toString(), null)?.forEach { encoded ->
            val old = Cookie.parse(url, encoded)
            if (old != null && !isExpired(old) && !newKeys.contains(CookieKey(old))) {
                data.add(encoded)
            }
        }
        cookies.forEach {
            // Only persistent cookies are written, so session cookies live only in the in-memory
            // map.
            if (it.persistent()) {
                data.add(it.toString())
            }
        }
        val editor = preferences.edit()
        if (data.isNotEmpty()) {
            editor.putStringSet(url.toString(), data)
        } else {
            editor.remove(url.toString())
        }
        ThreadUtils.execute {
            editor.apply()
        }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val cookiesKeySet = cookiesByHost.getOrPut(url.host()) { mutableSetOf() }
        val keys = cookies.map { CookieKey(it) }
        // Removing first is needed because a set's add keeps an existing element equal by
        // CookieKey, so an updated value or expiry would otherwise be ignored.
        cookiesKeySet.removeAll(keys)
        cookiesKeySet.addAll(keys)
        saveCookies(url, cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val host = url.host()
        val cookiesForRequest = mutableSetOf<Cookie>()
        val cookiesForHost = cookiesByHost[host]
        if (cookiesForHost != null) {
            // Cookies filed under the request host are returned without a matches check, and
            // expired ones are pruned from the map as a side effect.
            cookiesForHost.removeAll { isExpired(it.cookie) }
            cookiesForHost.forEach { cookiesForRequest.add(it.cookie) }
        }
        // Other hosts contribute only cookies that match the URL. For example, a cookie with
        // domain example.com stored under a.example.com can be sent to b.example.com.
        cookiesByHost.filter { it.key != host }.forEach {
            it.value.removeAll { cookie ->
                isExpired(cookie.cookie)
            }
            val cookies = it.value.map { cookie -> cookie.cookie }.filter { cookie ->
                cookie.matches(url)
            }.filter { cookie ->
                !cookiesForRequest.contains(cookie)
            }
            cookiesForRequest.addAll(cookies)
        }
        return cookiesForRequest.toList()
    }

    private class CookieKey(val cookie: Cookie) {

        /**
         * Name and domain compare ignoring case, while path compares exactly. hashCode lowercases
         * all three, which still gives equal keys equal hashes.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this)
                return true
            if (other !is CookieKey)
                return false
            return cookie.name().equals(other.cookie.name(), ignoreCase = true)
                && cookie.domain().equals(other.cookie.domain(), ignoreCase = true)
                && cookie.path() == other.cookie.path()
        }

        override fun hashCode(): Int {
            var result = cookie.name().toLowerCase(Locale.US).hashCode()
            result = 31 * result + (cookie.domain()?.toLowerCase(Locale.US)?.hashCode() ?: 0)
            result = 31 * result + (cookie.path()?.toLowerCase(Locale.US)?.hashCode() ?: 0)
            return result
        }
    }

    companion object {
        private var sharedInstance: PersistentCookieJar? = null

        /**
         * Lazily creates the single jar under a class-level lock, so later calls ignore the
         * context they pass.
         */
        fun getInstance(context: Context): PersistentCookieJar {
            synchronized(PersistentCookieJar::class.java) {
                var instance = sharedInstance
                if (instance == null) {
                    instance = PersistentCookieJar(context.applicationContext)
                    sharedInstance = instance
                }
                return instance
            }
        }
    }
}
