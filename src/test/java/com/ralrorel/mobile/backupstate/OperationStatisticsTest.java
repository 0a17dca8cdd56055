package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.backupstate.OperationStatistics.OperationType;
import com.ralrorel.mobile.entity.ResourceKind;

import org.junit.Test;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class OperationStatisticsTest {
    private final BackupSessionTracker tracker = new Fakes().tracker();
    private final OperationStatistics stats = tracker.createProgress(OperationType.RESTORE);

    @Test
    public void aggregateAndTotalsAddUpAllKinds() {
        assertNull("nothing to show before any kind reports", stats.aggregate());
        Fakes.statistic(stats, ResourceKind.Contacts, 10, 100, 1, 5, Statistic.Origin.MOBILE);
        Fakes.statistic(stats, ResourceKind.Photos, 20, 200, 2, 6, Statistic.Origin.DESKTOP);

        ProgressData sum = stats.aggregate();
        assertEquals(30, sum.getSizeDone());
        assertEquals(300, sum.getSizeTotal());
        assertEquals(3, sum.getItemsDone());
        assertEquals(11, sum.getItemsTotal());
        assertEquals(Statistic.Origin.DESKTOP, sum.getType());
        assertEquals(new Pair<>(30L, 300L), stats.getTotals());
    }

    @Test
    public void eachKindHasOneStatistic() {
        Statistic created = stats.getOrCreateStatistic(ResourceKind.Messages,
                () -> new Statistic(ResourceKind.Messages, stats, Statistic.Origin.MOBILE));
        assertSame(created, stats.getStatistic(ResourceKind.Messages));
        assertSame(created, stats.getOrCreateStatistic(ResourceKind.Messages, () -> {
            throw new AssertionError("must not create a second one");
        }));
        try {
            stats.addStatistic(ResourceKind.Messages, new Statistic(ResourceKind.Messages, stats, Statistic.Origin.MOBILE));
            fail("a second statistic for a kind must be refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("Messages"));
        }
    }

    @Test
    public void firstErrorStatisticIsTheFirstWithAMessage() {
        Fakes.statistic(stats, ResourceKind.Contacts, 0, 0, 0, 0, Statistic.Origin.MOBILE);
        assertNull(stats.getFirstErrorStatistic());
        Statistic photos = Fakes.statistic(stats, ResourceKind.Photos, 0, 0, 0, 0, Statistic.Origin.MOBILE);
        Statistic videos = Fakes.statistic(stats, ResourceKind.Videos, 0, 0, 0, 0, Statistic.Origin.MOBILE);
        videos.setMessage("video failed");
        photos.setMessage("photo failed");
        assertSame(photos, stats.getFirstErrorStatistic());
    }

    @Test
    public void copyIsIndependentAndReportsItselfToTheTracker() {
        Statistic original = Fakes.statistic(stats, ResourceKind.Photos, 10, 100, 1, 5, Statistic.Origin.MOBILE);
        stats.setError(new IllegalStateException("x"));
        OperationStatistics copy = stats.copy();
        assertEquals(stats, copy);
        assertEquals(stats.hashCode(), copy.hashCode());

        Statistic copied = copy.getStatistic(ResourceKind.Photos);
        copied.setRate(11);
        assertEquals(10, original.getRate());
        assertNotEquals(stats, copy);

        copied.notifyListener(); // a statistic reports the operation it belongs to
        assertSame(copy, tracker.getTracker().getLastProgress());
        original.notifyListener();
        assertSame(stats, tracker.getTracker().getLastProgress());
    }
}
