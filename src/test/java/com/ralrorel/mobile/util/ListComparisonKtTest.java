package com.ralrorel.mobile.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ListComparisonKtTest {
    // Kotlin callers reach the default equalser through contentEquals$default (mask bit 2).
    @Test
    public void listsAreEqualOnlyWithSameSizeAndPairwiseEqualItemsInOrder() {
        assertTrue(ListComparisonKt.contentEquals$default(Arrays.asList("a", "b"), Arrays.asList("a", "b"), null, 2, null));
        assertTrue(ListComparisonKt.contentEquals$default(Collections.emptyList(), Collections.emptyList(), null, 2, null));
        assertFalse(ListComparisonKt.contentEquals$default(Arrays.asList("a", "b"), Arrays.asList("b", "a"), null, 2, null));
        assertFalse(ListComparisonKt.contentEquals$default(Arrays.asList("a"), Arrays.asList("a", "b"), null, 2, null));
        assertFalse(ListComparisonKt.contentEquals$default(Arrays.asList("a", "b"), Arrays.asList("a"), null, 2, null));
    }

    @Test
    public void aGivenEqualserDecidesItemEquality() {
        assertTrue(ListComparisonKt.<String>contentEquals(Arrays.asList("A", "b"), Arrays.asList("a", "B"), String::equalsIgnoreCase));
        assertFalse(ListComparisonKt.<String>contentEquals(Arrays.asList("a", "b"), Arrays.asList("a", "b"), (x, y) -> false));
    }
}
