package com.ralrorel.mobile.desktopapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function2;

import org.junit.Test;

/** Paging through a desktop listing: (limit, offset) requests until the announced total is reached. */
public class PagedDesktopListTest {
    private static final Type COLLECTION = new TypeToken<DesktopResourceCollection<String>>() { }.getType();

    /** A listing of the given items; each answer holds at most pageSize of them (the server's own page size). */
    static class Listing implements Function2<Integer, Integer, DesktopResourceCollection<String>> {
        final List<String> items;
        final int pageSize;
        final List<String> requests = new ArrayList<>();

        Listing(int pageSize, String... items) {
            this.pageSize = pageSize;
            this.items = Arrays.asList(items);
        }

        @Override
        public DesktopResourceCollection<String> invoke(Integer limit, Integer offset) {
            requests.add(limit + "/" + offset);
            int from = Math.min(offset == null ? 0 : offset, items.size());
            int to = Math.min(from + Math.min(pageSize, limit == null ? pageSize : limit), items.size());
            return new Gson().fromJson("{\"data\":" + new Gson().toJson(items.subList(from, to)) + ",\"total\":" + items.size() + "}",
                    COLLECTION);
        }
    }

    private static List<List<String>> pages(PagedDesktopList<String> list) {
        List<List<String>> pages = new ArrayList<>();
        list.forEachRemaining(page -> pages.add(new ArrayList<>(page)));
        return pages;
    }

    @Test
    public void pagesOfTheLimitAreFetchedLazilyUntilTheTotal() {
        Listing listing = new Listing(10, "a", "b", "c", "d", "e");
        PagedDesktopList<String> list = DesktopCallsKt.desktopPagedList(2, null, listing);
        assertEquals(5, list.getTotal());
        assertEquals(List.of("2/null"), listing.requests);

        assertEquals(List.of(List.of("a", "b"), List.of("c", "d"), List.of("e")), pages(list));
        assertEquals(List.of("2/null", "2/2", "2/4"), listing.requests);
    }

    @Test
    public void withoutLimitTheRestIsAskedForAtOnceFromTheStartOffset() {
        Listing listing = new Listing(2, "a", "b", "c", "d", "e");
        assertEquals(List.of(List.of("a", "b"), List.of("c", "d"), List.of("e")),
                pages(DesktopCallsKt.desktopPagedList(null, null, listing)));
        assertEquals(List.of("null/null", "5/2", "5/4"), listing.requests);

        Listing resumed = new Listing(10, "a", "b", "c", "d", "e");
        assertEquals(List.of(List.of("e")), pages(DesktopCallsKt.desktopPagedList(null, 4, resumed)));
        assertEquals(List.of("null/4"), resumed.requests);
    }

    @Test
    public void emptyListingsHaveNoPages() {
        Listing empty = new Listing(10);
        PagedDesktopList<String> list = DesktopCallsKt.desktopPagedList(null, null, empty);
        assertEquals(0, list.getTotal());
        assertFalse(list.hasNext());

        // a server announcing more than it delivers does not make the list loop
        Listing shortListing = new Listing(2, "a", "b", "c") {
            @Override
            public DesktopResourceCollection<String> invoke(Integer limit, Integer offset) {
                requests.add(limit + "/" + offset);
                return new Gson().fromJson(offset == null ? "{\"data\":[\"a\"],\"total\":3}" : "{\"data\":null,\"total\":3}", COLLECTION);
            }
        };
        assertEquals(List.of(List.of("a")), pages(DesktopCallsKt.desktopPagedList(null, null, shortListing)));
        assertEquals(List.of("null/null", "3/1"), shortListing.requests);
    }
}
