package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationFactory;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;
import com.ralrorel.mobile.storage.entity.DestinationBackupKey;
import com.ralrorel.mobile.storage.entity.ServerEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Destinations are stored with their server, addresses and backup record, and deleted with all dependants. */
@RunWith(RobolectricTestRunner.class)
public class DestinationItemRepositoryTest {
    private final Database db = TestDatabases.inMemory();
    private final List<Object[]> created = new ArrayList<>();

    /** A Destination answering only what the repository reads. */
    private final DestinationFactory factory = (id, type, origin, meta, enabled) -> {
        created.add(new Object[]{id, type, origin, meta, enabled});
        return (Destination) Proxy.newProxyInstance(Destination.class.getClassLoader(),
                new Class<?>[]{Destination.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId": return id;
                        case "getType": return type;
                        case "getOrigin": return origin;
                        case "getMetaData": return meta;
                        case "isEnabled": return enabled;
                        case "hashCode": return id.hashCode();
                        case "equals": return proxy == args[0];
                        case "toString": return "Destination(" + id + ")";
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    };

    @After
    public void close() {
        db.close();
    }

    private long count(String table) {
        return TestDatabases.count(db, "SELECT COUNT(*) FROM " + table);
    }

    @Test
    public void createStoresDestinationServerIpsAndBackupRecordAndDeleteRemovesThemAll() {
        DestinationItemRepository repository = new DestinationItemRepository(factory, db);
        Map<String, String> meta = Collections.singletonMap("path", "/backups");
        DiscoveryConfig discovery = new DiscoveryConfig("https://nas", "bonjour-nas", "fp-1",
                Arrays.asList("10.0.0.2", "10.0.0.3"));

        Destination destination = repository.create("d1", DestinationType.LOCAL, "nas", meta, discovery, false);
        assertEquals("d1", destination.getId());
        repository.create("d2", DestinationType.CLOUD, "cloud", Collections.emptyMap(), null, true);

        assertEquals(DestinationType.LOCAL, db.recordDao().get("d1").getType());
        assertEquals(meta, db.recordDao().get("d1").getMeta().getParams());
        ServerEntity server = db.getServerDao().get("d1");
        assertEquals("nas", server.getToken());
        assertEquals("bonjour-nas", server.getDisplayName());
        assertEquals("fp-1", server.getVersion());
        assertFalse(server.isEnabled());
        assertEquals(2, TestDatabases.count(db, "SELECT COUNT(*) FROM DestinationIp WHERE destinationItemId = ?", "d1"));
        assertNotNull(db.scheduledJobDao().get("d1"));
        assertNotNull(db.scheduledJobDao().get("d2"));

        // getAll rebuilds each destination with its stored meta and the enabled flag of its server row
        created.clear();
        List<Destination> all = repository.getAll();
        assertEquals(2, all.size());
        for (Object[] args : created) {
            boolean isD1 = "d1".equals(args[0]);
            assertEquals(isD1 ? meta : Collections.emptyMap(), args[3]);
            assertEquals(!isD1, args[4]);
        }

        db.itemDao().insert(new AnalyzedResourceStatisticsEntity("d1", ResourceType.CONTACT, 10, 0));
        db.backupVersionDao().insert(new DestinationBackupKey("d1", "b1"));
        repository.delete("d1");
        assertNull(db.recordDao().get("d1"));
        assertNull(db.getServerDao().get("d1"));
        assertNull(db.scheduledJobDao().get("d1"));
        assertEquals(0, count("DestinationIp"));
        assertEquals(0, count("AnalyzedResourceStatistics"));
        assertNull(db.backupVersionDao().getBackupId("d1"));
        assertEquals(1, count("Servers"));
        assertNotNull(db.scheduledJobDao().get("d2"));
    }
}
