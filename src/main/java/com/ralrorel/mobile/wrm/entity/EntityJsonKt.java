package com.ralrorel.mobile.wrm.entity;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

import kotlin.y.d.k_2;

/**
 * Helpers for JSON data and for resolving relative item links
 */
public final class EntityJsonKt {
    /**
     * Returns true when the "data" array of the JSON object is empty
     */
    public static final boolean hasDataArray(String jsonData) {
        k_2.f(jsonData, "jsonData");
        com.google.gson.stream.a reader = new com.google.gson.stream.a(new StringReader(jsonData));
        boolean emptyData;

        try {
            reader.b();

            // skip every value until the "data" name
            while (!k_2.a(reader.c0(), "data"))
                reader.x0();

            reader.a();
            emptyData = reader.n0() == com.google.gson.stream.b_2.END_ARRAY;
        } catch (Throwable e) {
            try {
                throw sneakyThrow(e);
            } finally {
                kotlin.io.b_2.a(reader, e);
            }
        }
        kotlin.io.b_2.a(reader, (Throwable) null);
        return emptyData;
    }

    public static final String relativeItemLink(URI sliceUrl, URI itemParentLink, String itemLink) {
        k_2.f(sliceUrl, "sliceUrl");
        k_2.f(itemParentLink, "itemParentLink");
        k_2.f(itemLink, "itemLink");
        URI link = sliceUrl.relativize(itemParentLink.resolve(itemLink));
        k_2.b(link.toString(), "sliceUrl.relativize(item\u2026lve(itemLink)).toString()");
        return link.toString();
    }

    public static final String toJsonArray(List<String> jsonObjects) {
        k_2.f(jsonObjects, "jsonObjects");
        StringWriter stringWriter = new StringWriter();
        com.google.gson.stream.c_2 writer = new com.google.gson.stream.c_2(stringWriter);
        try {
            writer.g();
            Iterator<String> iterator = jsonObjects.iterator();

            while (iterator.hasNext()) {
                String element = iterator.next();
                writer.L(element);
            }

            writer.s();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        String json = stringWriter.toString();
        k_2.b(json, "writer.toString()");
        return json;
    }

    public static final URI resolveSliceItem(URI sliceUrl, String serverItemId) {
        k_2.f(sliceUrl, "sliceUrl");
        k_2.f(serverItemId, "serverItemId");
        return sliceUrl.resolve(serverItemId);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
