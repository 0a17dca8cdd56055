package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m;

import c.r.a.f_2;

import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesEntity;

public final class ResourceTypesDaoImpl implements ResourceTypesDao {
    private final BackupEnumConverter converters = new BackupEnumConverter();
    private final j_2 database;
    private final c_2<AnalyzedResourcesEntity> insertAdapter;

    public ResourceTypesDaoImpl(j_2 database) {
        this.database = database;
        this.insertAdapter = new c_2<AnalyzedResourcesEntity>(database) {
            @Override
            public String d() {
                return "INSERT OR REPLACE INTO `ResourceTypesScheduledForAnalysis` (`destinationItemId`,`analyzedResources`) VALUES (?,?)";
            }

            @Override
            public void g(f_2 statement, AnalyzedResourcesEntity analyzedResourcesEntity) {
                String destinationItemId = analyzedResourcesEntity.getDestinationItemId();
                if (destinationItemId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, destinationItemId);
                }
                statement.bindLong(2, ResourceTypesDaoImpl.this.converters.resourceTypesToBitmask(analyzedResourcesEntity.getResourceTypes()));
            }
        };
    }

    @Override
    public void insert(AnalyzedResourcesEntity resources) {
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.i(resources);
            this.database.v();
        } finally {
            this.database.g();
        }
    }

    @Override
    public AnalyzedResourcesEntity getByDestinationId(String destinationId) {
        String destinationId2 = destinationId;
        m query = m.g("SELECT * FROM ResourceTypesScheduledForAnalysis WHERE destinationItemId = ?", 1);
        if (destinationId2 == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, destinationId2);
        }
        this.database.b();
        Cursor cursor = androidx.room.t.c_2.b(this.database, query, false, null);
        try {
            int destinationItemIdIndex = androidx.room.t.b_2.c(cursor, "destinationItemId");
            int analyzedResourcesIndex = androidx.room.t.b_2.c(cursor, "analyzedResources");
            AnalyzedResourcesEntity analyzedResourcesEntity = null;
            if (cursor.moveToFirst()) {
                String string = cursor.getString(destinationItemIdIndex);
                int i = cursor.getInt(analyzedResourcesIndex);
                analyzedResourcesEntity = new AnalyzedResourcesEntity(string, this.converters.bitmaskToResourceTypes(i));
            }
            return analyzedResourcesEntity;
        } finally {
            cursor.close();
            query.s();
        }
    }
}
