package com.ralrorel.mobile.provider.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;

import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.contact.TableProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class MediaSaverTest {

  private Context context;
  private File root;

  @Before
  public void setUp() throws IOException {
    context = RuntimeEnvironment.getApplication();
    // the app's files dir is <volume>/Android/data/<package>; the volume is the primary one
    root = context.getExternalFilesDirs(null)[0].getParentFile().getParentFile().getParentFile().getCanonicalFile();
    ShadowStorageManager storage = Shadow.extract(context.getSystemService(StorageManager.class));
    storage.addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal", Process.myUserHandle(), "mounted")
        .setIsPrimary(true).build());
  }

  private MediaResource media(String path, long modified) {
    ContentValues v = new ContentValues();
    v.put("_id", 1L);
    v.put("_data", path);
    v.put("date_modified", modified);
    v.put("_size", 3L);
    return new MediaResource(v, MediaType.PHOTOS, new StorageRoot(root, true), Uri.parse("content://media/external/images/media/1"));
  }

  private static String md5(String text) throws Exception {
    byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    return String.format("%032x", new BigInteger(1, digest));
  }

  private static ByteArrayInputStream stream(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void volumeRootsAndTheRootOfAPath() throws IOException {
    List<StorageRoot> roots = VolumeResolver.getRoots(context);

    assertEquals(Collections.singletonList(new StorageRoot(root, true)), roots);
    assertEquals(roots.get(0), VolumeResolver.findRoot(context, new File(root, "DCIM/../DCIM/a.jpg").getPath()));
    assertNull(VolumeResolver.findRoot(context, new File(root.getParentFile(), "elsewhere/a.jpg").getPath()));
  }

  @Test
  public void photosAreReadWithTheirRootAndOnlyWhenTheyAreFilesOnAKnownVolume() throws Exception {
    TableProvider media = Robolectric.setupContentProvider(TableProvider.class, "media");
    File dcim = new File(root, "DCIM");
    dcim.mkdirs();
    File undated = new File(dcim, "b.jpg");
    Files.write(undated.toPath(), new byte[3]);
    undated.setLastModified(1_500_000_000_000L);
    media.addRow("/external/images/media", "_id", 1L, "_data", new File(dcim, "a.jpg").getPath(), "date_modified", 1_600_000_000L, "_size", 10L);
    media.addRow("/external/images/media", "_id", 2L, "_data", undated.getPath(), "date_modified", null, "_size", 3L);
    media.addRow("/external/images/media", "_id", 3L, "_data", "content://media/external/file/3", "date_modified", 1L, "_size", 3L);
    media.addRow("/external/images/media", "_id", 4L, "_data", new File(root.getParentFile(), "other/c.jpg").getPath(), "date_modified", 1L, "_size", 3L);
    media.addRow("/external/images/media", "_id", 5L, "_data", null, "date_modified", 1L, "_size", 3L);

    List<MediaResource> photos = ContentProviderUtilsKt.toListAndClose(PhotoMediaSource.INSTANCE.query(context));

    assertEquals(2, photos.size());
    assertEquals(new File(dcim, "a.jpg").getPath(), photos.get(0).getPath());
    assertEquals(new StorageRoot(root, true), photos.get(0).getRoot());
    assertEquals(Uri.parse("content://media/external/images/media/1"), photos.get(0).getUri());
    assertEquals(1_600_000_000L, photos.get(0).getModificationTime());
    // a missing modification time is taken from the file, in seconds
    assertEquals(1_500_000_000L, photos.get(1).getModificationTime());
  }

  @Test
  public void savingSkipsAnIdenticalFileAndOtherwiseWritesUnderAFreeName() throws Exception {
    File dcim = new File(root, "DCIM");
    dcim.mkdirs();
    File existing = new File(dcim, "a_b.jpg");
    Files.write(existing.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
    MediaResource photo = media(new File(dcim, "a:b.jpg").getPath(), 1_600_000_000L);
    // a tree for another volume does not matter for a file on the primary one
    Uri otherTree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
    List<Long> reported = new ArrayList<>();

    FileSavingResult same = MediaSaver.saveMedia(context, photo, stream("abc"), otherTree, null, md5("abc"), null,
        (path, size, total) -> reported.add(size));
    FileSavingResult other = MediaSaver.saveMedia(context, photo, stream("xyz"), otherTree, null, md5("xyz"), null,
        (path, size, total) -> reported.add(size));

    assertTrue(same.isSkippedAfterHashCheck());
    assertEquals(existing, same.getFile());
    assertFalse(other.isSkippedAfterHashCheck());
    assertEquals(new File(dcim, "a_b - 2.jpg"), other.getFile());
    assertArrayEquals("xyz".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(other.getFile().toPath()));
    assertEquals(1_600_000_000_000L, other.getFile().lastModified());
    assertEquals("abc", new String(Files.readAllBytes(existing.toPath()), StandardCharsets.UTF_8));
    assertEquals(Collections.singletonList(3L), reported);
  }

  @Test
  public void aFolderThatCannotBeMadeSendsTheMediaToTheAdjustedPlaceOrFails() throws Exception {
    Files.write(new File(root, "blocked").toPath(), new byte[1]);
    MediaResource photo = media(new File(root, "blocked/sub/x.jpg").getPath(), 1_600_000_000L);
    File adjusted = new File(root, "Restored/x.jpg");

    FileSavingResult result = MediaSaver.saveMediaToFile(photo, stream("xyz"), null,
        map -> Collections.singletonMap(photo.withPath(adjusted.getPath(), photo.getRoot()), new Object()),
        (path, size, total) -> { });

    assertEquals(adjusted, result.getFile());
    assertTrue(adjusted.exists());
    try {
      MediaSaver.saveMediaToFile(photo, stream("xyz"), null, null, (path, size, total) -> { });
      fail();
    } catch (IOException expected) {
    }
  }
}
