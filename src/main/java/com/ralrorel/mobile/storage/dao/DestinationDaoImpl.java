package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.b_2;
import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m;
import androidx.room.q;

import c.r.a.f_2;

import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.network.task.ParamsHolder;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.DestinationEntity;

import java.util.ArrayList;
import java.util.List;

public final class DestinationDaoImpl implements DestinationDao {
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final j_2 database;
    private final c_2<DestinationEntity> insertAdapter;
    private final b_2<DestinationEntity> updateAdapter;
    private final q deleteByIdQuery;

    public DestinationDaoImpl(j_2 database) {
        this.database = database;
        this.insertAdapter = new c_2<DestinationEntity>(database) {
            @Override
            public void g(f_2 statement, DestinationEntity destinationEntity) {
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
            }

            @Override
            public String d() {
                return "INSERT OR ROLLBACK INTO `Destinations` (`id`,`type`,`origin`,`meta`) VALUES (?,?,?,?)";
            }
        };
        // The delete adapter is created but not kept.
        new b_2<DestinationEntity>(database) {
            @Override
            public void g(f_2 statement, DestinationEntity destinationEntity) {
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
            public String d() {
                return "DELETE FROM `Destinations` WHERE `id` = ? AND `type` = ? AND `origin` = ?";
            }
        };
        this.updateAdapter = new b_2<DestinationEntity>(database) {
            @Override
            public void g(f_2 statement, DestinationEntity destinationEntity) {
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
                if (destinationEntity.getId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, destinationEntity.getId());
                }
                statement.bindLong(6, DestinationDaoImpl.this.converters.destinationTypeToId(destinationEntity.getType()));
                if (destinationEntity.getOrigin() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, destinationEntity.getOrigin());
                }
            }

            @Override
            public String d() {
                return "UPDATE OR ABORT `Destinations` SET `id` = ?,`type` = ?,`origin` = ?,`meta` = ? WHERE `id` = ? AND `type` = ? AND `origin` = ?";
            }
        };
        this.deleteByIdQuery = new q(database) {
            @Override
            public String d() {
                return "DELETE FROM Destinations WHERE id = ?";
            }
        };
        // The delete-all statement is created but not kept.
        new q(database) {
            @Override
            public String d() {
                return "DELETE FROM Destinations";
            }
        };
    }

    @Override
    public void deleteById(String destinationId) {
        this.database.b();
        f_2 statement = this.deleteByIdQuery.a();
        if (destinationId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, destinationId);
        }
        this.database.c();
        try {
            statement.executeUpdateDelete();
            this.database.v();
        } finally {
            this.database.g();
            this.deleteByIdQuery.f(statement);
        }
    }

    @Override
    public void insert(DestinationEntity entity) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.i(entity);
            this.database.v();
        } finally {
            this.database.g();
        }
    }

    @Override
    public List<DestinationEntity> getAll() {
        m query = m.g("SELECT * FROM Destinations", 0);
        this.database.b();
        Cursor cursor = androidx.room.t.c_2.b(this.database, query, false, null);
        List<DestinationEntity> list;
        try {
            int idIndex = androidx.room.t.b_2.c(cursor, "id");
            int typeIndex = androidx.room.t.b_2.c(cursor, "type");
            int originIndex = androidx.room.t.b_2.c(cursor, "origin");
            int metaIndex = androidx.room.t.b_2.c(cursor, "meta");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                int typeId = cursor.getInt(typeIndex);
                DestinationType type = this.converters.idToDestinationType(typeId);
                String origin = cursor.getString(originIndex);
                String metaJson = cursor.getString(metaIndex);
                ParamsHolder meta = this.converters.jsonToParams(metaJson);
                list.add(new DestinationEntity(id, type, origin, meta));
            }
        } finally {
            cursor.close();
            query.s();
        }
        return list;
    }

    @Override
    public void update(DestinationEntity serverEntity) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.h(serverEntity);
            this.database.v();
        } finally {
            this.database.g();
        }
    }

    @Override
    public DestinationEntity get(String id) {
        m query = m.g("SELECT * FROM Destinations WHERE id = ?", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        this.database.b();
        DestinationEntity destinationEntity = null;
        Cursor cursor = androidx.room.t.c_2.b(this.database, query, false, null);
        try {
            int idIndex = androidx.room.t.b_2.c(cursor, "id");
            int typeIndex = androidx.room.t.b_2.c(cursor, "type");
            int originIndex = androidx.room.t.b_2.c(cursor, "origin");
            int metaIndex = androidx.room.t.b_2.c(cursor, "meta");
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
            query.s();
        }
        return destinationEntity;
    }
}
