/*
 * Saves and loads, per destination item, the set of resource types scheduled for analysis. The
 * whole set is packed into one integer column with resourceTypesToBitmask and unpacked with
 * bitmaskToResourceTypes. insert overwrites a conflicting row, so a colliding write replaces the
 * earlier row rather than failing. getByDestinationId reads at most one row and returns null when
 * none exists.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesEntity;

public final class ResourceTypesDaoImpl implements ResourceTypesDao {
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AnalyzedResourcesEntity> insertAdapter;

    public ResourceTypesDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AnalyzedResourcesEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE: SQLite deletes the conflicting row and inserts this one in its
                // place.
                return "INSERT OR REPLACE INTO `ResourceTypesScheduledForAnalysis` (`destinationItemId`,`analyzedResources`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AnalyzedResourcesEntity analyzedResourcesEntity) {
                String destinationItemId = analyzedResourcesEntity.getDestinationItemId();
                if (destinationItemId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, destinationItemId);
                }
                // The whole set becomes one integer; reading it back depends on
                // bitmaskToResourceTypes being the inverse of this mapping.
                statement.bindLong(2, ResourceTypesDaoImpl.this.converters.resourceTypesToBitmask(analyzedResourcesEntity.getResourceTypes()));
            }
        };
    }

    @Override
    public void insert(AnalyzedResourcesEntity resources) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs inside a transaction; a thrown error skips setTransactionSuccessful, and
            // endTransaction rolls back.
            this.insertAdapter.insert(resources);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public AnalyzedResourcesEntity getByDestinationId(String destinationId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ResourceTypesScheduledForAnalysis WHERE destinationItemId = ?", 1);
        if (destinationId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, destinationId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int destinationItemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "destinationItemId");
            int analyzedResourcesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "analyzedResources");
            AnalyzedResourcesEntity analyzedResourcesEntity = null;
            // Only the first row is used. With no row, including when destinationId is null, null
            // is returned.
            if (cursor.moveToFirst()) {
                String string = cursor.getString(destinationItemIdIndex);
                // The stored mask is read with getInt and expanded back into the set of types.
                int i = cursor.getInt(analyzedResourcesIndex);
                analyzedResourcesEntity = new AnalyzedResourcesEntity(string, this.converters.bitmaskToResourceTypes(i));
            }
            return analyzedResourcesEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
