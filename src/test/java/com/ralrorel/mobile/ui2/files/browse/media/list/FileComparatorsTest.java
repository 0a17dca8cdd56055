package com.ralrorel.mobile.ui2.files.browse.media.list;

import static org.junit.Assert.assertEquals;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.ui2.media.sort.SortField;
import com.ralrorel.mobile.ui2.media.sort.SortOrder;
import com.ralrorel.mobile.ui2.media.sort.SortSetting;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The order of the photos and videos list under each sort setting. */
public class FileComparatorsTest {

    private static MediaItem media(String id, String name, long size, Long taken, Long modified) {
        Map<String, Object> values = new HashMap<>();
        values.put("getHostname", id);
        values.put("getMimeType", name);
        values.put("getSize", size);
        values.put("getDateTaken", taken);
        values.put("getModifiedTime", modified);
        values.put("getMediaType", MediaType.PHOTOS);
        values.put("getCredentials", new Credentials() {
        });
        return new MediaItem((com.ralrorel.mobile.desktop.MediaItem) Proxy.newProxyInstance(
                MediaItem.class.getClassLoader(), new Class<?>[]{com.ralrorel.mobile.desktop.MediaItem.class},
                (proxy, method, args) -> values.get(method.getName())));
    }

    private static List<String> sorted(SortField field, SortOrder order, MediaItem... items) {
        List<MediaItem> list = new ArrayList<>(Arrays.asList(items));
        list.sort(FileComparators.INSTANCE.getComparator(new SortSetting(field, order)));
        List<String> ids = new ArrayList<>();
        for (MediaItem item : list) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void newestFirstUsesTheDateTakenElseTheModificationTime() {
        MediaItem a = media("a", "sea.jpg", 10, 3_000L, 9_000L);
        MediaItem b = media("b", "cat.jpg", 20, null, 5_000L);
        MediaItem c = media("c", "dog.jpg", 30, 1_000L, 1_000L);

        assertEquals(Arrays.asList("b", "a", "c"), sorted(SortField.DATE, SortOrder.DESC, a, b, c));
    }

    @Test
    public void equalSizesAndNamesKeepAStableOrderById() {
        MediaItem b = media("b", "same.jpg", 10, 1L, 1L);
        MediaItem a = media("a", "same.jpg", 10, 1L, 1L);
        MediaItem c = media("c", "big.jpg", 99, 1L, 1L);

        assertEquals(Arrays.asList("a", "b", "c"), sorted(SortField.SIZE, SortOrder.ASC, b, c, a));
        assertEquals(Arrays.asList("c", "a", "b"), sorted(SortField.NAME, SortOrder.ASC, b, a, c));
    }
}
