package com.ralrorel.mobile.analysis;

import android.content.Context;

import com.ralrorel.mobile.backupstate.Statistic;
import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.BatchResourceProvider;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceRetrievalException;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.DeletedResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

import static com.ralrorel.mobile.analysis.AnalysisFakes.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResourceTypeAnalyzerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Repository repo = new Repository();

    private static final Function2<DestinationWithProviders, Res, AddedResource<Long>> CREATOR =
            (dest, r) -> added(r.id, ResourceType.CALENDAR, r.hash);

    private Map<DestinationWithProviders, AnalysisProgress2> trackers(DestinationWithProviders... dests) {
        Map<DestinationWithProviders, AnalysisProgress2> map = new LinkedHashMap<>();
        for (DestinationWithProviders d : dests) map.put(d, new AnalysisProgress2(d, EnumSet.of(ResourceType.CALENDAR)));
        return map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void analyze(Map<DestinationWithProviders, AnalysisProgress2> trackers,
                         com.ralrorel.mobile.provider.ResourceSource<Long, Res> source,
                         Function2<DestinationWithProviders, Res, AddedResource<Long>> creator) throws Exception {
        new ResourceTypeAnalyzer(context, repo, trackers, source, creator).analyze();
    }

    private static Set<Object> ids(Object... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void newAndChangedAreAddedMissingAreDeletedUnchangedSkipped() throws Exception {
        Dashboard dashboard = new Dashboard();
        DestinationWithProviders d = destination("d1", dashboard);
        Phone phone = new Phone();
        phone.resources.addAll(Arrays.asList(new Res(1, 10), new Res(2, 20), new Res(3, 30), new Res(5, 50), new Res(6, 60)));
        repo.store("d1", 1L, 10, "s1");   // unchanged
        repo.store("d1", 2L, 99, "s2");   // hash changed
        repo.store("d1", 4L, 40, "s4");   // gone from the phone
        // 3 is new; 5 is filtered out by the selector; 6 cannot be read (the rest continue)
        Function2<DestinationWithProviders, Res, AddedResource<Long>> creator = (dest, r) -> {
            if (r.id == 5) return null;
            if (r.id == 6) throw AnalysisFakes.<RuntimeException>sneaky(new ResourceRetrievalException("unreadable", null));
            return CREATOR.invoke(dest, r);
        };
        Map<DestinationWithProviders, AnalysisProgress2> trackers = trackers(d);

        analyze(trackers, phone, creator);

        List<Save> saves = repo.savesFor("d1");
        assertEquals(2, saves.size());
        Save scan = saves.get(0);
        assertEquals(ids(2L, 3L), scan.ids(AddedResource.class));
        assertEquals(ids(), scan.ids(DeletedResource.class));
        assertEquals(ids(1L, 2L, 3L, 5L, 6L), scan.presentIds);
        assertTrue("the first pack replaces the stored state", scan.complete);

        Save deletions = saves.get(1);
        assertEquals(ids(4L), deletions.ids(DeletedResource.class));
        assertEquals(1, deletions.changes.size());
        assertEquals("s4", ((DeletedResource<?>) deletions.changes.get(0)).getServerItemId());
        assertEquals(ResourceType.CALENDAR, deletions.changes.get(0).getType());
        assertEquals(ids(), deletions.presentIds);
        // what the repository keeps: the scan's changes are not replaced by the deletions
        Save kept = repo.state("d1");
        assertEquals(ids(2L, 3L), kept.ids(AddedResource.class));
        assertEquals(ids(4L), kept.ids(DeletedResource.class));
        assertEquals(ids(1L, 2L, 3L, 5L, 6L), kept.presentIds);

        // progress for the type: 5 items counted, each one advanced once, 1 deletion
        Statistic stat = AnalysisProgress2.getProgress(trackers.get(d)).getStatistic(ResourceType.CALENDAR.getResourceKind());
        assertEquals(5, stat.getTotalSize());
        assertEquals(5, stat.getTransferredBytes());
        assertEquals(4, stat.getFinishTime()); // the modified/new ones: 2, 3, 5, 6
        assertEquals(1, stat.getDuration());
        assertFalse(trackers.get(d).isFinished());
        assertTrue(dashboard.errors.isEmpty());
    }

    @Test
    public void emptyPhoneStillStoresAnEmptyCompletePackThenDeletesEverything() throws Exception {
        DestinationWithProviders d = destination("d1", new Dashboard());
        repo.store("d1", 7L, 70, "s7");

        analyze(trackers(d), new Phone(), CREATOR);

        List<Save> saves = repo.savesFor("d1");
        assertEquals(2, saves.size());
        assertTrue(saves.get(0).changes.isEmpty());
        assertTrue(saves.get(0).presentIds.isEmpty());
        assertTrue(saves.get(0).complete);
        assertEquals(ids(7L), saves.get(1).ids(DeletedResource.class));
        assertFalse("deletions must not replace the stored scan", saves.get(1).complete);
    }

    @Test
    public void changesAreStoredInPacksOf256OnlyTheFirstComplete() throws Exception {
        DestinationWithProviders d = destination("d1", new Dashboard());
        Phone phone = new Phone();
        for (long i = 0; i < 300; i++) phone.resources.add(new Res(i, i));

        analyze(trackers(d), phone, CREATOR);

        List<Save> saves = repo.savesFor("d1");
        assertEquals(2, saves.size());
        assertEquals(256, saves.get(0).changes.size());
        assertEquals(256, saves.get(0).presentIds.size());
        assertTrue(saves.get(0).complete);
        assertEquals(44, saves.get(1).changes.size());
        assertEquals(44, saves.get(1).presentIds.size());
        assertFalse(saves.get(1).complete);
        Set<Object> all = new HashSet<>(saves.get(0).presentIds);
        all.addAll(saves.get(1).presentIds);
        assertEquals(300, all.size());
    }

    @Test
    public void goneDestinationFailsItsTrackerWhileTheOtherContinues() throws Exception {
        Dashboard goneDashboard = new Dashboard();
        DestinationWithProviders gone = destination("gone", goneDashboard);
        DestinationWithProviders ok = destination("ok", new Dashboard());
        Phone phone = new Phone();
        phone.resources.add(new Res(1, 10));
        repo.store("ok", 9L, 90, "s9");
        repo.store("gone", 9L, 90, "s9");
        repo.goneDestinations.add("gone");
        Map<DestinationWithProviders, AnalysisProgress2> trackers = trackers(gone, ok);

        analyze(trackers, phone, CREATOR);

        assertTrue(trackers.get(gone).isFinished());
        assertEquals(1, goneDashboard.errors.size());
        assertTrue(goneDashboard.errors.get(0) instanceof com.ralrorel.mobile.storage.NoDestinationItemException);
        trackers.get(gone).getResourceSubject().test()
                .assertError(com.ralrorel.mobile.storage.NoDestinationItemException.class);

        assertFalse(trackers.get(ok).isFinished());
        List<Save> saves = repo.savesFor("ok");
        assertEquals(2, saves.size());
        assertEquals(ids(1L), saves.get(0).ids(AddedResource.class));
        assertEquals(ids(9L), saves.get(1).ids(DeletedResource.class));
    }

    /** A provider that lists cheaply and reads full resources in a batch. */
    static final class BatchPhone extends BatchResourceProvider<Long, Res> {
        final List<Res> listed = new ArrayList<>();
        final List<Res> readable = new ArrayList<>();
        int count;
        final List<Set<?>> queriedIds = new ArrayList<>();

        @Override public int getCount() { return count; }
        @Override public ResourceType getConfig() { return ResourceType.CALENDAR; }
        @Override public boolean isResourceValid(Context context, Long id) { return true; }
        @Override public ResourceCursor<Res> query(Context context) { return cursor(listed); }
        @Override public ResourceCursor<Res> queryByIds(Context context, Set<? extends Long> ids) {
            queriedIds.add(new HashSet<>(ids));
            List<Res> result = new ArrayList<>();
            for (Res r : readable) if (ids.isEmpty() || ids.contains(r.id)) result.add(r);
            return cursor(result);
        }
    }

    @Test
    public void batchProviderReadsOnlyChangedResourcesAndFailsWhenOneVanished() throws Exception {
        DestinationWithProviders d = destination("d1", new Dashboard());
        repo.store("d1", 1L, 10, "s1");
        BatchPhone phone = new BatchPhone();
        phone.listed.addAll(Arrays.asList(new Res(1, 10), new Res(2, 20), new Res(3, 30)));
        phone.readable.addAll(Arrays.asList(new Res(1, 10), new Res(2, 21), new Res(3, 31)));

        // ids fit into one query: queried by ids
        phone.count = 10;
        analyze(trackers(d), phone, CREATOR);
        assertEquals(Collections.singletonList(ids(2L, 3L)), phone.queriedIds);
        assertEquals(ids(2L, 3L), repo.savesFor("d1").get(0).ids(AddedResource.class));

        // too many ids for one query: the whole list is read and filtered
        repo.saves.clear();
        phone.queriedIds.clear();
        phone.count = 1;
        analyze(trackers(d), phone, CREATOR);
        assertEquals(Collections.singletonList(ids()), phone.queriedIds);
        Save save = repo.savesFor("d1").get(0);
        assertEquals(ids(2L, 3L), save.ids(AddedResource.class));
        for (Object r : save.changes) assertNotEquals(1L, ((AddedResource<?>) r).getValue());

        // a changed resource deleted between listing and reading: the analysis must be retried
        repo.saves.clear();
        phone.readable.remove(2);
        try {
            analyze(trackers(d), phone, CREATOR);
            fail("expected ResourceRemovedException");
        } catch (ResourceRemovedException expected) {
            assertTrue(expected.getMessage().contains("3"));
        }
        assertTrue(repo.saves.isEmpty());
    }
}
