package com.ralrorel.mobile.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentValuesKtTest {
    private static ContentValues values(Object... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value == null) values.putNull(key);
            else if (value instanceof String) values.put(key, (String) value);
            else if (value instanceof Integer) values.put(key, (Integer) value);
            else if (value instanceof Long) values.put(key, (Long) value);
            else if (value instanceof Float) values.put(key, (Float) value);
            else if (value instanceof Double) values.put(key, (Double) value);
        }
        return values;
    }

    @Test
    public void valuesAreComparedOnTheGivenKeysAsText() {
        ContentValues a = values("number", 5, "type", "2", "label", "home");
        ContentValues b = values("number", "5", "type", 2L, "label", "work");
        assertTrue(ContentValuesKt.equalsOnKeys(a, b, List.of("number", "type")));
        assertFalse(ContentValuesKt.equalsOnKeys(a, b, List.of("number", "label")));
        assertTrue(ContentValuesKt.equalsOnKeys(a, b, List.of()));
        assertEquals(ContentValuesKt.hashCodeOnKeys(a, List.of("number", "type")), ContentValuesKt.hashCodeOnKeys(b, List.of("number", "type")));
    }

    @Test
    public void dataMapsAreEqualIgnoringOrderOnTheComparableKeysOfEachKind() {
        Map<String, Set<String>> comparable = Map.of("phone", Set.of("number"), "email", Set.of("address"));
        Map<String, List<ContentValues>> mine = Map.of(
                "phone", List.of(values("number", "1", "_id", 10), values("number", "2", "_id", 11)),
                "email", List.of(values("address", "a@b")));
        Map<String, List<ContentValues>> restored = Map.of(
                "phone", List.of(values("number", "2", "_id", 99), values("number", "1", "_id", 98)),
                "email", List.of(values("address", "a@b")));
        assertTrue(ContentValuesKt.deepEqualToIgnoreOrder(mine, restored, comparable));

        Map<String, List<ContentValues>> otherNumber = Map.of(
                "phone", List.of(values("number", "2"), values("number", "3")),
                "email", List.of(values("address", "a@b")));
        assertFalse(ContentValuesKt.deepEqualToIgnoreOrder(mine, otherNumber, comparable));
        Map<String, List<ContentValues>> fewerPhones = Map.of(
                "phone", List.of(values("number", "1")), "email", List.of(values("address", "a@b")));
        assertFalse(ContentValuesKt.deepEqualToIgnoreOrder(mine, fewerPhones, comparable));
        assertFalse(ContentValuesKt.deepEqualToIgnoreOrder(mine, Map.of("phone", mine.get("phone")), comparable));

        try {
            ContentValuesKt.deepEqualToIgnoreOrder(mine, restored, Map.of("phone", Set.of("number")));
            fail("a kind without comparable keys can't be compared");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void keyValueHashIgnoresInsertionOrderAndIntegerWidth() {
        ContentValues a = values("title", "x", "offset", -1, "ratio", 0.5f);
        ContentValues b = values("ratio", 0.5, "offset", -1L, "title", "x");
        assertEquals(ContentValuesKt.hashCodeOnKeyValues(a), ContentValuesKt.hashCodeOnKeyValues(b));
        assertNotEquals(ContentValuesKt.hashCodeOnKeyValues(a), ContentValuesKt.hashCodeOnKeyValues(values("title", "x", "offset", -2L, "ratio", 0.5)));
    }

    @Test
    public void filtersKeepOnlyNonNullValuesOfTheChosenKeys() {
        ContentValues values = values("a", "1", "b", 2, "c", null, "d", "4");
        assertEquals(Map.of("a", "1", "b", 2), ContentValuesKt.filterByAllowedKeys(values, Set.of("a", "b", "c")));
        assertEquals(Map.of("d", "4"), ContentValuesKt.filterByExcludedKeys(values, Set.of("a", "b")));
        assertTrue(ContentValuesKt.validate(values, List.of("a", "c")));
        assertFalse(ContentValuesKt.validate(values, List.of("a", "e")));
    }

    @Test
    public void theFirstPropertyAboveOneIsTaken() {
        ContentValues values = values("datetaken", 0L, "date_modified", 1L, "date_added", 1600000000L, "other", 5L);
        assertEquals(1600000000L, ContentProviderUtilsKt.getExistingLongProperty(values, "missing", "datetaken", "date_modified", "date_added", "other"));
        assertEquals(0L, ContentProviderUtilsKt.getExistingLongProperty(values, "datetaken", "date_modified"));
    }
}
