package com.ralrorel.mobile.serialization;

import static org.junit.Assert.assertEquals;

import com.ralrorel.mobile.analysis.ResourceType;

import java.util.List;

import org.junit.Test;

public class AddedResourceTest {
    @Test
    public void dataSizeIsTheResourceDataPlusAllUnstructuredItems() {
        AddedResource<Long> withItems = new AddedResource<>(1L, ResourceType.CONTACT, List.of("root"), 42L, "12345",
                List.of(new TextItem("abc"), new TextItem("defgh")));
        assertEquals(5 + 3 + 5, withItems.getDataSize());

        // Kotlin's default for unstructuredData (mask bit 32) is no items
        AddedResource<Long> plain = new AddedResource<>(2L, ResourceType.CONTACT, List.of(), 7L, "1234", null, 32, null);
        assertEquals(4, plain.getDataSize());
    }
}
