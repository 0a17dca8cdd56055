package com.ralrorel.mobile.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.di.modules.AndroidContextModule;
import com.ralrorel.mobile.di.modules.DataCollectorHolder;
import com.ralrorel.mobile.di.modules.DatabaseCreator;
import com.ralrorel.mobile.di.modules.NetworkModule;
import com.ralrorel.mobile.server.ServerInfo;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.storage.Database;

import java.net.URI;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The infrastructure component as App.onCreate builds it, down to a destination talking to its server. */
@RunWith(RobolectricTestRunner.class)
public class InfrastructureComponentTest {
    private final Loopback server = new Loopback();

    public InfrastructureComponentTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void componentGivesItsStoresAndADestinationThatReachesItsServer() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "f1234abcd5678ef9");
        AppComponent2 component = DaggerAppComponent2.builder()
                .setCoreModule(new AndroidContextModule(context))
                .setNetworkModule(new DatabaseCreator(c -> Room.inMemoryDatabaseBuilder(c, Database.class).allowMainThreadQueries().build()))
                .setStorageModule(new NetworkModule(server.url("/feedback/")))
                .setSettingsModule(new DataCollectorHolder(new ServerInfoCallback() {
                    @Override public void onServerInfo(ServerInfo serverInfo) { }
                    @Override public void onServerUrl(URI url) { }
                }))
                .build();

        component.getDatabase().setBackupOnWifiOnly(true);
        assertTrue(component.getDatabase().isBackupOnWifiOnly());
        assertSame(component.getStorage(), component.getStorage());

        Destination destination = component.getAuthApi().create("cloud-1", DestinationType.CLOUD, server.url("/"),
                Collections.emptyMap(), null, false);
        assertTrue(destination instanceof DestinationItem);
        assertSame(destination, component.getAuthApi().findItem("cloud-1"));

        server.on("GET /api/1/accounts?login=user%40example.com", 200,
                "{'id':1,'server_url':'https://eu.cloud.example/','login':'user@example.com'}");
        assertEquals("https://eu.cloud.example/",
                destination.getPreferences().resolveServerUrl("user@example.com").getFirst());
        assertEquals(1, server.matching("GET /api/1/accounts").size());
    }
}
