/*
 * Data access for the AnalyzedResource and UnstructuredData tables, almost always filtered by a
 * destination item id. Writes go through insertion adapters or shared delete and update statements
 * built once in the constructor, and each write runs in its own transaction. Reads bind arguments
 * into a pooled RoomSQLiteQuery, walk a Cursor, look up columns by name and rebuild entities. One
 * BackupEnumConverter turns ResourceType, ChangeType and ItemKind into the integer ids stored in
 * their columns and back, so every filter on those columns compares against converter ids.
 * UnstructuredData rows point at AnalyzedResource rows through parentId, which getUnstructuredData
 * follows with a subquery.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.serialization.ItemKind;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesCounter;
import com.ralrorel.mobile.storage.entity.ResourceChangeEntity;
import com.ralrorel.mobile.storage.entity.UnstructuredData;
import com.ralrorel.mobile.sync.ChangeType;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no mutable state beyond the prepared helpers. Every method except observeCounters queries
 * the database synchronously on the calling thread.
 */
public final class AnalyzedResourceDaoImpl implements AnalyzedResourceDao {

    private final RoomDatabase database;
    /**
     * Shared by every bind and read path; the ids it produces must match those already stored, so
     * changing its mapping changes which existing rows every query here matches.
     */
    private final BackupEnumConverter converters = new BackupEnumConverter();

    /**
     * Built once and reused; only insertResources uses it.
     */
    private final EntityInsertionAdapter<ResourceChangeEntity> analyzedResourceInsertionAdapter;

    private final EntityInsertionAdapter<UnstructuredData> unstructuredDataInsertionAdapter;

    /**
     * SharedSQLiteStatement reuses one compiled statement: acquire hands out the cached one when
     * it is free, and each caller must release it afterwards, which every method below does in
     * finally.
     */
    private final SharedSQLiteStatement deleteByDestinationStatement;

    private final SharedSQLiteStatement deleteByDestinationAndTypeStatement;

    /**
     * Used by markServerItemUploaded; markUploaded compiles its own SQL because its IN list length
     * varies.
     */
    private final SharedSQLiteStatement markUploadedStatement;

    /**
     * Only builds SQL text and binding logic; no query runs until a method is called.
     */
    public AnalyzedResourceDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        analyzedResourceInsertionAdapter = new EntityInsertionAdapter<ResourceChangeEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key when id is an
                // integer primary key, while a nonzero id is inserted as given. OR ABORT makes a
                // constraint conflict throw instead of replacing the existing row.
                return "INSERT OR ABORT INTO `AnalyzedResource` (`id`,`destinationItemId`,`resourceId`,`type`,`state`,`parentPath`,`serverItemId`,`hash`,`resourceData`,`uploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final ResourceChangeEntity entity) {
                // Placeholder indexes 1 to 10 follow the column order in createQuery; reordering
                // either one without the other shifts values into the wrong columns.
                statement.bindLong(1, entity.getId());
                if (entity.getDestinationItemId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getDestinationItemId());
                }
                if (entity.getResourceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getResourceId());
                }
                // Stored as converter ids, so readers must decode them with the matching
                // idToResourceType and idToResourceState.
                statement.bindLong(4, converters.resourceTypeToId(entity.getType()));
                statement.bindLong(5, converters.resourceStateToId(entity.getState()));
                // The parentPath column is filled from getItemId.
                if (entity.getItemId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getItemId());
                }
                if (entity.getServerItemId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getServerItemId());
                }
                if (entity.getHash() == null) {
                    statement.bindNull(8);
                } else {
                    // hash is a nullable Long; NULL is kept as NULL rather than bound as 0.
                    statement.bindLong(8, entity.getHash());
                }
                // The resourceData column is filled from getLocation.
                if (entity.getLocation() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getLocation());
                }
                // The uploaded column takes isSynced as 0 or 1. observeCounters counts only rows
                // where it is 0, so this value decides whether a new row is counted.
                final int _tmp = entity.isSynced() ? 1 : 0;
                statement.bindLong(10, _tmp);
            }
        };
        unstructuredDataInsertionAdapter = new EntityInsertionAdapter<UnstructuredData>(__db) {
            @Override
            public String createQuery() {
                // Same nullif rule for id. parentId should hold an AnalyzedResource id, because
                // getUnstructuredData finds these rows only through that link.
                return "INSERT OR ABORT INTO `UnstructuredData` (`id`,`parentId`,`typeId`,`data`,`type`,`size`,`uploadAsChunks`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final UnstructuredData entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getParentId());
                statement.bindLong(3, entity.getTypeId());
                if (entity.getData() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getData());
                }
                // ItemKind is stored as the converter's id; idToMediaType reverses it on read.
                statement.bindLong(5, converters.mediaTypeToId(entity.getType()));
                statement.bindLong(6, entity.getSize());
                final int _tmp = entity.isUploadAsChunks() ? 1 : 0;
                statement.bindLong(7, _tmp);
            }
        };
        this.deleteByDestinationStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches only AnalyzedResource; nothing here removes UnstructuredData rows.
                return "DELETE FROM AnalyzedResource WHERE destinationItemId = ?";
            }
        };
        this.deleteByDestinationAndTypeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AnalyzedResource WHERE destinationItemId = ? AND type = ?";
            }
        };
        this.markUploadedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets the flag and serverItemId for one resource. The SET placeholder comes
                // first, so serverItemId binds at index 1 and the WHERE values bind at 2 to 4.
                return "UPDATE AnalyzedResource SET uploaded = 1, serverItemId = ? WHERE destinationItemId = ? AND type = ? AND resourceId = ?";
            }
        };
    }

    /**
     * Removes every analyzed row for the destination, whatever its type, state or upload flag.
     */
    @Override
    public void deleteByDestination(final String destinationItemId) {
        // Room throws here if the call is made inside a suspending (coroutine) transaction, which
        // blocking DAO calls must not join.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteByDestinationStatement.acquire();
        // A null id binds SQL NULL. Because NULL = NULL is never true, the delete then matches no
        // row, and the same holds for every = ? filter in this class.
        if (destinationItemId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, destinationItemId);
        }
        // Wrapping the single statement lets it join a caller's outer transaction. If
        // setTransactionSuccessful is not reached, endTransaction rolls the change back.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // Release runs after endTransaction and always runs. If it were skipped, the cached
            // statement would stay locked and each later acquire would compile a new one.
            database.endTransaction();
            deleteByDestinationStatement.release(stmt);
        }
    }

    /**
     * Same as deleteByDestination but limited to one resource type; for example, it removes only
     * the destination's rows whose stored type id matches the converted type.
     */
    @Override
    public void deleteByDestinationAndType(final String destinationItemId,
                                           final ResourceType type) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteByDestinationAndTypeStatement.acquire();
        if (destinationItemId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, destinationItemId);
        }
        stmt.bindLong(2, converters.resourceTypeToId(type));
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByDestinationAndTypeStatement.release(stmt);
        }
    }

    /**
     * Inserts the whole list in one transaction and returns one row id per entity, in list order.
     * If any row hits a constraint, OR ABORT throws, setTransactionSuccessful is skipped and the
     * entire batch rolls back.
     */
    @Override
    public List<Long> insertResources(final List<ResourceChangeEntity> resources) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final List<Long> _result =
                    analyzedResourceInsertionAdapter.insertAndReturnIdsList(resources);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Sets uploaded = 1 for each row of the destination and type whose resourceId is in the list.
     * Unlike markServerItemUploaded, it leaves serverItemId untouched and compiles a new statement
     * on each call, because the placeholder count depends on the list size.
     */
    @Override
    public void markUploaded(final String destinationItemId,
                             final ResourceType type,
                             final List<String> uploadedResourceIds) {
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE AnalyzedResource SET uploaded = 1 WHERE destinationItemId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND resourceId IN (");
        // A null list throws here. An empty list produces IN (), which SQLite accepts and which
        // matches no row.
        final int _inputSize = uploadedResourceIds.size();
        // Writes one ? per id, joined by commas; three ids give ?,?,? and so resourceId IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        if (destinationItemId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, destinationItemId);
        }
        _stmt.bindLong(2, converters.resourceTypeToId(type));
        // Ids start at index 3 because destination and type take 1 and 2; ids [a, b] bind at 3 and
        // 4, and a null id binds NULL, which matches nothing.
        int _argIndex = 3;
        for (String _item : uploadedResourceIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the UnstructuredData rows attached to AnalyzedResource rows that match all four
     * filters, rebuilt field by field.
     */
    @Override
    public List<UnstructuredData> getUnstructuredData(final String destinationItemId,
                                                                   final ResourceType type,
                                                                   final ChangeType state,
                                                                   final boolean uploaded) {
        // The subquery collects the ids of the matching resource rows, and the outer query keeps
        // attachments whose parentId is among them. With no ORDER BY, the order of rows is
        // whatever SQLite yields.
        final String _sql = "SELECT * FROM UnstructuredData WHERE parentId IN (SELECT id FROM AnalyzedResource WHERE destinationItemId = ? AND type = ? AND state = ? AND uploaded = ?)";
        // Borrows a pooled query sized for 4 arguments; it must be released only after the cursor
        // is closed, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (destinationItemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, destinationItemId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, converters.resourceTypeToId(type));
        _argIndex = 3;
        _statement.bindLong(_argIndex, converters.resourceStateToId(state));
        _argIndex = 4;
        // Booleans are compared as 0 or 1, the same encoding the insert adapter stores.
        final int _tmp = uploaded ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are resolved by name once, before the loop. A missing column throws instead
            // of silently reading a different field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfUploadAsChunks = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadAsChunks");
            final List<UnstructuredData> _result =
                    new ArrayList<UnstructuredData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpParentId;
                _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                final int _tmpTypeId;
                _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                final ItemKind _tmpType;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfType);
                // Decoded through the same converter that encoded it; the value is passed into the
                // entity's type field.
                _tmpType = converters.idToMediaType(_tmp_1);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final boolean _tmpUploadAsChunks;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfUploadAsChunks);
                // Any nonzero stored value reads as true.
                _tmpUploadAsChunks = _tmp_2 != 0;
                final UnstructuredData _item;
                _item = new UnstructuredData(_tmpId, _tmpParentId, _tmpTypeId,
                        _tmpData, _tmpType, _tmpSize, _tmpUploadAsChunks);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows that getResources would return, for the same four filters, without building
     * them.
     */
    @Override
    public int countResources(final String destinationItemId, final ResourceType type, final ChangeType state, final boolean uploaded) {
        final String _sql = "SELECT COUNT(*) FROM AnalyzedResource WHERE destinationItemId = ? AND type = ? AND state = ? AND uploaded = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (destinationItemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, destinationItemId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, converters.resourceTypeToId(type));
        _argIndex = 3;
        _statement.bindLong(_argIndex, converters.resourceStateToId(state));
        _argIndex = 4;
        _statement.bindLong(_argIndex, uploaded ? 1 : 0);

        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int result = 0;
            // COUNT(*) always returns exactly one row, so the 0 fallback applies only if the
            // cursor is unexpectedly empty.
            if (_cursor.moveToFirst()) {
                result = _cursor.getInt(0);
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits a live list of per-type counts of rows whose upload flag is 0 for one destination.
     */
    @Override
    public Flowable<List<AnalyzedResourcesCounter>> observeCounters(final String destinationItemId) {
        // A type with no such rows produces no entry, not a zero count. For example, three type A
        // rows with uploaded = 0 and one type B row with uploaded = 1 yield the single counter (A,
        // 3).
        final String _sql = "SELECT type, COUNT(id) AS count FROM AnalyzedResource WHERE destinationItemId = ? AND uploaded = 0 GROUP BY type";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (destinationItemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, destinationItemId);
        }
        // createFlowable runs the callable on subscription and again whenever Room reports a
        // change to AnalyzedResource, so every write method here except insertUnstructuredData
        // causes a fresh emission. The false flag means the query is not wrapped in a transaction.
        return RxRoom.createFlowable(database, false, new String[] {"AnalyzedResource"},
                new Callable<List<AnalyzedResourcesCounter>>() {
                    @Override
                    public List<AnalyzedResourcesCounter> call() {
                        // The same bound statement is rerun on each emission, so it is not
                        // released when this cursor closes.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
                            final List<AnalyzedResourcesCounter> _result =
                                    new ArrayList<AnalyzedResourcesCounter>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final ResourceType _tmpType;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfType);
                                _tmpType = converters.idToResourceType(_tmp);
                                final long _tmpCount;
                                _tmpCount = _cursor.getLong(_cursorIndexOfCount);
                                final AnalyzedResourcesCounter _item;
                                _item = new AnalyzedResourcesCounter(_tmpType, _tmpCount);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    // The pooled statement is released only when the callable is finalized,
                    // because it must stay valid for every requery while the Flowable is in use.
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }
                });
    }

    /**
     * Returns full rows of the destination with stored state id 1 and the upload flag set.
     */
    @Override
    public List<ResourceChangeEntity> getCompletedResources(final String destinationItemId) {
        // The literal 1 is a stored converter id, so this filter stays correct only while
        // resourceStateToId maps the intended ChangeType to 1.
        final String _sql = "SELECT * FROM AnalyzedResource WHERE destinationItemId = ? AND state = 1 AND uploaded = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (destinationItemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, destinationItemId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDestinationItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationItemId");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPath");
            final int _cursorIndexOfServerItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverItemId");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfResourceData = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceData");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            final List<ResourceChangeEntity> _result =
                    new ArrayList<ResourceChangeEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ResourceChangeEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpDestinationItemId;
                _tmpDestinationItemId = _cursor.getString(_cursorIndexOfDestinationItemId);
                final String _tmpResourceId;
                _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                final ResourceType _tmpType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfType);
                _tmpType = converters.idToResourceType(_tmp);
                final ChangeType _tmpState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfState);
                _tmpState = converters.idToResourceState(_tmp_1);
                final String _tmpParentPath;
                _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
                final String _tmpServerItemId;
                _tmpServerItemId = _cursor.getString(_cursorIndexOfServerItemId);
                final Long _tmpHash;
                // hash is checked for NULL first, so a stored NULL comes back as null instead of a
                // number from getLong.
                if (_cursor.isNull(_cursorIndexOfHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getLong(_cursorIndexOfHash);
                }
                final String _tmpResourceData;
                _tmpResourceData = _cursor.getString(_cursorIndexOfResourceData);
                final boolean _tmpUploaded;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfUploaded);
                _tmpUploaded = _tmp_2 != 0;
                // Argument order must follow the entity constructor. The same row mapping appears
                // in getResources, so a column change has to be made in both places.
                _item = new ResourceChangeEntity(_tmpId, _tmpDestinationItemId, _tmpResourceId, _tmpType, _tmpState, _tmpParentPath, _tmpServerItemId, _tmpHash, _tmpResourceData, _tmpUploaded);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists each distinct stored type for the destination, regardless of state or upload flag, so
     * a type stays listed until its rows are deleted.
     */
    @Override
    public List<ResourceType> getResourceTypes(final String destinationItemId) {
        final String _sql = "SELECT DISTINCT type FROM AnalyzedResource WHERE destinationItemId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (destinationItemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, destinationItemId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<ResourceType> _result =
                    new ArrayList<ResourceType>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ResourceType _tmp;
                final int _tmp_1;
                // Read by position 0 because type is the only selected column.
                _tmp_1 = _cursor.getInt(0);
                _tmp = converters.idToResourceType(_tmp_1);
                _result.add(_tmp);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns full rows matching the destination, type, state and upload flag, built with the same
     * mapping as getCompletedResources.
     */
    @Override
    public List<ResourceChangeEntity> getResources(final String destinationItemId,
                                                                    final ResourceType type,
                                                                    final ChangeType state,
                                                                    final boolean uploaded) {
        final String _sql = "SELECT * FROM AnalyzedResource WHERE destinationItemId = ? AND type = ? AND state = ? AND uploaded = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (destinationItemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, destinationItemId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, converters.resourceTypeToId(type));
        _argIndex = 3;
        _statement.bindLong(_argIndex, converters.resourceStateToId(state));
        _argIndex = 4;
        final int _tmp = uploaded ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDestinationItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationItemId");
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPath");
            final int _cursorIndexOfServerItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverItemId");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfResourceData = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceData");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            final List<ResourceChangeEntity> _result =
                    new ArrayList<ResourceChangeEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ResourceChangeEntity _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpDestinationItemId;
                _tmpDestinationItemId = _cursor.getString(_cursorIndexOfDestinationItemId);
                final String _tmpResourceId;
                _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                final ResourceType _tmpType;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = converters.idToResourceType(_tmp_1);
                final ChangeType _tmpState;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfState);
                _tmpState = converters.idToResourceState(_tmp_2);
                final String _tmpParentPath;
                _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
                final String _tmpServerItemId;
                _tmpServerItemId = _cursor.getString(_cursorIndexOfServerItemId);
                final Long _tmpHash;
                if (_cursor.isNull(_cursorIndexOfHash)) {
                    _tmpHash = null;
                } else {
                    _tmpHash = _cursor.getLong(_cursorIndexOfHash);
                }
                final String _tmpResourceData;
                _tmpResourceData = _cursor.getString(_cursorIndexOfResourceData);
                final boolean _tmpUploaded;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfUploaded);
                _tmpUploaded = _tmp_3 != 0;
                _item = new ResourceChangeEntity(_tmpId, _tmpDestinationItemId, _tmpResourceId, _tmpType, _tmpState, _tmpParentPath, _tmpServerItemId, _tmpHash, _tmpResourceData, _tmpUploaded);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only resourceId values for the destination's rows with stored state id 2 and the
     * upload flag set. The literal 2 depends on resourceStateToId in the same way that
     * getCompletedResources depends on 1.
     */
    @Override
    public List<String> getUploadedResourceIds(final String destinationItemId) {
        final String _sql = "SELECT resourceId FROM AnalyzedResource WHERE destinationItemId = ? AND state = 2 AND uploaded = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (destinationItemId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, destinationItemId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result =
                    new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL resourceId becomes a null element in the list.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Flags a single resource, identified by destination, type and ucsResourceId, as uploaded and
     * stores serverItemId on it. The bind order below follows the statement's placeholders, not
     * the parameter order.
     */
    @Override
    public void markServerItemUploaded(final String destinationItemId,
                                       final ResourceType resourceType,
                                       final String ucsResourceId,
                                       final String serverItemId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = markUploadedStatement.acquire();
        if (serverItemId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, serverItemId);
        }
        if (destinationItemId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, destinationItemId);
        }
        stmt.bindLong(3, converters.resourceTypeToId(resourceType));
        if (ucsResourceId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, ucsResourceId);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markUploadedStatement.release(stmt);
        }
    }

    /**
     * Inserts all rows in one transaction without returning their ids; a conflict aborts the
     * statement and rolls back the whole batch. These writes do not trigger observeCounters, which
     * watches only AnalyzedResource.
     */
    @Override
    public void insertUnstructuredData(final List<UnstructuredData> unstructuredData) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            unstructuredDataInsertionAdapter.insert(unstructuredData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
