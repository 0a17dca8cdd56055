/*
 * Implements BackedUpResourceDao on Room, storing one row per backed-up resource with its
 * destination item id, id, numeric resource type, hash and server item id. Bulk inserts replace
 * conflicting rows. Deletes either clear a whole destination item or remove listed ids under it,
 * and reads return an array or a count. The resource type passes through BackupEnumConverter in
 * both directions. Each write runs in its own transaction after asserting that no suspending Room
 * transaction is active.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.BackedUpResourceEntity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class BackedUpResourceDaoImpl implements BackedUpResourceDao {
    private final RoomDatabase database;

    private final BackupEnumConverter converter = new BackupEnumConverter();

    private final EntityInsertionAdapter<BackedUpResourceEntity> insertionAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public BackedUpResourceDaoImpl(RoomDatabase database) {
        this.database = database;
        // With INSERT OR REPLACE, a row that conflicts on a unique or primary key constraint
        // replaces the stored one. Inserting the same resource again therefore refreshes its hash
        // and server item id instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<BackedUpResourceEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BackedUpResource` (`destinationItemId`,`id`,`type`,`hash`,`serverItemId`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BackedUpResourceEntity value) {
                if (value.getDestinationItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDestinationItemId());
                }

                // The id, like both other string columns, binds NULL when absent rather than
                // calling bindString with null.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }

                stmt.bindLong(3, converter.resourceTypeToId(value.getType()));

                stmt.bindLong(4, value.getHash());
                if (value.getServerItemId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getServerItemId());
                }
            }
        };
        // Shared compiled statement used by deleteByDestinationItemId. That method acquires it and
        // releases it in its finally block.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM BackedUpResource WHERE destinationItemId = ?";
                return query;
            }
        };
        // Created but never kept or used.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM BackedUpResource WHERE destinationItemId = ? AND type = ?";
                return query;
            }
        };
    }

    @Override
    public void deleteByDestinationItemId(String destinationItemId) {
        this.database.assertNotSuspendingTransaction();
        // With a null id, the WHERE clause compares against NULL, which matches no row, so nothing
        // is deleted.
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        if (destinationItemId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, destinationItemId);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }

    }

    @Override
    public BackedUpResourceEntity[] getByDestinationItemIdAndType(String destinationItemId, ResourceType type) {
        // A pooled two-argument query. It is released in finally, after the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BackedUpResource WHERE destinationItemId = ? AND type = ?", 2);
        if (destinationItemId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, destinationItemId);
        }

        _statement.bindLong(2, converter.resourceTypeToId(type));
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        BackedUpResourceEntity[] _result;
        try {
            int _cursorIndexOfDestinationItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationItemId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfServerItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverItemId");
            // The array is sized from the row count before iteration, and _index fills it in
            // cursor order, so every slot is set. A destination item with no rows of this type
            // gives an empty array.
            BackedUpResourceEntity[] _res = new BackedUpResourceEntity[_cursor.getCount()];
            int _index = 0;

            while (_cursor.moveToNext()) {
                String _tmpDestinationItemId;
                _tmpDestinationItemId = _cursor.getString(_cursorIndexOfDestinationItemId);

                String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);

                int typeId = _cursor.getInt(_cursorIndexOfType);
                ResourceType type2;
                type2 = converter.idToResourceType(typeId);

                long _tmpHash;
                _tmpHash = _cursor.getLong(_cursorIndexOfHash);

                String _tmpServerItemId;
                _tmpServerItemId = _cursor.getString(_cursorIndexOfServerItemId);

                _res[_index] = new BackedUpResourceEntity(_tmpDestinationItemId, _tmpId, type2, _tmpHash, _tmpServerItemId);
                ++_index;
            }

            // Assigned inside try so the value outlives the finally block, which closes the cursor
            // and returns the pooled query before the method returns.
            _result = _res;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public void insertAll(Collection<BackedUpResourceEntity> resources) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The adapter inserts each element of the collection in turn within this one
            // transaction. A failure part way through rolls back the rows this call already wrote.
            this.insertionAdapter.insert(resources);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteByIds(String destinationItemId, List<String> ids) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is built on each call because the IN list needs one placeholder per id. For ids
        // [a, b, c] the text ends with AND id IN (?,?,?).
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM BackedUpResource WHERE destinationItemId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // Compiled fresh for this call, since the placeholder count varies. It is not taken from
        // or returned to the shared statement.
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        if (destinationItemId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, destinationItemId);
        }

        // Position 1 holds the destination id, so list entries start at 2. For [a, b], a binds to
        // 2 and b to 3, because the for update advances _argIndex after each entry.
        int _argIndex = 2;

        String _item;
        for (Iterator<String> iterator = ids.iterator(); iterator.hasNext(); ++_argIndex) {
            _item = iterator.next();
            // A null entry binds NULL. Since id IN (NULL) matches no row, that entry removes
            // nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public long countByDestinationItemId(String destinationItemId) {
        // COUNT(*) yields one row even when nothing matches, holding 0. A null id matches no row
        // and so also counts 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM BackedUpResource WHERE destinationItemId = ?", 1);

        if (destinationItemId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, destinationItemId);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);

        long result;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getLong(0);
            } else {
                result = 0;
            }
        } finally {
            cursor.close();
            statement.release();
        }

        return result;
    }
}
