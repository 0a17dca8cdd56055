package com.ralrorel.mobile.analysis;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.ResourceRetrievalException;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.DeletedResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

import static com.ralrorel.mobile.analysis.AnalysisFakes.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResourceAnalyzer2Test {
    /** The phone's calendar provider: calendars 1 and 2; events cannot be read. */
    public static final class Calendars extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!"calendar_entities".equals(uri.getLastPathSegment())) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "deleted"});
            for (long id : new long[]{1, 2}) {
                if (selection == null || selection.contains("'" + id + "'")) cursor.addRow(new Object[]{id, "cal" + id, 0});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Repository repo = new Repository();
    private final Dashboard dashboard = new Dashboard();
    private final DestinationWithProviders dest = destination("d1", dashboard);

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
        repo.store("d1", 1L, Long.MIN_VALUE, "s1"); // changed since the last backup
        repo.store("d1", 7L, 70L, "s7");            // deleted since the last backup
    }

    private TestObserver<AnalysisProgress> analyze(EnumSet<ResourceType> types) {
        ResourceAnalyzer2 analyzer = new ResourceAnalyzer2(RuntimeEnvironment.getApplication(), repo);
        TestObserver<AnalysisProgress> observer =
                analyzer.analyze(Collections.singletonList(dest), types).get("d1").test();
        observer.awaitTerminalEvent(20, TimeUnit.SECONDS);
        return observer;
    }

    private void assertCalendarsAnalyzed() {
        List<Save> saves = repo.savesFor("d1");
        assertEquals(2, saves.size());
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), saves.get(0).ids(AddedResource.class));
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), saves.get(0).presentIds);
        assertEquals(Collections.singleton(7L), saves.get(1).ids(DeletedResource.class));
        Save kept = repo.state("d1");
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), kept.ids(AddedResource.class));
        assertEquals(Collections.singleton(7L), kept.ids(DeletedResource.class));
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), kept.presentIds);
    }

    @Test
    public void analyzesTheRequestedTypeAndCompletes() {
        TestObserver<AnalysisProgress> observer = analyze(EnumSet.of(ResourceType.CALENDAR));

        observer.assertComplete();
        observer.assertValueAt(observer.valueCount() - 1,
                new AnalysisProgress(EnumSet.of(ResourceType.CALENDAR), EnumSet.of(ResourceType.CALENDAR)));
        assertCalendarsAnalyzed();
        assertEquals(1, dashboard.finished);
        assertTrue(dashboard.errors.isEmpty());
    }

    @Test
    public void aTypeThatCannotBeReadFailsTheDestinationAfterTheOthersAreStored() {
        repo.resourceIds.put("d1", new HashSet<>(Arrays.asList("1", "2")));

        TestObserver<AnalysisProgress> observer = analyze(EnumSet.of(ResourceType.CALENDAR, ResourceType.CALENDAR_EVENT));

        observer.assertError(ResourceRetrievalException.class);
        // the analyzer thread tells the destination's dashboard right after it ends the stream
        for (int i = 0; i < 100 && dashboard.errors.isEmpty(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        observer.assertValueAt(observer.valueCount() - 1, new AnalysisProgress(
                EnumSet.of(ResourceType.CALENDAR, ResourceType.CALENDAR_EVENT), EnumSet.of(ResourceType.CALENDAR)));
        assertCalendarsAnalyzed();
        assertEquals(1, dashboard.errors.size());
        assertEquals(0, dashboard.finished);
    }
}
