package com.ralrorel.mobile.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderUtilsKtTest {
    private static final String AUTHORITY = "com.ralrorel.mobile.test.records";
    private static final Uri ITEMS = Uri.parse("content://" + AUTHORITY + "/items");

    /** Inserts rows with ids 1, 2, ...; rejects a row named "bad" and an update to "bad-follow". */
    public static class RecordsProvider extends ContentProvider {
        final Map<Long, String> inserted = new LinkedHashMap<>();
        final Map<Long, String> updated = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String name = values.getAsString("name");
            if (name.equals("bad")) {
                throw new IllegalStateException("rejected " + name);
            }
            long id = inserted.size() + 1;
            inserted.put(id, name);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            String blob = values.getAsString("blob");
            if (blob.equals("bad-follow")) {
                throw new IllegalStateException("rejected " + blob);
            }
            updated.put(ContentUris.parseId(uri), blob);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RecordsProvider provider;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(RecordsProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static List<String> names(int count, int badIndex) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(i == badIndex ? "bad" : "r" + i);
        }
        return names;
    }

    private static ContentProviderOperation insert(String name) {
        return ContentProviderOperation.newInsert(ITEMS).withValue("name", name).build();
    }

    /** One update of the new row per resource; the one of "r1" is rejected when failing. */
    private static Function2<String, Long, List<ContentProviderOperation>> follow(boolean failing) {
        return (name, id) -> Collections.singletonList(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ITEMS, id))
                .withValue("blob", failing && name.equals("r1") ? "bad-follow" : "blob of " + name).build());
    }

    @Test
    public void insertsGoInChunksOf250AndFollowingOperationsGetEachResourcesNewId() {
        List<String> resources = names(251, -1);

        ResourceSavingResult<String> result = ContentProviderUtilsKt.applyBatchChunked(resolver, AUTHORITY, ITEMS, resources,
                ContentProviderUtilsKtTest::insert, follow(false));

        assertEquals(251, result.getSavedResources().size());
        assertEquals(4, result.getBatchCount()); // 2 insert chunks + 2 chunks of following operations
        assertTrue(result.getFailedResources().isEmpty());
        assertTrue(result.getExceptions().isEmpty());
        for (Map.Entry<Uri, String> saved : result.getSavedResources().entrySet()) {
            long id = ContentUris.parseId(saved.getKey());
            assertEquals(saved.getValue(), provider.inserted.get(id));
            assertEquals("blob of " + saved.getValue(), provider.updated.get(id));
        }
        assertEquals(ITEMS, shadowNotified());
    }

    @Test
    public void aFailingChunkFailsOnlyItsOwnResources() {
        List<String> resources = names(300, 260);

        ResourceSavingResult<String> result = ContentProviderUtilsKt.applyBatchChunked(resolver, AUTHORITY, null, resources,
                ContentProviderUtilsKtTest::insert, null);

        assertEquals(250, result.getSavedResources().size());
        assertEquals(resources.subList(0, 250), new ArrayList<>(result.getSavedResources().values()));
        assertEquals(resources.subList(250, 300), result.getFailedResources());
        assertEquals(1, result.getExceptions().size());
        assertEquals(2, result.getBatchCount());
    }

    @Test
    public void aFailingFollowingBatchFailsEveryResource() {
        List<String> resources = names(3, -1);
        ResourceSavingResult<String> result = ContentProviderUtilsKt.applyBatchChunked(resolver, AUTHORITY, ITEMS, resources,
                ContentProviderUtilsKtTest::insert, follow(true));

        assertTrue(result.getSavedResources().isEmpty());
        assertEquals(resources, result.getFailedResources());
        assertEquals(1, result.getExceptions().size());
        assertEquals(ITEMS, shadowNotified());
    }

    private Uri shadowNotified() {
        List<org.robolectric.shadows.ShadowContentResolver.NotifiedUri> uris = new ArrayList<>();
        for (org.robolectric.shadows.ShadowContentResolver.NotifiedUri notified
                : org.robolectric.Shadows.shadowOf(resolver).getNotifiedUris()) {
            if (AUTHORITY.equals(notified.uri.getAuthority())) { // the app's start notifies the settings it writes
                uris.add(notified);
            }
        }
        assertEquals(1, uris.size());
        return uris.get(0).uri;
    }

    @Test
    public void cursorRowsBecomeElementsWithBlobsKeptAndTheCursorIsClosed() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name", "photo"});
        cursor.addRow(new Object[] {1L, "a", new byte[] {9, 8}});
        cursor.addRow(new Object[] {2L, "b", null});
        List<byte[]> photos = new ArrayList<>();

        CursorResultIterator<String> iterator = new CursorResultIterator<>(cursor, values -> {
            photos.add(values.getAsByteArray("photo"));
            return values.getAsString("name") + values.getAsLong("_id");
        });
        assertEquals(2, iterator.getCount());
        assertEquals(List.of("a1", "b2"), ContentProviderUtilsKt.toListAndClose(iterator));
        assertTrue(cursor.isClosed());
        assertArrayEquals(new byte[] {9, 8}, photos.get(0));
        assertEquals(null, photos.get(1));

        assertEquals(List.of(), ContentProviderUtilsKt.toListAndClose(null));
    }

    @Test
    public void fileHashIsTheHexMd5OfTheWholeFile() throws Exception {
        File small = tmp.newFile("hello.txt");
        Files.write(small.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("5d41402abc4b2a76b9719d911017c592", ContentProviderUtilsKt.computeFileHash(small));

        File big = tmp.newFile("big.txt"); // more than one read buffer (16 KiB)
        Files.write(big.toPath(), "a".repeat(20000).getBytes(StandardCharsets.UTF_8));
        assertEquals("9bb57f821953f3c232116e38badc8e96", ContentProviderUtilsKt.computeFileHash(big));

        try {
            ContentProviderUtilsKt.computeFileHash(new File(tmp.getRoot(), "missing"));
            fail("a missing file has no hash");
        } catch (Exception e) {
            assertTrue(e instanceof ResourceRetrievalException);
        }
    }

    @Test
    public void inClauseHasOnePlaceholderPerId() {
        Pair<String, String[]> clause = ContentProviderUtilsKt.buildInClause("_id", new java.util.LinkedHashSet<>(List.of(3L, 5L, 8L)));
        assertEquals("_id IN (?,?,?)", clause.getFirst());
        assertArrayEquals(new String[] {"3", "5", "8"}, clause.getSecond());

        for (Set<Object> none : java.util.Arrays.<Set<Object>>asList(null, Set.of())) {
            Pair<String, String[]> empty = ContentProviderUtilsKt.buildInClause("_id", none);
            assertEquals("", empty.getFirst());
            assertEquals(0, empty.getSecond().length);
        }
        assertEquals("a = ? AND b = ?", ContentProviderUtilsKt.joinAndClauses("a = ?", "", "b = ?"));
    }
}
