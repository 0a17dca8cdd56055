/*
 * Reads media rows from a content provider into MediaResource objects, and writes a media stream
 * to storage either through DocumentTreeFiles for a document tree or directly through java.io.
 * queryMedia maps each cursor row lazily. It drops rows without a usable file path or storage
 * root, and fills in a missing modification time from the file itself. saveMedia compares the
 * media root against the roots from VolumeResolver and the given uris, then hands off to
 * saveMediaAsDocument or saveMediaToFile. Both save paths run in the same order: hash check,
 * unique name, parent folders, space report, copy, delete on copy failure, and last the
 * modification time set through a per-thread Calendar.
 */
package com.ralrorel.mobile.provider.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Entity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.provider.CalendarKt;
import com.ralrorel.mobile.provider.EntityResultIterator;
import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.FileNamesKt;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceRetrievalException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlin.collections.MapsKt;
import timber.log.Timber;

public final class MediaSaver {

  /**
   * Holds one Calendar per thread, created lazily by the save methods and reused on later saves,
   * so concurrent saves never share a Calendar instance.
   */
  private static final ThreadLocal<Calendar> calendarHolder = new ThreadLocal<>();

  /**
   * Same columns as baseProjection plus MIME_TYPE; DATA must be present, because mapEntity reads
   * it to find the file.
   */
  public static final String[] projectionWithMimeType = new String[]{
      BaseColumns._ID,
      MediaStore.MediaColumns.DATE_ADDED,
      MediaStore.MediaColumns.DATE_MODIFIED,
      MediaStore.MediaColumns.SIZE,
      MediaStore.MediaColumns.MIME_TYPE,
      MediaStore.MediaColumns.DATA,
  };

  public static final String[] baseProjection = new String[]{
      BaseColumns._ID,
      MediaStore.MediaColumns.DATE_ADDED,
      MediaStore.MediaColumns.DATE_MODIFIED,
      MediaStore.MediaColumns.SIZE,
      MediaStore.MediaColumns.DATA,
  };

  /**
   * Builds one placeholder per bound argument, with a leading space; for example inClause("_id",
   * 3) gives " _id IN (?,?,?)", and an argCount of 0 gives " _id IN ()".
   */
  public static String inClause(final String columnName, final int argCount) {
    return " " + columnName + " IN (" + TextUtils.join(",", Collections.nCopies(argCount, "?")) + ")";
  }

  public static String[] getProjectionWithMimeType() {
    return projectionWithMimeType;
  }

  public static String[] getBaseProjection() {
    return baseProjection;
  }

  public static ResourceCursor<MediaResource> queryMedia(Context context, final Uri uri,
                                                         final MediaType mediaItemType,
                                                         final String[] projection,
                                                         String selection,
                                                         String... args) throws ResourceRetrievalException {
    // The query passes no sort order, so rows come in provider order; a null cursor becomes a
    // ResourceRetrievalException carrying every query parameter.
    final Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
    if (cursor == null) {
      String errorInfo = "uri=" + uri + ", mediaItemType=" + mediaItemType + ", projection=" + Arrays.toString(projection) + ", selection=" + selection
          + ", args=" + Arrays.toString(args);
      throw new ResourceRetrievalException("The cursor returned when loading media was null. errorInfo: " + errorInfo, null);
    }
    return new EntityResultIterator<MediaResource>(CursorEntities.wrap(cursor)) {

      @Override
      protected MediaResource mapEntity(@NonNull Entity entity) {

        String rawPath = entity.getEntityValues().getAsString(MediaStore.MediaColumns.DATA);
        // Rows with no DATA path, or whose path starts with "content" (case-sensitive), cannot be
        // mapped to a file, so mapEntity returns null for them.
        if (rawPath == null || kotlin.text.StringsKt.startsWith(rawPath, "content", false)) {

          return null;
        }
        String path;
        try {
          // The canonical form resolves symlinks and relative segments before the path is handed
          // to findRoot.
          path = new File(rawPath).getCanonicalPath();
        } catch (IOException e) {
          // mapEntity cannot declare IOException, so it is rethrown unchecked; the throw keyword
          // only satisfies the compiler, since sneakyThrow itself throws.
          throw sneakyThrow(e);
        }

        StorageRoot root; try { root = VolumeResolver.findRoot(context, path); } catch (IOException e) { throw sneakyThrow(e); }
        if (root != null) {

          final Long modificationTime = entity.getEntityValues().getAsLong(MediaStore.MediaColumns.DATE_MODIFIED);
          if (modificationTime == null) {

            // MediaStore stores DATE_MODIFIED in seconds while lastModified gives milliseconds, so
            // 1700000000123 ms is stored as 1700000000; a missing file yields 0. The value is
            // written back into the entity before MediaResource is built from it.
            final long m = (new File(path).lastModified() / 1000);
            entity.getEntityValues().put(MediaStore.MediaColumns.DATE_MODIFIED, m);
          }

          // Appends the row id to the query uri, so a collection uri with id 42 gives an item uri
          // ending in /42.
          Uri itemUri = ContentUris.withAppendedId(uri, entity.getEntityValues().getAsLong(BaseColumns._ID));
          return new MediaResource(entity.getEntityValues(), mediaItemType, root, itemUri);
        }
        return null;
      }

      // The cursor count is read once, on the first getCount call, and cached after that.
      private final Lazy<Integer> countLazy = LazyKt.lazy(() -> cursor.getCount());

      @Override
      public int getCount() {
        return countLazy.getValue();
      }
    };
  }

  /**
   * Creates the folders through the document tree when one is given, otherwise with File.mkdirs on
   * the parent; the boolean tells the caller whether creation succeeded.
   */
  private static boolean createParentDirs(final File file, final DocumentTreeFiles documentTreeFiles) {
    Timber.i("mkdirs file=" + file);
    return documentTreeFiles != null ? documentTreeFiles.mkdirs2(file) : file.getParentFile().mkdirs();
  }

  /**
   * Skips saving when a file with the expected hash already exists at the target path.
   * Otherwise picks an unused file name, copies the stream into it and sets its last modified time
   * from the MediaResource modification time.
   */
  public static FileSavingResult saveMedia(@NonNull final Context context,
                                           @NonNull final MediaResource media,
                                           @NonNull final InputStream fileDataStream,
                                           @Nullable final Uri treeUri,
                                           @Nullable Uri lastPathToDownload,
                                           @Nullable final String expectedHash,
                                           @Nullable final Function1<? super Map<MediaResource, ?>, ? extends Map<MediaResource, ?>> adjustMedia,
                                           @NonNull final SpaceListener freeSpaceChecker) throws IOException {

    Timber.i("treeUri=" + treeUri + ", lastPathToDownload=" + lastPathToDownload);
    StorageStatus sourceType;
    List<StorageRoot> roots = VolumeResolver.getRoots(context);
    // EXISTS_EXTERNAL when the last path segment of the tree uri equals the root folder name plus
    // a colon; for example, a decoded tree path ending in "1234-5678:" matches the root
    // /storage/1234-5678.
    if (treeUri != null && Objects.equals(new File(treeUri.getPath()).getName(), (media.getRoot().getPath().getName() + ":"))) {
      sourceType = StorageStatus.EXISTS_EXTERNAL;
    } else {
      // Otherwise the source is EXISTS_PRIMARY when any root listed by VolumeResolver has the same
      // path, even a non-primary one, and UNEXISTS when none does.
      sourceType = !roots.stream().anyMatch(it -> Objects.equals(it.getPath(), (media.getRoot().getPath()))) ?
          StorageStatus.UNEXISTS : StorageStatus.EXISTS_PRIMARY;
    }

    // The document route is taken only for EXISTS_EXTERNAL or UNEXISTS sources and only when a uri
    // is available; everything else is written with plain file APIs.
    final boolean useHelper = sourceType != StorageStatus.EXISTS_PRIMARY && (lastPathToDownload != null || treeUri != null);
    Uri uri;

    Timber.i("sourceType=" + sourceType + ", useHelper=" + useHelper);
    if (useHelper) {
      switch (sourceType) {
        case UNEXISTS:
          // For an unlisted root, the last download location takes precedence and the tree uri is
          // only a fallback.
          uri = lastPathToDownload;
          if (lastPathToDownload == null) {
            uri = treeUri;
          }
          break;
        case EXISTS_EXTERNAL:
          uri = treeUri;
          break;
        default:
          throw new IllegalArgumentException("Using DocumentsContractHelper without uri");
      }

      Timber.d("uri=" + uri);
      if (uri == null) {
        throw new NullPointerException();
      }
      return saveMediaAsDocument(context, media, fileDataStream, uri, sourceType, expectedHash,
          freeSpaceChecker);
    } else {
      return saveMediaToFile(media, fileDataStream, expectedHash, adjustMedia, freeSpaceChecker);
    }
  }

  public static FileSavingResult saveMediaAsDocument(@NonNull final Context context,
                                                     @NonNull final MediaResource media,
                                                     @NonNull final InputStream fileDataStream,
                                                     @NonNull final Uri uri,
                                                     @NonNull final StorageStatus sourceType,
                                                     @Nullable final String expectedHash,
                                                     @NonNull final SpaceListener freeSpaceChecker) throws IOException {
    Timber.w("saveMediaAsDoc");
    File mediaRootFile;
    // For UNEXISTS the target root is the uri path itself; the other statuses keep the media's own
    // root folder.
    if (sourceType == StorageStatus.EXISTS_EXTERNAL) {
      mediaRootFile = media.getRoot().getPath();
    } else if (sourceType == StorageStatus.UNEXISTS) {
      String path = uri.getPath();
      mediaRootFile = new File(path);
    } else {
      mediaRootFile = media.getRoot().getPath();
    }
    String mediaPath = media.getPath();

    String mediaRootPath = media.getRoot().getPath().getPath();
    // removePrefix leaves the path unchanged when it does not start with the root path.
    String relativePath = kotlin.text.StringsKt.removePrefix(mediaPath, mediaRootPath);
    DocumentTreeFiles.Companion companion = DocumentTreeFiles.Companion;
    ContentResolver contentResolver = context.getContentResolver();
    String mediaRootFileStr = mediaRootFile.toString();
    DocumentTreeFiles documentTreeFiles = companion.getInstance(context, contentResolver, uri, mediaRootFileStr);

    Timber.i("documentsContractHelper=" + documentTreeFiles);

    UniqueFileName uniqueFileName = UniqueFileName.INSTANCE;
    // Kotlin resolve returns an absolute child path unchanged, so the external case keeps the full
    // media path. In the other cases the leading slash is stripped so that the relative path lands
    // under mediaRootFile; for example, root /storage/X and media /storage/X/DCIM/a.jpg give
    // DCIM/a.jpg under the chosen root.
    File file = kotlin.io.FilesKt.resolve(mediaRootFile,
        sourceType == StorageStatus.EXISTS_EXTERNAL ? media.getPath() : kotlin.text.StringsKt.removePrefix(relativePath, "/"));
    // The skip check uses java.io File.exists and hashes the file at its computed name, before any
    // unique suffix is applied.
    if (expectedHash != null && file.exists()) {
      String hash = ContentProviderUtilsKt.computeFileHash(file);
      if (Objects.equals(hash, expectedHash)) {
        return new FileSavingResult(file, true);
      }
    }
    File targetFile = uniqueFileName.invoke(file, documentTreeFiles);
    Timber.v("unused filename=" + targetFile.getPath());

    // Folders are created only when documentTreeFiles does not already report the target; a failed
    // creation stops the save before anything is opened.
    if (!documentTreeFiles.existsFile(targetFile) && !createParentDirs(targetFile, documentTreeFiles)) {
      throw new IOException("Unable to create parent folders for " + targetFile);
    }
    long availableBytes = documentTreeFiles.getAvailableBytes(targetFile);
    String targetFilePath = targetFile.getAbsolutePath();
    // The listener receives the target path, the expected size and the free bytes before the copy
    // starts.
    freeSpaceChecker.onProgress(targetFilePath, media.getSize(), availableBytes);
    kotlin.Pair<Uri, OutputStream> fileEntry = documentTreeFiles.openOutputStream(targetFile);
    Uri fileEntryUri = fileEntry.getFirst();
    OutputStream fileOutputStream = fileEntry.getSecond();
    Timber.v("fileEntryUri=" + fileEntryUri + ", fileOutputStream=" + fileOutputStream);
    // Follows Kotlin's use pattern: on a copy failure the stream is closed with that failure as
    // the primary exception and then rethrown. The outer catch deletes the partly written document
    // and rethrows any Exception, while Errors propagate without the delete.
    try {
      try {
        kotlin.io.ByteStreamsKt.copyTo(fileDataStream, fileOutputStream, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
      } catch (Throwable th) {
        try {
          throw th;
        } finally {
          kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
        }
      }

      kotlin.io.CloseableKt.closeFinally(fileOutputStream, null);
    } catch (Exception e) {
      documentTreeFiles.delete(targetFile);
      throw e;
    }
    Calendar calendar = calendarHolder.get();
    if (calendar == null) {
      calendar = Calendar.getInstance();
      calendarHolder.set(calendar);
    }
    // The modification time goes through the thread's Calendar, and the resulting milliseconds are
    // set on the new document's uri, not on targetFile.
    CalendarKt.normalizeTimestamp(calendar, media.getModificationTime());
    long timeInMillis = calendar.getTimeInMillis();
    documentTreeFiles.setLastModified(fileEntry.getFirst(), timeInMillis);
    File fileForDocumentUri = companion.getFileForDocumentUri(context, fileEntry.getFirst());
    Timber.d("outputFile=" + (fileForDocumentUri != null ? fileForDocumentUri : targetFile));
    // Falls back to the planned target when the document uri cannot be resolved to a local file;
    // false marks a real write rather than a hash skip.
    if (fileForDocumentUri == null) {
      fileForDocumentUri = targetFile;
    }
    return new FileSavingResult(fileForDocumentUri, false);
  }

  public static FileSavingResult saveMediaToFile(@NonNull final MediaResource media,
                                                 @NonNull final InputStream fileDataStream,
                                                 @Nullable final String expectedHash,
                                                 @Nullable final Function1<? super Map<MediaResource, ?>, ? extends Map<MediaResource, ?>> adjustMedia,
                                                 @NonNull final SpaceListener freeSpaceChecker) throws IOException {

    // Colons in the media path become underscores before resolving, so "DCIM/a:b.jpg" becomes
    // "DCIM/a_b.jpg"; an absolute media path is kept as is by resolve.
    File outputFile = kotlin.io.FilesKt.resolve(media.getRoot().getPath(),
        kotlin.text.StringsKt.replace(media.getPath(), ':', '_', false));
    if (expectedHash != null && outputFile.exists()) {
      String hash = ContentProviderUtilsKt.computeFileHash(outputFile);
      if (Objects.equals(hash, expectedHash)) {
        return new FileSavingResult(outputFile, true);
      }
    }
    File targetFile = FileNamesKt.uniqueFile(outputFile);

    File parentDir = targetFile.getParentFile();

    // Reads as: no parent, or (parent missing and mkdirs fails); an existing parent skips mkdirs
    // entirely.
    if (parentDir == null || !parentDir.exists() && !parentDir.mkdirs()) {
      if (adjustMedia == null) {
        throw new IOException("Unable to create parent folders for " + targetFile);
      } else {
        Timber.w("Unable to create parent folders for " + targetFile + ". Try saving to a generated folder.");
        // adjustMedia receives a one-entry map of the media to a placeholder value, and the first
        // key of the returned map is the media to retry with; an empty result throws
        // NoSuchElementException from first.
        Map<MediaResource, ?> adjMedia = adjustMedia.invoke(MapsKt.mapOf(kotlin.TuplesKt.to(media, new Object())));

        MediaResource adjustedEntity = kotlin.collections.CollectionsKt.first(adjMedia.keySet());
        Timber.v("AdjMedia is " + adjustedEntity.getPath());
        // The retry passes a null adjustMedia, so a failing folder on the adjusted path throws
        // instead of recursing again.
        return saveMediaToFile(adjustedEntity, fileDataStream, expectedHash, null, freeSpaceChecker);
      }
    } else {
      String path = targetFile.getAbsolutePath();
      // Free space is measured on the parent folder that will hold the file.
      freeSpaceChecker.onProgress(path, media.getSize(), parentDir.getFreeSpace());

      FileOutputStream fileOutputStream;
      try {
        fileOutputStream = new FileOutputStream(targetFile);

      } catch (Exception e) {
        // A failed open still deletes the target path before rethrowing, so the save leaves
        // nothing at that path.
        targetFile.delete();
        throw e;
      }

      try {
        try {
          kotlin.io.ByteStreamsKt.copyTo(fileDataStream, fileOutputStream, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
        } catch (Throwable th) {
          try {
            throw th;
          } finally {
            kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
          }
        }

        kotlin.io.CloseableKt.closeFinally(fileOutputStream, null);
      } catch (Exception e) {
        targetFile.delete();
        throw e;
      }
      Calendar calendar = calendarHolder.get();
      if (calendar == null) {
        calendar = Calendar.getInstance();
        calendarHolder.set(calendar);
      }
      CalendarKt.normalizeTimestamp(calendar, media.getModificationTime());
      long timeInMillis = calendar.getTimeInMillis();
      // A failure to set the time is only logged; the copied file is still returned as saved.
      try {

        targetFile.setLastModified(timeInMillis);
      } catch (Exception e) {
        Timber.e("Can not set lastModified time for file=" + targetFile + " with exception=" + e);
      }
      return new FileSavingResult(targetFile, false);
    }
  }

  // Rethrows a checked exception from a method that cannot declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
