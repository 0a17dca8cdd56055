/*
 * Persists map records in the Maps table through Room. Each record carries an id and two parameter
 * maps, stored as JSON text in the archivePasswords and tokens columns. Writes convert the maps
 * with paramsToJson and bind them by position; get reverses this with jsonToParams after building
 * the entity from its id. Insert and update each run their compiled adapter inside a transaction,
 * so a thrown constraint error rolls the change back.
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

import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.MapsEntity;

public final class MapDaoImpl implements MapDao {
    /**
     * Converts parameter maps to JSON on write and back on read; both directions go through this
     * one converter.
     */
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<MapsEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<MapsEntity> updateAdapter;

    public MapDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MapsEntity>(database) {
            @Override
            public String createQuery() {
                // OR FAIL: inserting an id that already exists throws, and the transaction in
                // insert rolls back because it is never marked successful.
                return "INSERT OR FAIL INTO `Maps` (`archivePasswords`,`tokens`,`id`) VALUES (?,?,?)";
            }

            // Bind order follows the column list in the query: first map, second map, then id.
            @Override
            public void bind(SupportSQLiteStatement statement, MapsEntity mapsEntity) {
                // getFirstMap feeds the archivePasswords column and getSecondMap the tokens
                // column; get reads them back in the same pairing.
                String archivePasswordsJson = MapDaoImpl.this.converters.paramsToJson(mapsEntity.getFirstMap());
                // A null JSON result is stored as SQL NULL through bindNull, since bindString
                // rejects null.
                if (archivePasswordsJson == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, archivePasswordsJson);
                }
                String tokensJson = MapDaoImpl.this.converters.paramsToJson(mapsEntity.getSecondMap());
                if (tokensJson == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tokensJson);
                }
                String idString = mapsEntity.getId();
                if (idString == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, idString);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<MapsEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Maps` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MapsEntity mapsEntity) {
                String idString = mapsEntity.getId();
                if (idString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, idString);
                }
            }
        };
        // Four slots: three new column values, then the id again for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MapsEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Maps` SET `archivePasswords` = ?,`tokens` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MapsEntity mapsEntity) {
                String archivePasswordsJson = MapDaoImpl.this.converters.paramsToJson(mapsEntity.getFirstMap());
                if (archivePasswordsJson == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, archivePasswordsJson);
                }
                String tokensJson = MapDaoImpl.this.converters.paramsToJson(mapsEntity.getSecondMap());
                if (tokensJson == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tokensJson);
                }
                String idString = mapsEntity.getId();
                if (idString == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, idString);
                }
                // The id is bound a second time as the match key. It equals the value in slot 3,
                // so the row keeps its id and only the two maps change. A null id matches no row,
                // because id = NULL is never true.
                String idString2 = mapsEntity.getId();
                if (idString2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, idString2);
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Maps WHERE id = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Maps";
            }
        };
    }

    @Override
    public void update(MapsEntity mapsEntity) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the four slots and runs the update. A record whose id has no row leaves
            // the table unchanged and raises no error.
            this.updateAdapter.handle(mapsEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(MapsEntity mapsEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A duplicate id throws under OR FAIL before setTransactionSuccessful, so
            // endTransaction rolls back.
            this.insertAdapter.insert(mapsEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public MapsEntity get(String id) {
        // One bind argument, for the id placeholder.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Maps WHERE id = ?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int archivePasswordsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "archivePasswords");
            int tokensIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tokens");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // Stays null when no row matches, and get then returns null.
            MapsEntity mapsEntity = null;
            if (cursor.moveToFirst()) {
                String id_ = cursor.getString(idIndex);
                // The entity is built from the id alone, then both maps are decoded from their
                // JSON columns. A NULL column reaches jsonToParams as null.
                mapsEntity = new MapsEntity(id_);
                mapsEntity.setFirstMap(this.converters.jsonToParams(cursor.getString(archivePasswordsIndex)));
                mapsEntity.setSecondMap(this.converters.jsonToParams(cursor.getString(tokensIndex)));
            }
            // Returning inside try still runs finally, so the cursor is closed and the query goes
            // back to the pool.
            return mapsEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
