/*
 * Stores references to analyzed resources in the PresentAnalyzedResource table, one row per
 * destination item id, resource type and id. The type is kept as an integer from resourceTypeToId.
 * Lookups and deletes filter on destination id, and on type too where it is given. They bind the
 * type through the same converter, so the integers written and queried agree. The insert adapter
 * and both delete statements are compiled once in the constructor and reused, and every write runs
 * inside a transaction that rolls back if the statement throws.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.ResourceReferenceEntity;

import java.util.ArrayList;
import java.util.List;

public final class PresentAnalyzedResourceDaoImpl implements PresentAnalyzedResourceDao {
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ResourceReferenceEntity> insertAdapter;
    private final SharedSQLiteStatement deleteByDestinationIdAndTypeQuery;
    private final SharedSQLiteStatement deleteByDestinationIdQuery;

    public PresentAnalyzedResourceDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ResourceReferenceEntity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT: a conflicting row makes the insert throw.
                return "INSERT OR ABORT INTO `PresentAnalyzedResource` (`destinationItemId`,`type`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ResourceReferenceEntity resourceReferenceEntity) {
                String destinationItemId = resourceReferenceEntity.getDestinationItemId();
                if (destinationItemId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, destinationItemId);
                }
                // Type has no null branch; it is always bound as the integer from
                // resourceTypeToId.
                statement.bindLong(2, PresentAnalyzedResourceDaoImpl.this.converters.resourceTypeToId(resourceReferenceEntity.getType()));
                String id = resourceReferenceEntity.getId();
                if (id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, id);
                }
            }
        };
        // Kept in a field so the compiled statement is reused; each acquire must be paired with a
        // release, which the delete methods do in finally.
        this.deleteByDestinationIdAndTypeQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PresentAnalyzedResource WHERE destinationItemId = ? AND type = ?";
            }
        };
        this.deleteByDestinationIdQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PresentAnalyzedResource WHERE destinationItemId = ?";
            }
        };
    }

    @Override
    public void insertAll(List<ResourceReferenceEntity> resources) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows go in within one transaction. If any row throws, none of the list is kept,
            // because the transaction is never marked successful. An empty list inserts nothing
            // and commits.
            this.insertAdapter.insert(resources);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<String> getIdsByDestinationIdAndType(String destinationId, ResourceType type) {
        // Two placeholders: destination id first, then type.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM PresentAnalyzedResource WHERE destinationItemId = ? AND type = ?", 2);
        if (destinationId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, destinationId);
        }
        // Bound through the same converter as the insert adapter, so the queried integer matches
        // the stored one.
        query.bindLong(2, this.converters.resourceTypeToId(type));
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            List<String> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 is id, the only column selected; an empty result gives an empty list.
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteByDestinationIdAndType(String destinationId, ResourceType type) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByDestinationIdAndTypeQuery.acquire();
        if (destinationId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, destinationId);
        }
        // The type integer must come from the same mapping used on insert, or no rows would match.
        statement.bindLong(2, this.converters.resourceTypeToId(type));
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction and inside finally, so the shared statement is
            // returned even when the delete throws.
            this.deleteByDestinationIdAndTypeQuery.release(statement);
        }
    }

    @Override
    public void deleteByDestinationId(String destinationItemId) {
        // Removes rows of every type for the destination. A null id binds NULL and deletes
        // nothing, since destinationItemId = NULL is never true.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByDestinationIdQuery.acquire();
        if (destinationItemId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, destinationItemId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByDestinationIdQuery.release(statement);
        }
    }
}
