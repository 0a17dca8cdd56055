package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m;
import androidx.room.q;

import c.r.a.f_2;

import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.MapsEntity;

public final class MapDaoImpl implements MapDao {
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final j_2 database;
    private final c_2<MapsEntity> insertAdapter;
    private final b_2<MapsEntity> updateAdapter;

    public MapDaoImpl(j_2 database) {
        this.database = database;
        this.insertAdapter = new c_2<MapsEntity>(database) {
            @Override
            public String d() {
                return "INSERT OR FAIL INTO `Maps` (`archivePasswords`,`tokens`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void g(f_2 statement, MapsEntity mapsEntity) {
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
            }
        };
        new b_2<MapsEntity>(database) {
            @Override
            public String d() {
                return "DELETE FROM `Maps` WHERE `id` = ?";
            }

            @Override
            public void g(f_2 statement, MapsEntity mapsEntity) {
                String idString = mapsEntity.getId();
                if (idString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, idString);
                }
            }
        };
        this.updateAdapter = new b_2<MapsEntity>(database) {
            @Override
            public String d() {
                return "UPDATE OR ABORT `Maps` SET `archivePasswords` = ?,`tokens` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void g(f_2 statement, MapsEntity mapsEntity) {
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
                String idString2 = mapsEntity.getId();
                if (idString2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, idString2);
                }
            }
        };
        new q(database) {
            @Override
            public String d() {
                return "DELETE FROM Maps WHERE id = ?";
            }
        };
        new q(database) {
            @Override
            public String d() {
                return "DELETE FROM Maps";
            }
        };
    }

    @Override
    public void update(MapsEntity mapsEntity) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.h(mapsEntity);
            this.database.v();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void insert(MapsEntity mapsEntity) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.i(mapsEntity);
            this.database.v();
        } finally {
            this.database.g();
        }
    }

    @Override
    public MapsEntity get(String id) {
        String id2 = id;
        m query = m.g("SELECT * FROM Maps WHERE id = ?", 1);
        if (id2 == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id2);
        }
        this.database.b();
        Cursor cursor = androidx.room.t.c_2.b(this.database, query, false, null);
        try {
            int archivePasswordsIndex = androidx.room.t.b_2.c(cursor, "archivePasswords");
            int tokensIndex = androidx.room.t.b_2.c(cursor, "tokens");
            int idIndex = androidx.room.t.b_2.c(cursor, "id");
            MapsEntity mapsEntity = null;
            if (cursor.moveToFirst()) {
                String id_ = cursor.getString(idIndex);
                mapsEntity = new MapsEntity(id_);
                mapsEntity.setFirstMap(this.converters.jsonToParams(cursor.getString(archivePasswordsIndex)));
                mapsEntity.setSecondMap(this.converters.jsonToParams(cursor.getString(tokensIndex)));
            }
            return mapsEntity;
        } finally {
            cursor.close();
            query.s();
        }
    }
}
