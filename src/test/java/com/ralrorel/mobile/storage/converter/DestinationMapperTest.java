package com.ralrorel.mobile.storage.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.storage.entity.DestinationEntity;
import com.ralrorel.mobile.storage.entity.ServerEntity;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DestinationMapperTest {
    private static Destination destination() {
        return (Destination) Proxy.newProxyInstance(Destination.class.getClassLoader(), new Class<?>[]{Destination.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId": return "dest1";
                        case "getType": return DestinationType.LOCAL;
                        case "getOrigin": return "token-abc";
                        case "getMetaData": return Map.of("name", "Office PC");
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void destinationRowKeepsIdTypeOriginAndMetadata() {
        DestinationEntity entity = DestinationMapper.toDestinationEntity(destination());
        assertEquals("dest1", entity.getId());
        assertEquals(DestinationType.LOCAL, entity.getType());
        assertEquals("token-abc", entity.getOrigin());
        assertEquals(Map.of("name", "Office PC"), entity.getMeta().getParams());
    }

    @Test
    public void serverRowTakesTokenFromOriginAndNameAndFingerprintFromDiscovery() {
        ServerEntity server = DestinationMapper.toServerEntity(destination(),
                new DiscoveryConfig("https://10.0.0.5:8443", "Office PC._agent._tcp", "AB:CD", List.of("10.0.0.5")), false);
        assertEquals("dest1", server.getId());
        assertEquals("token-abc", server.getToken());
        assertEquals("Office PC._agent._tcp", server.getDisplayName());
        assertEquals("AB:CD", server.getVersion());
        assertFalse(server.isEnabled());

        ServerEntity undiscovered = DestinationMapper.toServerEntity(destination(), null, true);
        assertNull(undiscovered.getDisplayName());
        assertNull(undiscovered.getVersion());
        assertTrue(undiscovered.isEnabled());
    }
}
