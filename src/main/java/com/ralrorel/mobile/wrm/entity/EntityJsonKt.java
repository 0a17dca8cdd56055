/*
 * Reads and writes JSON with Gson's streaming reader and writer, and resolves item links with
 * java.net.URI. hasDataArray scans one object for its "data" array, toJsonArray joins ready-made
 * JSON texts into one array, and the two URI helpers convert links between slice-relative paths
 * and full URIs.
 */
package com.ralrorel.mobile.wrm.entity;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers for JSON data and for resolving relative item links
 */
public final class EntityJsonKt {
    /**
     * Returns true when the "data" array of the JSON object is empty
     */
    public static final boolean hasDataArray(String jsonData) {
        Intrinsics.checkNotNullParameter(jsonData, "jsonData");
        com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(jsonData));
        boolean emptyData;

        try {
            reader.beginObject();

            // skip every value until the "data" name
            while (!Intrinsics.areEqual(reader.nextName(), "data"))
                reader.skipValue();

            // Reached only after a "data" name is found; if there is none, nextName throws at the
            // closing brace. Example: {"meta":1,"data":[]} skips 1, opens the array, sees
            // END_ARRAY and returns true.
            reader.beginArray();
            emptyData = reader.peek() == com.google.gson.stream.JsonToken.END_ARRAY;
        } catch (Throwable e) {
            try {
                throw sneakyThrow(e);
            } finally {
                // Closes the reader with the failure attached before the failure propagates.
                kotlin.io.CloseableKt.closeFinally(reader, e);
            }
        }
        kotlin.io.CloseableKt.closeFinally(reader, (Throwable) null);
        return emptyData;
    }

    public static final String relativeItemLink(URI sliceUrl, URI itemParentLink, String itemLink) {
        Intrinsics.checkNotNullParameter(sliceUrl, "sliceUrl");
        Intrinsics.checkNotNullParameter(itemParentLink, "itemParentLink");
        Intrinsics.checkNotNullParameter(itemLink, "itemLink");
        // Example: sliceUrl "/s/", parent "/s/a/" and itemLink "b" resolve to "/s/a/b", which
        // relativizes to "a/b".
        URI link = sliceUrl.relativize(itemParentLink.resolve(itemLink));
        Intrinsics.checkNotNullExpressionValue(link.toString(), "sliceUrl.relativize(item\u2026lve(itemLink)).toString()");
        return link.toString();
    }

    public static final String toJsonArray(List<String> jsonObjects) {
        Intrinsics.checkNotNullParameter(jsonObjects, "jsonObjects");
        StringWriter stringWriter = new StringWriter();
        com.google.gson.stream.JsonWriter writer = new com.google.gson.stream.JsonWriter(stringWriter);
        try {
            writer.beginArray();
            Iterator<String> iterator = jsonObjects.iterator();

            while (iterator.hasNext()) {
                String element = iterator.next();
                // jsonValue writes each string verbatim, so ["{}","{\"a\":1}"] gives [{},{"a":1}]
                // and an empty list gives "[]".
                writer.jsonValue(element);
            }

            writer.endArray();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        String json = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(json, "writer.toString()");
        return json;
    }

    public static final URI resolveSliceItem(URI sliceUrl, String serverItemId) {
        Intrinsics.checkNotNullParameter(sliceUrl, "sliceUrl");
        Intrinsics.checkNotNullParameter(serverItemId, "serverItemId");
        // Standard URI resolution: "/s/" with "42" gives "/s/42", but "/s" without a trailing
        // slash gives "/42".
        return sliceUrl.resolve(serverItemId);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
