package com.ralrorel.mobile.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonMapsKtTest {
    private static final String JSON =
            "{\"name\":\"n\",\"count\":3,\"ratio\":1.5,\"on\":true,\"none\":null,\"list\":[1,\"x\",{\"k\":false}],\"inner\":{\"a\":\"b\"}}";

    @SuppressWarnings("unchecked")
    @Test
    public void jsonObjectsBecomeDetachedNestedMapsAndLists() {
        JsonObject json = JsonParser.parseString(JSON).getAsJsonObject();
        Map<String, Object> map = JsonMapsKt.toMap(json);

        assertEquals(List.of("name", "count", "ratio", "on", "none", "list", "inner"), List.copyOf(map.keySet()));
        assertEquals("n", map.get("name"));
        assertEquals(3, ((Number) map.get("count")).intValue());
        assertEquals(1.5, ((Number) map.get("ratio")).doubleValue(), 0.0);
        assertEquals(Boolean.TRUE, map.get("on"));
        assertTrue(map.containsKey("none"));
        assertNull(map.get("none"));
        List<Object> list = (List<Object>) map.get("list");
        assertEquals(1, ((Number) list.get(0)).intValue());
        assertEquals("x", list.get(1));
        assertEquals(Map.of("k", false), list.get(2));
        assertEquals(Map.of("a", "b"), map.get("inner"));

        map.put("name", "changed");
        assertEquals("n", json.get("name").getAsString());

        // the lazy metadata of a JsonDocument is the same map; the document writes its own object
        assertEquals(map.keySet(), new MetadataMapper(json).invoke().keySet());
        JsonDocument document = new JsonDocument("id", JsonParser.parseString("{\"a\":1}").getAsJsonObject(), json);
        assertEquals("{\"a\":1}", document.toJsonString());
    }
}
