package com.ralrorel.mobile.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuotaTest {
    @Test
    public void availableSpaceCountsTheOverageAndUnlimitedStaysUnlimited() {
        assertEquals(80L, new Quota(100L, 30L, 10L, "bytes").getAvailable());
        assertEquals(Quota.Companion.getUnlimited(), new Quota().getAvailable());
        assertEquals(Quota.Companion.getUnlimited(), new Quota(-1L, 30L, 10L, "bytes").getAvailable());
    }
}
