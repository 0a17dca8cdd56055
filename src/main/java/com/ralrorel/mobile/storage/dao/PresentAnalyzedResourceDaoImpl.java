package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m;
import androidx.room.q;

import c.r.a.f_2;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.ResourceReferenceEntity;

import java.util.ArrayList;
import java.util.List;

public final class PresentAnalyzedResourceDaoImpl implements PresentAnalyzedResourceDao {
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final j_2 database;
    private final c_2<ResourceReferenceEntity> insertAdapter;
    private final q deleteByDestinationIdAndTypeQuery;
    private final q deleteByDestinationIdQuery;

    public PresentAnalyzedResourceDaoImpl(j_2 database) {
        this.database = database;
        this.insertAdapter = new c_2<ResourceReferenceEntity>(database) {
            @Override
            public String d() {
                return "INSERT OR ABORT INTO `PresentAnalyzedResource` (`destinationItemId`,`type`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void g(f_2 statement, ResourceReferenceEntity resourceReferenceEntity) {
                String destinationItemId = resourceReferenceEntity.getDestinationItemId();
                if (destinationItemId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, destinationItemId);
                }
                statement.bindLong(2, PresentAnalyzedResourceDaoImpl.this.converters.resourceTypeToId(resourceReferenceEntity.getType()));
                String id = resourceReferenceEntity.getId();
                if (id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, id);
                }
            }
        };
        this.deleteByDestinationIdAndTypeQuery = new q(database) {
            @Override
            public String d() {
                return "DELETE FROM PresentAnalyzedResource WHERE destinationItemId = ? AND type = ?";
            }
        };
        this.deleteByDestinationIdQuery = new q(database) {
            @Override
            public String d() {
                return "DELETE FROM PresentAnalyzedResource WHERE destinationItemId = ?";
            }
        };
    }

    @Override
    public void insertAll(List<ResourceReferenceEntity> resources) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.h(resources);
            this.database.v();
        } finally {
            this.database.g();
        }
    }

    @Override
    public List<String> getIdsByDestinationIdAndType(String destinationId, ResourceType type) {
        String destinationId2 = destinationId;
        m query = m.g("SELECT id FROM PresentAnalyzedResource WHERE destinationItemId = ? AND type = ?", 2);
        if (destinationId2 == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, destinationId2);
        }
        query.bindLong(2, this.converters.resourceTypeToId(type));
        this.database.b();
        Cursor cursor = androidx.room.t.c_2.b(this.database, query, false, null);
        try {
            List<String> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.s();
        }
    }

    @Override
    public void deleteByDestinationIdAndType(String destinationId, ResourceType type) {
        this.database.b();
        f_2 statement = this.deleteByDestinationIdAndTypeQuery.a();
        if (destinationId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, destinationId);
        }
        statement.bindLong(2, this.converters.resourceTypeToId(type));
        this.database.c();
        try {
            statement.executeUpdateDelete();
            this.database.v();
        } finally {
            this.database.g();
            this.deleteByDestinationIdAndTypeQuery.f(statement);
        }
    }

    @Override
    public void deleteByDestinationId(String destinationItemId) {
        this.database.b();
        f_2 statement = this.deleteByDestinationIdQuery.a();
        if (destinationItemId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, destinationItemId);
        }
        this.database.c();
        try {
            statement.executeUpdateDelete();
            this.database.v();
        } finally {
            this.database.g();
            this.deleteByDestinationIdQuery.f(statement);
        }
    }
}
