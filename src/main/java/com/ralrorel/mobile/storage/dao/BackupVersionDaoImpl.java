/*
 * Keeps one backup id per destination item in the BackedUpResourceBackupVersion table. insert
 * writes the destination item id and backup id through an INSERT OR REPLACE adapter, getBackupId
 * reads back the backupId column, and deleteByDestinationItemId removes the row through a shared
 * compiled statement. Each write runs in its own transaction after asserting that no suspending
 * Room transaction is active.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.storage.entity.DestinationBackupKey;

public final class BackupVersionDaoImpl implements BackupVersionDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<DestinationBackupKey> insertionAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public BackupVersionDaoImpl(RoomDatabase database) {
        this.database = database;
        // With OR REPLACE, inserting for a destination item that conflicts with an existing key
        // swaps in the new backup id instead of throwing.
        this.insertionAdapter = new EntityInsertionAdapter<DestinationBackupKey>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BackedUpResourceBackupVersion` (`destinationItemId`,`backupId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DestinationBackupKey value) {
                // Null ids and backup ids are bound as SQL NULL rather than passed to bindString.
                if(value.getDestinationItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDestinationItemId());
                }

                if(value.getBackupId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBackupId());
                }

            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM BackedUpResourceBackupVersion WHERE destinationItemId = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(DestinationBackupKey backupVersion) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(backupVersion);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public String getBackupId(String destinationItemId) {
        // Only backupId is selected, so its value sits at column index 0 of the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT backupId FROM BackedUpResourceBackupVersion WHERE destinationItemId = ?", 1);
        if(destinationItemId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, destinationItemId);
        }

        this.database.assertNotSuspendingTransaction();
        String backupId = null;
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            String _result;
            // Reads the first row only. It returns null when no row matches, when a null id was
            // bound (= NULL matches nothing), or when the stored backupId itself is NULL.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = backupId;
            }

            backupId = _result;
            return backupId;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByDestinationItemId(String destinationItemId) {
        this.database.assertNotSuspendingTransaction();
        // Acquired here and released in the finally block, so the shared statement is freed even
        // if the delete throws.
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        if(destinationItemId == null) {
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
}
