/*
 * Helpers over ContentValues for selecting entries by key, comparing and hashing rows on chosen
 * keys, and comparing maps of row lists ignoring order. Comparison and hashing both use
 * getAsString, so Integer 1 and String "1" count as the same value. The cursor reader keeps a
 * static flag. After the first SQLiteException from DatabaseUtils, every later read in the process
 * takes the column-by-column blob-aware path.
 */
package com.ralrorel.mobile.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContentValuesKt {
    /**
     * Checks whether all the entries from the collection [keys] of this [ContentValues] have same data
     * as the same keys from another [ContentValues] [otherValues].
     */
    public static boolean equalsOnKeys(@NotNull ContentValues values, @NotNull ContentValues otherValues, @NotNull Iterable<String> keys) {
        // An empty Collection returns true at once. Any other Iterable is streamed, and allMatch
        // on an empty stream is also true. A key missing on both sides gives null on both sides
        // and counts as equal.
        return keys instanceof Collection && ((Collection) keys).isEmpty() || StreamSupport.stream(keys.spliterator(), false)
                .allMatch(key -> Intrinsics.areEqual(values.getAsString(key), otherValues.getAsString(key)));
    }

    /**
     * Keeps entries whose key is non-null, whose value is non-null, and whose key is in keys (or
     * not in keys when invert is set). Because null values are dropped, a column holding null is
     * left out of both the allowed and the excluded result. Dropping them is also needed because
     * the LinkedHashMap merge inside toMap rejects null values. Order follows valueSet iteration.
     * Example: {a=1, b=null, c=x} with keys {a, b} gives {a=1} when allowed and {c=x} when
     * excluded.
     */
    @NotNull
    private static Map<String, Object> filterByKeys(
            @NotNull ContentValues values,
            @NotNull Set<String> keys,
            boolean invert) {
        Map<String, Object> filtered = StreamSupport.stream(
                ContentValuesKt.mapEntries(values.valueSet()).spliterator(),
                false)
                .filter(entry -> {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    boolean res1;
                    if (key != null) {
                        boolean condition = keys.contains(key);
                        boolean res;
                        if (invert) {
                            res = !condition;
                        } else {
                            res = condition;
                        }
                        res1 = res && value != null;
                    } else {
                        res1 = false;
                    }
                    return res1;
                })
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue,
                        (first, second) -> second,
                        LinkedHashMap::new)
                );
        return filtered;
    }

    @NotNull
    public static Map<String, Object> filterByAllowedKeys(@NotNull ContentValues values, @NotNull Set<String> allowedKeys) {
        return filterByKeys(values, allowedKeys, false);
    }

    @NotNull
    public static Map<String, Object> filterByExcludedKeys(@NotNull ContentValues values, @NotNull Set<String> excludedKeys) {
        return filterByKeys(values, excludedKeys, true);
    }

    /**
     * Entries are wrapped in ReadOnlyEntry, whose equality and hash use only the key. The set
     * passed on is therefore deduplicated by key, and each entry's hashCode reflects its key
     * alone.
     */
    public static int hashCodeOnKeyValues(@NotNull ContentValues values) {
        return ContentProviderUtilsKt.computeEntrySetHash(kotlin.collections.CollectionsKt.toSet(ContentValuesKt.mapEntries(values.valueSet())));
    }

    /**
     * Order-sensitive hash over the string form of each key's value; a missing or null value adds
     * 0. Example: keys [a, b] with a="x" and b absent gives "x".hashCode() * 31 + 0. Rows that
     * match in equalsOnKeys produce the same hash.
     */
    public static int hashCodeOnKeys(@NotNull ContentValues values, @NotNull Iterable<String> keys) {
        int hash = 0;
        for (String key : keys) {
            String value = values.getAsString(key);
            hash = hash * 31 + (value != null ? value.hashCode() : 0);
        }
        return hash;
    }

    /**
     * Combines the per-row hashes in list order with the same multiplier of 31. An empty list
     * gives 0.
     */
    public static int hashCodeOnKeys(@NotNull List<ContentValues> values, @NotNull Set<String> allowedKeys) {
        Iterator<ContentValues> iterator = values.iterator();
        int hash = 0;
        while (iterator.hasNext()) {
            hash = hash * 31 + hashCodeOnKeys(iterator.next(), allowedKeys);
        }
        return hash;
    }

    /**
     * Iterates the keys of comparableDataMap, not of map. Keys of map without a comparison set are
     * ignored, and keys missing from map add 0. requireNonNull throws if comparableDataMap maps a
     * key to null. The result depends on the keySet iteration order.
     */
    public static int hashCodeOnKeys(@NotNull Map<String, ? extends List<ContentValues>> map, @NotNull Map<String, ? extends Set<String>> comparableDataMap) {
        Set<String> keySet = comparableDataMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        int hash = 0;
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<ContentValues> list = map.get(key);
            hash = hash * 31 + (list != null ? hashCodeOnKeys(list, Objects.requireNonNull(comparableDataMap.get(key))) : 0);
        }
        return hash;
    }

    /**
     * Checks whether both maps have the same size and, for every key of this map, the other map holds a list
     * of the same size in which each element of this map's list has a match on the keys from [comparableDataMap].
     * The order of the list elements is ignored.
     */
    public static boolean deepEqualToIgnoreOrder(@NotNull Map<String, ? extends List<ContentValues>> map, @NotNull Map<String, ? extends List<ContentValues>> other, @NotNull Map<String, ? extends Set<String>> comparableDataMap) {
        if (map == other) return true;

        // Equal sizes, together with every key of map being found in other below, mean both maps
        // have the same key set.
        if (map.size() != other.size()) {
            return false;
        }
        for (Map.Entry<String, ? extends List<ContentValues>> entry : map.entrySet()) {
            final String key = entry.getKey();
            final List<ContentValues> value = entry.getValue();
            List<ContentValues> otherValues = other.get(key);
            if (otherValues == null) {
                return false;
            }
            if (value.size() != otherValues.size()) {
                return false;
            }
            // Only keys present in both maps with same-sized lists reach this point. A missing
            // comparison set is treated as a caller error and throws rather than returning false.
            Set<String> allowedKeys = comparableDataMap.get(key);
            if (allowedKeys == null) {
                throw new IllegalArgumentException("The map with keys not contains a key: " + key);
            }

            // Each row only needs some match in otherValues, and one row of other may match
            // several rows. So [r1, r1] against [r1, r2], where r1 and r2 differ on the keys,
            // compares equal. Cost is the product of the two list sizes.
            for (ContentValues contentValues : value) {
                if (!otherValues.stream()
                        .anyMatch(anotherContentValues ->
                                ContentValuesKt.equalsOnKeys(contentValues, anotherContentValues, allowedKeys))) {
                    return false;
                }
            }
        }
        return true;
    }

    @NotNull
    public static Iterable<Map.Entry<String, Object>> mapEntries(
            @NotNull Iterable<? extends Map.Entry<String, ? extends Object>> iterable
    ) {
        // collectionSizeOrDefault presizes the list to the iterable's size when it is a
        // Collection, and to 10 otherwise. Each entry becomes a ReadOnlyEntry snapshot, so
        // setValue on the result throws.
        Collection<Map.Entry<String, Object>> entries = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Map.Entry<String, ?> entry : iterable) {
            entries.add(new ReadOnlyEntry(entry));
        }
        return entries;
    }

    /**
     * True when every column is present as a key, including keys put with a null value. An empty
     * columns iterable returns true.
     */
    public static boolean validate(
            @NotNull ContentValues values,
            @NotNull Iterable<String> columns
    ) {
        for (String column : columns) {
            if (!values.containsKey(column)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set once and never cleared. Being volatile, the switch made by one thread's failed read is
     * seen by threads reading other cursors.
     */
    private static volatile boolean blobCheckEnabled = false;

    /**
     * Reads a row under the current cursor position and puts columns to the [ContentValues].
     * Contrary to the [android.database.DatabaseUtils.cursorRowToContentValues], properly handles
     * columns with BLOB data types.
     *
     * @return Deserialized [ContentValues], improperly serialized strings and blobs treated as blobs
     */
    @NotNull
    public static ContentValues toContentValuesCompat(@NotNull Cursor cursor) {
        ContentValues values = new ContentValues();
        if (blobCheckEnabled) {
            copyCursorBlobAware(cursor, values);
        } else {
            try {
                DatabaseUtils.cursorRowToContentValues(cursor, values);
            } catch (SQLiteException e) {
                timber.log.Timber.w("Couldn't read the cursor, trying a workaround with blob checks", e);
                // The fast path may have put some columns before it threw, so the values are
                // cleared and the row is rebuilt entirely by the blob-aware reader.
                values.clear();
                copyCursorBlobAware(cursor, values);
                blobCheckEnabled = true;
                timber.log.Timber.w("Switched to blob checks for all cursor reading");
            }
        }
        return values;
    }

    /**
     * Reads the current row by column index. Columns typed as blob are stored as byte[] and all
     * others as strings. A column whose string read throws SQLiteException is stored as its raw
     * blob instead.
     */
    private static void copyCursorBlobAware(Cursor cursor, ContentValues values) {
        int length = cursor.getColumnNames().length;
        for (int i = 0; i < length; i++) {
            String column = cursor.getColumnNames()[i];
            if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                values.put(column, cursor.getBlob(i));
            } else {
                try {
                    values.put(column, cursor.getString(i));
                } catch (SQLiteException e) {
                    values.put(column, cursor.getBlob(i));
                }
            }
        }
    }

    /**
     * Key and value copied from another entry. equals and hashCode use only the key, so two
     * entries with the same key but different values are equal.
     */
    private static class ReadOnlyEntry implements Map.Entry<String, Object>, KMappedMarker {

        private final String key;
        private final Object value;

        ReadOnlyEntry(Map.Entry<String, ?> entry) {
            this.key = entry.getKey();
            this.value = entry.getValue();
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            // An argument that is not a Map.Entry is compared as a null key.
            return Intrinsics.areEqual(getKey(), ((Map.Entry<?, ?>) (other instanceof Map.Entry<?, ?> ? other : null) != null ? (String) ((Map.Entry<?, ?>) other).getKey() : null));
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return getKey().hashCode();
        }

        @NotNull
        @Override
        public String toString() {
            return getKey() + "=" + getValue();
        }

        @Override
        public Object setValue(final Object o) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
