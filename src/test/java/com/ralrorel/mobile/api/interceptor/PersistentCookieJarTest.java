package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieJarTest {
    private static final HttpUrl LOGIN = HttpUrl.get("https://a.example.com/login");
    private final Context context = RuntimeEnvironment.getApplication();

    /** A new jar as after an app restart (the shared instance is kept in a static field). */
    private PersistentCookieJar restart() throws Exception {
        Field shared = PersistentCookieJar.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        return PersistentCookieJar.Companion.getInstance(context);
    }

    @Before
    @After
    public void forgetSharedInstance() throws Exception {
        Field shared = PersistentCookieJar.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    private static Cookie cookie(String header) {
        return Cookie.parse(LOGIN, header);
    }

    private static List<String> sent(PersistentCookieJar jar, String url) {
        return jar.loadForRequest(HttpUrl.get(url)).stream().map(c -> c.name() + "=" + c.value()).sorted().collect(Collectors.toList());
    }

    @Test
    public void keepsOneCookiePerNameDomainAndPath() throws Exception {
        PersistentCookieJar jar = restart();
        jar.saveFromResponse(LOGIN, List.of(cookie("sid=1; Path=/a"), cookie("sid=2; Path=/b"),
                cookie("dom=1; Domain=example.com; Path=/")));
        jar.saveFromResponse(LOGIN, List.of(cookie("SID=3; Path=/a")));

        assertEquals(List.of("SID=3", "dom=1", "sid=2"), sent(jar, "https://a.example.com/a/x"));
        // other hosts get only the domain cookies that match them
        assertEquals(List.of("dom=1"), sent(jar, "https://b.example.com/"));
        assertEquals(List.of(), sent(jar, "https://example.org/"));
    }

    @Test
    public void persistentCookiesOutliveTheAppSessionAndExpiredOnesDoNot() throws Exception {
        SharedPreferences preferences = context.getSharedPreferences("Cookies", Context.MODE_PRIVATE);
        preferences.edit().putStringSet("https://a.example.com/old",
                Set.of("old=1; expires=Thu, 01 Jan 1970 00:00:00 GMT; path=/")).commit();
        PersistentCookieJar jar = restart();
        assertEquals(List.of(), sent(jar, "https://a.example.com/"));

        jar.saveFromResponse(LOGIN, List.of(cookie("sid=1; Max-Age=3600; Path=/"), cookie("tmp=1; Path=/")));
        for (int i = 0; i < 250 && !preferences.contains(LOGIN.toString()); i++) {
            Thread.sleep(20); // written in the background
        }
        assertEquals(List.of("sid=1", "tmp=1"), sent(jar, "https://a.example.com/"));
        assertEquals(List.of("sid=1"), sent(restart(), "https://a.example.com/"));
    }
}
