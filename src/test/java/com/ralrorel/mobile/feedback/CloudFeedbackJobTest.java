package com.ralrorel.mobile.feedback;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.ralrorel.mobile.api.interceptor.PersistentCookieJar;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.report.api.ReportApi;
import com.ralrorel.mobile.wrm.entity.ReportEntity;
import com.ralrorel.stubs.cloud.CloudServer;
import com.ralrorel.stubs.cloud.Feedback;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Job J45 (send feedback) to the app's fixed feedback address, led to the cloud service stand-in by the JVM's proxy
 * and trust-store settings, as the app's process runs with them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFeedbackJobTest {
    private CloudServer cloud;
    private final Map<String, String> oldProperties = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start(0).withTls();
        cloud.register("ann@example.com", "s3cret-pass", "en", "US");
        cloud.clientProperties().forEach((name, value) -> oldProperties.put(name, System.setProperty(name, value)));
    }

    @After
    public void tearDown() {
        oldProperties.forEach((name, value) -> {
            if (value == null) {
                System.clearProperty(name);
            } else {
                System.setProperty(name, value);
            }
        });
        cloud.stop();
    }

    @Test
    public void aSignedInReportReachesTheFeedbackAddressAndIsKept() throws Exception {
        // Gson cannot reflect over okhttp's Response on a JDK 17 (see ReportSessionTest): login ignores that body
        Converter.Factory dropResponseBodies = new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return getRawType(type) == Response.class ? body -> null : null;
            }
        };
        // App.kt's feedback address, with the client NetworkModule builds (its cookie jar keeps the session)
        ReportApi api = new Retrofit.Builder().baseUrl("https://cloud.example/feedback/")
                .client(new OkHttpClient.Builder()
                        .cookieJar(PersistentCookieJar.Companion.getInstance(RuntimeEnvironment.getApplication())).build())
                .addConverterFactory(dropResponseBodies).addConverterFactory(new ValidatingConverterFactory(new Gson()))
                .build().create(ReportApi.class);
        ReportSession session = new ReportSessionProviderImpl(RuntimeEnvironment.getApplication(), api).createSession();
        session.login("ann@example.com", "s3cret-pass");
        ReportEntity report = new ReportEntity();
        report.setDetails("Backup stops at 40%");
        report.setReporter("ann@example.com");

        session.getGenerator().generate(report);

        List<Feedback.Report> kept = cloud.feedback().reports();
        assertEquals(1, kept.size());
        assertEquals("Backup stops at 40%", kept.get(0).fields.get("details").getAsString());
        assertEquals("ann@example.com", kept.get(0).reporter);
    }
}
