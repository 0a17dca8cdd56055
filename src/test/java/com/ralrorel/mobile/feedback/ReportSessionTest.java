package com.ralrorel.mobile.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.report.api.ReportApi;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.mobile.wrm.entity.ReportEntity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ReportSessionTest {
    private final Loopback server = new Loopback();

    public ReportSessionTest() throws Exception {
        server.on("GET /feedback/", 200, "{'links':{'reports':'reports/','session':'session/'}}")
                .on("PUT /feedback/session/", 200, "{}")
                .on("POST /feedback/reports/", 200, "{'id':'r-1','links':{'files':'r-1/files/'}}");
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    private ReportSession session() {
        // Gson cannot reflect over okhttp's Response on a JDK 17 (module access), as it does on Android; login ignores
        // that body, so it is dropped here before Gson is asked.
        Converter.Factory dropResponseBodies = new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return getRawType(type) == Response.class ? body -> null : null;
            }
        };
        ReportApi api = new Retrofit.Builder().baseUrl(server.url("/feedback/")).client(new OkHttpClient())
                .addConverterFactory(dropResponseBodies).addConverterFactory(new ValidatingConverterFactory(new Gson()))
                .build().create(ReportApi.class);
        return new ReportSessionProviderImpl(RuntimeEnvironment.getApplication(), api).createSession();
    }

    @Test
    public void sessionReadsTheLinksAsTheAppsOriginAndLogsInAtTheSessionLink() throws Exception {
        ReportSession session = session();
        assertEquals(FeatureFlags.INSTANCE.getBaseUrlOrDefault(), server.lastHeaders.get("origin"));

        session.login("alice", "pw");

        assertEquals("PUT /feedback/session/ {\"username\":\"alice\",\"password\":\"pw\"}", server.requests.get(1));
    }

    @Test
    public void reportIsCreatedAtTheReportsLink() throws Exception {
        ReportEntity report = new ReportEntity();
        report.setDetails("Backup stops at 40%");
        report.setReporter("alice@example.com");

        session().getGenerator().generate(report);

        List<String> patches = server.matching("POST /feedback/reports/");
        assertEquals(1, patches.size());
        assertTrue(patches.get(0), patches.get(0).contains("\"details\":\"Backup stops at 40%\",\"reporter\":\"alice@example.com\""));
    }
}
