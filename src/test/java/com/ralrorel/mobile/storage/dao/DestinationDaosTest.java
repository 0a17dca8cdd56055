package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.network.task.ParamsHolder;
import com.ralrorel.mobile.storage.entity.DestinationEntity;
import com.ralrorel.mobile.storage.entity.DestinationIpEntity;
import com.ralrorel.mobile.storage.entity.MapsEntity;
import com.ralrorel.mobile.storage.entity.ServerEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Where a backup destination, its server, addresses and stored passwords/tokens are kept. */
@RunWith(RobolectricTestRunner.class)
public class DestinationDaosTest {
    private final DaoTestDb db = DaoTestDb.open("Destinations", "Servers", "DestinationIp", "Maps");

    @After
    public void close() {
        db.close();
    }

    private static ParamsHolder params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new ParamsHolder(map);
    }

    @Test
    public void destinationsReadBackAndUpdateTheirMeta() {
        RecordDao dao = new DestinationDaoImpl(db);
        dao.insert(new DestinationEntity("d1", DestinationType.LOCAL, "nas", params("path", "/b", "user", null)));
        dao.insert(new DestinationEntity("d2", DestinationType.CLOUD, "cloud", params()));

        DestinationEntity d1 = dao.get("d1");
        assertEquals(DestinationType.LOCAL, d1.getType());
        assertEquals("nas", d1.getOrigin());
        assertEquals(params("path", "/b", "user", null).getParams(), d1.getMeta().getParams());
        assertEquals(2, dao.getAll().size());

        dao.update(new DestinationEntity("d1", DestinationType.LOCAL, "nas", params("path", "/c")));
        assertEquals(params("path", "/c").getParams(), dao.get("d1").getMeta().getParams());

        dao.deleteById("d1");
        assertNull(dao.get("d1"));
        List<DestinationEntity> left = dao.getAll();
        assertEquals(1, left.size());
        assertEquals("d2", left.get(0).getId());
    }

    private static List<Object> fields(ServerEntity s) {
        return Arrays.asList(s.getId(), s.getUserName(), s.getToken(), s.getHostName(), s.getDisplayName(),
                s.getVersion(), s.getAddress(), s.getPort(), s.isEnabled());
    }

    @Test
    public void serverSettingsAreInsertedUpdatedAndGiveTheDiscoveryConfig() {
        ConfigDao dao = new ServerDao(db);
        ServerEntity server = new ServerEntity("d1");
        server.setUserName("user");
        server.setToken("origin-1");
        server.setHostName("host");
        server.setDisplayName("bonjour");
        server.setVersion("fingerprint");
        server.setAddress("10.0.0.2");
        server.setPort(8443);
        server.setEnabled(false);
        dao.insert(server);
        assertEquals(fields(server), fields(dao.get("d1")));

        server.setPort(null);
        server.setEnabled(true);
        dao.update(server);
        assertEquals(fields(server), fields(dao.get("d1")));

        DestinationIpDao ips = new RoomDestinationIpDao(db);
        ips.insertAll(Arrays.asList(new DestinationIpEntity("d1", "10.0.0.2"), new DestinationIpEntity("d1", "fe80::1"),
                new DestinationIpEntity("d2", "10.0.0.9")));
        DiscoveryConfigData config = dao.getDiscoveryConfig("d1");
        assertEquals(Arrays.asList("origin-1", "bonjour", "fingerprint"),
                Arrays.asList(config.getOrigin(), config.getBonjourServiceName(), config.getFingerprint()));
        assertEquals(new HashSet<>(Arrays.asList("10.0.0.2", "fe80::1")), new HashSet<>(config.getIps()));

        ips.deleteByDestinationItemId("d1");
        assertTrue(dao.getDiscoveryConfig("d1").getIps().isEmpty());
        assertNull(dao.getDiscoveryConfig("unknown"));
    }

    @Test
    public void passwordAndTokenMapsReadBackAsStored() {
        MapDao dao = new MapDaoImpl(db);
        assertNull(dao.get("d1"));
        MapsEntity maps = new MapsEntity("d1");
        maps.setFirstMap(params("archive-1", "secret", "archive-2", null));
        maps.setSecondMap(params("token", "t-1"));
        dao.insert(maps);

        MapsEntity read = dao.get("d1");
        assertEquals(maps.getFirstMap().getParams(), read.getFirstMap().getParams());
        assertEquals(maps.getSecondMap().getParams(), read.getSecondMap().getParams());

        maps.setFirstMap(params());
        maps.setSecondMap(params("token", "t-2"));
        dao.update(maps);
        read = dao.get("d1");
        assertTrue(read.getFirstMap().getParams().isEmpty());
        assertEquals(params("token", "t-2").getParams(), read.getSecondMap().getParams());
    }
}
