package com.ralrorel.mobile.wrm.entity.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.RemoteResourceEntity;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The WRM Gson set-up (as the app's network module registers it): pages and free-form metadata. */
public class WrmJsonAdaptersTest {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(RemoteEntityPage.class, new PageDeserializer())
            .registerTypeAdapter(TypeToken.getParameterized(Map.class, String.class, Object.class).getType(), new ObjectTypeAdapter())
            .create();
    private static final Type PAGE = TypeToken.getParameterized(RemoteEntityPage.class, RemoteResourceEntity.class).getType();

    @Test
    public void pageReadsItsItemsAndNextLink() {
        RemoteEntityPage<RemoteResourceEntity> page = GSON.fromJson("{\"paging\":{\"next\":\"?offset=2\"},\"data\":["
                + "{\"id\":\"r1\",\"link\":\"items/r1\",\"displayName\":\"One\",\"deleted\":true},{\"id\":\"r2\",\"link\":\"items/r2\"}]}", PAGE);
        assertEquals("?offset=2", page.getCursor());
        assertEquals(2, page.getItems().size());
        assertEquals("items/r1", page.getItems().get(0).getLink());
        assertTrue(page.getItems().get(0).getDeleted());
        assertEquals("r2", page.getItems().get(1).getId());

        RemoteEntityPage<RemoteResourceEntity> last = GSON.fromJson("{\"paging\":{}}", PAGE);
        assertNull(last.getCursor());
        assertEquals(List.of(), last.getItems());
        assertEquals(List.of(), ((RemoteEntityPage<?>) GSON.fromJson("{}", PAGE)).getItems());
        assertNull(((RemoteEntityPage<?>) GSON.fromJson("{\"paging\":{\"next\":null}}", PAGE)).getCursor());
    }

    @Test
    public void metadataKeepsIntegralNumbersExactAndNestsMapsAndLists() {
        RemoteEntityPage<RemoteResourceEntity> page = GSON.fromJson("{\"data\":[{\"id\":\"c1\",\"metadata\":{"
                + "\"count\":7,\"negative\":-3,\"big\":3000000000,\"huge\":123456789012345678901234,"
                + "\"ratio\":1.5,\"exp\":2E3,\"name\":\"n\",\"flag\":false,\"none\":null,"
                + "\"list\":[1,\"x\",{\"k\":2}],\"nested\":{\"id\":9007199254740993}}}]}", PAGE);
        Map<String, Object> metadata = page.getItems().get(0).getMetadata();

        assertEquals(7, metadata.get("count"));
        assertEquals(-3, metadata.get("negative"));
        assertEquals(3000000000L, metadata.get("big"));
        assertEquals(new BigInteger("123456789012345678901234"), metadata.get("huge"));
        assertEquals(1.5, metadata.get("ratio"));
        assertEquals(2000.0, metadata.get("exp"));
        assertEquals("n", metadata.get("name"));
        assertEquals(false, metadata.get("flag"));
        assertTrue(metadata.containsKey("none"));
        assertNull(metadata.get("none"));
        assertEquals(Arrays.asList(1, "x", Map.of("k", 2)), metadata.get("list"));
        assertEquals(Map.of("id", 9007199254740993L), metadata.get("nested"));
    }
}
