/*
 * Stores destination records in the Destinations table through Room. Each write converts the
 * entity's type to an integer and its meta parameters to JSON text, and each read turns them back.
 * The constructor compiles the insert, update and delete-by-id statements once and keeps them in
 * fields. Each write method runs its statement inside a transaction, so a thrown exception leaves
 * the table unchanged. Reads take a pooled query, map every matching row through the same
 * converters, and close the cursor and return the query to the pool in a finally block.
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

import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.network.task.ParamsHolder;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.DestinationEntity;

import java.util.ArrayList;
import java.util.List;

public final class DestinationDaoImpl implements RecordDao {
    /**
     * Converts enum ids and parameter JSON in both directions; write and read paths go through the
     * same mappings, so stored integers and JSON decode back to the values they came from.
     */
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final RoomDatabase database;
    /**
     * Binds values in the column order of its query: id, type, origin, meta.
     */
    private final EntityInsertionAdapter<DestinationEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<DestinationEntity> updateAdapter;
    private final SharedSQLiteStatement deleteByIdQuery;

    public DestinationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DestinationEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DestinationEntity destinationEntity) {
                // bindString rejects null, so each nullable column is bound through bindNull
                // instead.
                if (destinationEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, destinationEntity.getId());
                }
                // Type has no null branch: it is always stored as the integer from
                // destinationTypeToId.
                statement.bindLong(2, DestinationDaoImpl.this.converters.destinationTypeToId(destinationEntity.getType()));
                if (destinationEntity.getOrigin() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, destinationEntity.getOrigin());
                }
                // Meta is serialized to JSON text; a null result is stored as NULL and later
                // passed back through jsonToParams on read.
                String metaJson = DestinationDaoImpl.this.converters.paramsToJson(destinationEntity.getMeta());
                if (metaJson == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, metaJson);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT: a key conflict makes the insert throw, and the surrounding transaction
                // in insert is then rolled back.
                return "INSERT OR ABORT INTO `Destinations` (`id`,`type`,`origin`,`meta`) VALUES (?,?,?,?)";
            }
        };
        // The delete adapter is created but not kept.
        new EntityDeletionOrUpdateAdapter<DestinationEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DestinationEntity destinationEntity) {
                if (destinationEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, destinationEntity.getId());
                }
                statement.bindLong(2, DestinationDaoImpl.this.converters.destinationTypeToId(destinationEntity.getType()));
                if (destinationEntity.getOrigin() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, destinationEntity.getOrigin());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Destinations` WHERE `id` = ? AND `type` = ? AND `origin` = ?";
            }
        };
        // Binds seven slots: the first four are the new column values, the last three repeat id,
        // type and origin as the WHERE key.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DestinationEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DestinationEntity destinationEntity) {
                if (destinationEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, destinationEntity.getId());
                }
                statement.bindLong(2, DestinationDaoImpl.this.converters.destinationTypeToId(destinationEntity.getType()));
                if (destinationEntity.getOrigin() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, destinationEntity.getOrigin());
                }
                String metaJson = DestinationDaoImpl.this.converters.paramsToJson(destinationEntity.getMeta());
                if (metaJson == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, metaJson);
                }
                // Slots 5 to 7 repeat the same id, type and origin read from the entity. The row
                // is found by its current key and those three columns are written back unchanged,
                // so in effect only meta changes.
                if (destinationEntity.getId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, destinationEntity.getId());
                }
                statement.bindLong(6, DestinationDaoImpl.this.converters.destinationTypeToId(destinationEntity.getType()));
                // In SQL, origin = NULL is never true, so an entity with a null origin (or null
                // id) matches no row and the update changes nothing.
                if (destinationEntity.getOrigin() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, destinationEntity.getOrigin());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Destinations` SET `id` = ?,`type` = ?,`origin` = ?,`meta` = ? WHERE `id` = ? AND `type` = ? AND `origin` = ?";
            }
        };
        // Kept in a field so one compiled statement is reused; acquire hands it out and release
        // must return it, which deleteById does in finally.
        this.deleteByIdQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Destinations WHERE id = ?";
            }
        };
        // The delete-all statement is created but not kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Destinations";
            }
        };
    }

    @Override
    public void deleteById(String destinationId) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByIdQuery.acquire();
        // A null id binds NULL, and id = NULL matches nothing, so deleteById(null) removes no
        // rows.
        if (destinationId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, destinationId);
        }
        // The transaction begins after binding. If setTransactionSuccessful is never reached,
        // endTransaction rolls back, so a failed delete leaves the table as it was.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction and inside finally, so the shared statement goes back
            // for reuse even when execution throws.
            this.deleteByIdQuery.release(statement);
        }
    }

    @Override
    public void insert(DestinationEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A duplicate key throws here under OR ABORT, which skips setTransactionSuccessful so
            // the insert is rolled back.
            this.insertAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DestinationEntity> getAll() {
        // Zero bind arguments, since this query has no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Destinations", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        List<DestinationEntity> list;
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int originIndex = CursorUtil.getColumnIndexOrThrow(cursor, "origin");
            int metaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "meta");
            // Sized from the row count; an empty table yields an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                int typeId = cursor.getInt(typeIndex);
                // The stored integer is mapped back through idToDestinationType, the reverse of
                // destinationTypeToId on write.
                DestinationType type = this.converters.idToDestinationType(typeId);
                String origin = cursor.getString(originIndex);
                String metaJson = cursor.getString(metaIndex);
                ParamsHolder meta = this.converters.jsonToParams(metaJson);
                list.add(new DestinationEntity(id, type, origin, meta));
            }
        } finally {
            // The cursor is closed and the pooled query released even if a row fails to convert.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void update(DestinationEntity serverEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the seven-slot update. The row is matched by id, type and origin, so
            // those three cannot be changed this way. An entity with no matching row changes
            // nothing and raises no error.
            this.updateAdapter.handle(serverEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public DestinationEntity get(String id) {
        // One bind argument, for the id placeholder.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Destinations WHERE id = ?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        this.database.assertNotSuspendingTransaction();
        DestinationEntity destinationEntity = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int originIndex = CursorUtil.getColumnIndexOrThrow(cursor, "origin");
            int metaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "meta");
            // Only the first matching row is read. If none matches, including when id is null, the
            // method returns null.
            if (cursor.moveToFirst()) {
                String rowId = cursor.getString(idIndex);
                int typeId = cursor.getInt(typeIndex);
                DestinationType type = this.converters.idToDestinationType(typeId);
                String origin = cursor.getString(originIndex);
                String metaJson = cursor.getString(metaIndex);
                ParamsHolder meta = this.converters.jsonToParams(metaJson);
                destinationEntity = new DestinationEntity(rowId, type, origin, meta);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return destinationEntity;
    }
}
