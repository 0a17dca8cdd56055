/*
 * Reads and writes rows of the AnalyzedResourceStatistics table, where each row holds two sizes
 * for one pair of destination item id and resource type. Inserts and updates go through Room
 * adapters that bind entity getters to SQL placeholders. Deletes reuse one shared compiled
 * statement, and reads map cursor rows back into entities. The resource type is stored as a number
 * through BackupEnumConverter in both directions, so writes and reads depend on the same mapping.
 * Each write runs in its own transaction, and each method first asserts that it is not inside a
 * suspending Room transaction.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity;

import java.util.ArrayList;
import java.util.List;

public final class AnalyzedResourceStatisticsDao implements ItemDao {
    private final RoomDatabase database;

    /**
     * Used by every bind and read in this class: resourceTypeToId gives the integer stored in the
     * type column, and idToResourceType turns that integer back into the enum.
     */
    private final BackupEnumConverter converter = new BackupEnumConverter();

    private final EntityInsertionAdapter<AnalyzedResourceStatisticsEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<AnalyzedResourceStatisticsEntity> updateAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public AnalyzedResourceStatisticsDao(RoomDatabase database) {
        this.database = database;
        // Binds the four columns in the order of the column list: id, numeric type, added data
        // size, uploaded size. With OR ABORT, a row that breaks a table constraint makes the
        // insert throw instead of overwriting an existing row.
        this.insertionAdapter = new EntityInsertionAdapter<AnalyzedResourceStatisticsEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `AnalyzedResourceStatistics` (`destinationItemId`,`type`,`addedItemsDataSize`,`addedItemsDataUploadedSize`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnalyzedResourceStatisticsEntity value) {
                // A null id is bound as SQL NULL instead of being passed to bindString.
                if (value.getDestinationItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDestinationItemId());
                }

                stmt.bindLong(2, converter.resourceTypeToId(value.getType()));

                stmt.bindLong(3, value.getAddedItemsDataSize());

                stmt.bindLong(4, value.getAddedItemsDataUploadedSize());
            }
        };
        // The WHERE clause finds the row by the same id and type that the SET clause writes, so in
        // effect only the two size columns change. Positions 5 and 6 repeat the values bound at 1
        // and 2. If no row matches, nothing changes and no error is raised.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AnalyzedResourceStatisticsEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AnalyzedResourceStatistics` SET `destinationItemId` = ?,`type` = ?,`addedItemsDataSize` = ?,`addedItemsDataUploadedSize` = ? WHERE `destinationItemId` = ? AND `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AnalyzedResourceStatisticsEntity value) {
                if (value.getDestinationItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDestinationItemId());
                }

                stmt.bindLong(2, converter.resourceTypeToId(value.getType()));

                stmt.bindLong(3, value.getAddedItemsDataSize());

                stmt.bindLong(4, value.getAddedItemsDataUploadedSize());

                if (value.getDestinationItemId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDestinationItemId());
                }

                stmt.bindLong(6, converter.resourceTypeToId(value.getType()));
            }
        };
        // Compiled once and reused by delete: acquire hands out the cached statement when it is
        // free, and release marks it free again.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM AnalyzedResourceStatistics WHERE destinationItemId = ? AND type = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(AnalyzedResourceStatisticsEntity statistics) {
        // Binding and the insert happen inside the transaction. setTransactionSuccessful runs only
        // if insert returns, so an exception skips it and endTransaction rolls back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(statistics);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(String destinationItemId, ResourceType type) {
        this.database.assertNotSuspendingTransaction();
        // Arguments are bound before the transaction starts. A null id turns the WHERE clause into
        // destinationItemId = NULL, which SQL never treats as true, so nothing is deleted.
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();

        if (destinationItemId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, destinationItemId);
        }

        _stmt.bindLong(2, converter.resourceTypeToId(type));
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releasing in finally frees the shared statement even when the delete throws.
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public AnalyzedResourceStatisticsEntity get(String destinationItemId, ResourceType type) {
        // The query comes from Room's pool sized for two arguments. It is released in the finally
        // block below, together with the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AnalyzedResourceStatistics WHERE destinationItemId = ? AND type = ?", 2);
        if (destinationItemId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, destinationItemId);
        }

        _statement.bindLong(2, converter.resourceTypeToId(type));
        this.database.assertNotSuspendingTransaction();
        AnalyzedResourceStatisticsEntity _result = null;
        // The false argument leaves the cursor uncopied, so all reads happen before it is closed
        // in finally.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Column positions are looked up by name once. A missing column throws here instead of
            // reading from a wrong index.
            int _cursorIndexOfDestinationItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationItemId");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfAddedItemsDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "addedItemsDataSize");
            int _cursorIndexOfAddedItemsDataUploadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "addedItemsDataUploadedSize");

            // Only the first matching row is read. With no match, _result stays null and the
            // method returns null.
            if (_cursor.moveToFirst()) {
                String _tmpDestinationItemId;
                _tmpDestinationItemId = _cursor.getString(_cursorIndexOfDestinationItemId);

                int typeId = _cursor.getInt(_cursorIndexOfType);
                ResourceType type2;
                // The stored integer is mapped back through the same converter whose
                // resourceTypeToId wrote it.
                type2 = converter.idToResourceType(typeId);

                long _tmpAddedItemsDataSize;
                _tmpAddedItemsDataSize = _cursor.getLong(_cursorIndexOfAddedItemsDataSize);

                long _tmpAddedItemsDataUploadedSize;
                _tmpAddedItemsDataUploadedSize = _cursor.getLong(_cursorIndexOfAddedItemsDataUploadedSize);

                _result = new AnalyzedResourceStatisticsEntity(_tmpDestinationItemId, type2, _tmpAddedItemsDataSize, _tmpAddedItemsDataUploadedSize);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<AnalyzedResourceStatisticsEntity> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AnalyzedResourceStatistics", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            int _cursorIndexOfDestinationItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationItemId");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfAddedItemsDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "addedItemsDataSize");
            int _cursorIndexOfAddedItemsDataUploadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "addedItemsDataUploadedSize");
            // Presized to the row count. An empty table gives an empty list, not null.
            List<AnalyzedResourceStatisticsEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _tmpDestinationItemId;
                _tmpDestinationItemId = _cursor.getString(_cursorIndexOfDestinationItemId);

                int typeId = _cursor.getInt(_cursorIndexOfType);
                ResourceType type2;
                type2 = converter.idToResourceType(typeId);

                long _tmpAddedItemsDataSize;
                _tmpAddedItemsDataSize = _cursor.getLong(_cursorIndexOfAddedItemsDataSize);

                long _tmpAddedItemsDataUploadedSize;
                _tmpAddedItemsDataUploadedSize = _cursor.getLong(_cursorIndexOfAddedItemsDataUploadedSize);

                AnalyzedResourceStatisticsEntity _item = new AnalyzedResourceStatisticsEntity(_tmpDestinationItemId, type2, _tmpAddedItemsDataSize, _tmpAddedItemsDataUploadedSize);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(AnalyzedResourceStatisticsEntity statistics) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The row count from handle is discarded, so a caller cannot tell an update that
            // matched no row from one that changed a row.
            this.updateAdapter.handle(statistics);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
