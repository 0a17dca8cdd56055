package com.ralrorel.mobile.wrm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.List;

import org.junit.Test;

/** JSON and link helpers the resource uploader builds its WRM requests with. */
public class EntityJsonKtTest {
    @Test
    public void emptyDataArrayIsFoundAfterOtherValues() {
        assertTrue(EntityJsonKt.hasDataArray("{\"paging\":{\"next\":null},\"total\":0,\"data\":[]}"));
        assertFalse(EntityJsonKt.hasDataArray("{\"meta\":[1,2],\"data\":[{\"id\":\"a\"}]}"));
    }

    @Test
    public void itemsAreJoinedAsRawJsonAndLinkedRelativeToTheSlice() {
        assertEquals("[{\"a\":1},{\"b\":[2]}]", EntityJsonKt.toJsonArray(List.of("{\"a\":1}", "{\"b\":[2]}")));
        assertEquals("[]", EntityJsonKt.toJsonArray(List.of()));

        URI slice = URI.create("https://wrm.example/api/archives/a1/slices/s1/");
        assertEquals("contacts/c1", EntityJsonKt.relativeItemLink(slice,
                URI.create("https://wrm.example/api/archives/a1/slices/s1/contacts/"), "c1"));
        assertEquals(URI.create("https://wrm.example/api/archives/a1/slices/s1/contacts/c1"),
                EntityJsonKt.resolveSliceItem(slice, "contacts/c1"));
    }
}
