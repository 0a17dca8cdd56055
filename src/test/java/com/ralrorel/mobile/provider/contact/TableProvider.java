package com.ralrorel.mobile.provider.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test stand-in for a device content provider: in-memory rows per path ("/path", or "/path?query"
 * for a query-specific view). Honours projections, one-column "col = ?" / "col = 'v'" selections (others
 * are ignored), "col [DESC]" sort orders and "/path/ID" lookups, records inserts and deletes and can be told to fail
 * queries or inserts, or (strict) to reject columns its rows don't have, as SQLite does.
 */
public class TableProvider extends ContentProvider {
  public final Map<String, List<ContentValues>> tables = new HashMap<>();
  /** Cursor columns for a table when the query has no projection (default: the row keys). */
  public final Map<String, String[]> columns = new HashMap<>();
  public final Set<String> failingQueries = new LinkedHashSet<>();
  public Predicate<ContentValues> rejectInsert = v -> false;
  public boolean strict;
  public final List<Uri> insertUris = new ArrayList<>();
  public final List<ContentValues> inserted = new ArrayList<>();
  /** What it was asked to delete: "path where selection [args]" (nothing is removed). */
  public final List<String> deletes = new ArrayList<>();
  private long nextId = 100;

  public void addRow(String key, Object... keyValues) {
    ContentValues v = new ContentValues();
    for (int i = 0; i < keyValues.length; i += 2) {
      Object value = keyValues[i + 1];
      String k = (String) keyValues[i];
      if (value == null) v.putNull(k);
      else if (value instanceof Long) v.put(k, (Long) value);
      else if (value instanceof Integer) v.put(k, (Integer) value);
      else v.put(k, value.toString());
    }
    tables.computeIfAbsent(key, x -> new ArrayList<>()).add(v);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    String path = uri.getPath();
    String key = uri.getQuery() != null && tables.containsKey(path + "?" + uri.getQuery()) ? path + "?" + uri.getQuery() : path;
    if (failingQueries.contains(key) || failingQueries.contains(path)) {
      throw new IllegalStateException("query failed: " + uri);
    }
    List<ContentValues> rows = tables.get(key);
    String idFilter = null;
    if (rows == null && uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
      idFilter = uri.getLastPathSegment();
      key = path.substring(0, path.lastIndexOf('/'));
      rows = tables.get(key);
    }
    if (rows == null) return null;
    Set<String> known = new LinkedHashSet<>();
    for (ContentValues row : rows) known.addAll(row.keySet());
    String column = null;
    String value = null;
    Matcher condition = selection == null ? null : Pattern.compile("(\\w+) *= *(\\?|'([^']*)')").matcher(selection.trim());
    if (condition != null && condition.matches()) {
      column = condition.group(1);
      value = condition.group(3) != null ? condition.group(3) : args[0];
    }
    String[] cols = projection != null ? projection : columns.get(key);
    if (cols == null) cols = known.toArray(new String[0]);
    if (strict) {
      for (String c : column == null ? cols : concat(cols, column)) {
        if (!known.contains(c)) throw new IllegalArgumentException("no such column: " + c);
      }
    }
    rows = new ArrayList<>(rows);
    if (sortOrder != null) {
      String sortColumn = sortOrder.split(" ")[0];
      Comparator<ContentValues> order = Comparator.comparing(v -> v.getAsString(sortColumn), Comparator.nullsFirst(
          Comparator.comparing((String x) -> x.matches("-?\\d+") ? Long.parseLong(x) : Long.MIN_VALUE).thenComparing(x -> x)));
      rows.sort(sortOrder.endsWith(" DESC") ? order.reversed() : order);
    }
    MatrixCursor cursor = new MatrixCursor(cols);
    for (ContentValues row : rows) {
      if (idFilter != null && !idFilter.equals(row.getAsString("_id"))) continue;
      if (column != null && !value.equals(row.getAsString(column))) continue;
      Object[] values = new Object[cols.length];
      for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
      cursor.addRow(values);
    }
    return cursor;
  }

  private static String[] concat(String[] a, String b) {
    String[] result = Arrays.copyOf(a, a.length + 1);
    result[a.length] = b;
    return result;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    if (rejectInsert.test(values)) {
      throw new IllegalArgumentException("rejected " + values);
    }
    long id = nextId++;
    insertUris.add(uri);
    inserted.add(new ContentValues(values));
    ContentValues row = new ContentValues(values);
    row.put("_id", id);
    tables.computeIfAbsent(uri.getPath(), x -> new ArrayList<>()).add(row);
    return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
  }

  /** The values inserted at the given path, in order. */
  public List<ContentValues> insertedAt(String path) {
    List<ContentValues> result = new ArrayList<>();
    for (int i = 0; i < inserted.size(); i++) {
      if (insertUris.get(i).getPath().equals(path)) result.add(inserted.get(i));
    }
    return result;
  }

  /** A row's file (its "_data" column) opened for reading, as the media store opens its items. */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
      if (row == null || !row.moveToFirst()) throw new FileNotFoundException(uri.toString());
      return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
    }
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    deletes.add(uri.getPath() + " where " + selection + " " + Arrays.toString(args));
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
