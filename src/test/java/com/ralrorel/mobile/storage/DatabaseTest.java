package com.ralrorel.mobile.storage;

import android.content.Context;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.storage.dao.DestinationIpDao;
import com.ralrorel.mobile.storage.converter.EntityMapper;
import com.ralrorel.mobile.storage.entity.DestinationEntity;
import com.ralrorel.mobile.storage.entity.DestinationIpEntity;
import com.ralrorel.mobile.storage.entity.ServerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's Room database: its created schema passes Room's check, and old files upgrade 50 -> 52 keeping data. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Version-50 schema: the current one without DestinationIp and the three newer Servers columns. */
    private static final String[] SCHEMA_50 = {
            "CREATE TABLE `BackedUpResource` (`destinationItemId` TEXT NOT NULL, `id` TEXT NOT NULL, `type` INTEGER NOT NULL, `hash` INTEGER NOT NULL, `serverItemId` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `id`, `type`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE TABLE `BackedUpResourceBackupVersion` (`destinationItemId` TEXT NOT NULL, `backupId` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE TABLE `AnalyzedResource` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `destinationItemId` TEXT NOT NULL, `resourceId` TEXT NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `parentPath` TEXT, `serverItemId` TEXT, `hash` INTEGER, `resourceData` TEXT, `uploaded` INTEGER NOT NULL, FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE UNIQUE INDEX `index_AnalyzedResource_destinationItemId_id_type` ON `AnalyzedResource` (`destinationItemId`, `id`, `type`)",
            "CREATE TABLE `AnalyzedResourceStatistics` (`destinationItemId` TEXT NOT NULL, `type` INTEGER NOT NULL, `addedItemsDataSize` INTEGER NOT NULL, `addedItemsDataUploadedSize` INTEGER NOT NULL, PRIMARY KEY(`destinationItemId`, `type`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE TABLE `PresentAnalyzedResource` (`destinationItemId` TEXT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `type`, `id`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE TABLE `ResourceTypesScheduledForAnalysis` (`destinationItemId` TEXT NOT NULL, `analyzedResources` INTEGER NOT NULL, PRIMARY KEY(`destinationItemId`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE TABLE `UnstructuredData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `data` TEXT NOT NULL, `type` INTEGER, `size` INTEGER NOT NULL, `uploadAsChunks` INTEGER NOT NULL, FOREIGN KEY(`parentId`) REFERENCES `AnalyzedResource`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX `index_UnstructuredData_parentId` ON `UnstructuredData` (`parentId`)",
            "CREATE TABLE `Destinations` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `origin` TEXT NOT NULL, `meta` TEXT, PRIMARY KEY(`id`, `type`, `origin`))",
            "CREATE UNIQUE INDEX `index_Destinations_id` ON `Destinations` (`id`)",
            "CREATE TABLE `Backups` (`archiveId` TEXT NOT NULL, `backupId` INTEGER NOT NULL, `deviceName` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `possibleResources` INTEGER NOT NULL, `desiredResources` INTEGER NOT NULL, `encrypted` INTEGER NOT NULL, `archiveSize` INTEGER NOT NULL, `creationTime` TEXT NOT NULL, `commitTime` TEXT NOT NULL, `committed` INTEGER NOT NULL, `compressedSize` INTEGER NOT NULL, `userDataSize` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `error` TEXT NOT NULL, `hasResourcesToBackUp` INTEGER NOT NULL, `firstBackupStarted` INTEGER NOT NULL, `backedUpResources` INTEGER NOT NULL, `pauseType` INTEGER NOT NULL, `lastBackupFailureType` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `startAt` INTEGER, `disabled` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`, `archiveId`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE UNIQUE INDEX `index_Backups_id` ON `Backups` (`id`)",
            "CREATE TABLE `Servers` (`from` TEXT NOT NULL, `origin` TEXT NOT NULL, `ams` TEXT, `discoveryHost` TEXT, `discoveryPort` INTEGER, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE UNIQUE INDEX `index_Servers_id` ON `Servers` (`id`)",
            "CREATE TABLE `Maps` (`archivePasswords` TEXT NOT NULL, `tokens` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE UNIQUE INDEX `index_Maps_id` ON `Maps` (`id`)",
            "CREATE TABLE `PeriodicOperation` (`id` INTEGER NOT NULL, `startAt` INTEGER, PRIMARY KEY(`id`))",
            "CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
            "INSERT INTO room_master_table (id,identity_hash) VALUES(42, 'version-50-hash')",
            // data: an obsolete type-0 destination and a cloud one (type 1) with its server and backup rows
            "INSERT INTO Destinations VALUES ('old', 0, 'legacy', NULL)",
            "INSERT INTO Destinations VALUES ('d1', 1, 'cloud', NULL)",
            "INSERT INTO Servers VALUES ('me', 'cloud', 'ams-1', 'host', 443, 'd1')",
            "INSERT INTO Backups VALUES ('arch-1', 7, 'Phone', 'dev-1', 3, 3, 1, 1000, 'c', 'm', 1, 500, 400, 99, 'NONE', 0, 1, 12, 0, 0, 0, NULL, 0, 'd1')",
    };

    private Database build(String name) {
        return Room.databaseBuilder(context, Database.class, name)
                .addMigrations(Migrations.getMigration50To51(), Migrations.getMigration51To52())
                .allowMainThreadQueries()
                .build();
    }

    @Test
    public void createdSchemaPassesRoomsCheckWhenReopenedWithoutIdentity() {
        String name = "fresh.db";
        context.deleteDatabase(name);
        Database db = build(name);
        db.getOpenHelper().getWritableDatabase();
        db.close();
        // Without the stored identity hash Room validates every table against the entities on open
        android.database.sqlite.SQLiteDatabase raw = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath(name).getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        raw.execSQL("DROP TABLE room_master_table");
        raw.close();

        db = build(name);
        db.recordDao().insert(new DestinationEntity("d1", DestinationType.LOCAL, "nas", null));
        assertEquals(DestinationType.LOCAL, db.recordDao().get("d1").getType());
        db.close();
    }

    @Test
    public void upgradeFrom50KeepsDestinationsServersAndBackupsAndDropsObsoleteType() {
        String name = "v50.db";
        context.deleteDatabase(name);
        SupportSQLiteOpenHelper old = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(name)
                        .callback(new SupportSQLiteOpenHelper.Callback(50) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                for (String sql : SCHEMA_50) {
                                    db.execSQL(sql);
                                }
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build());
        old.getWritableDatabase();
        old.close();

        Database db = build(name); // Room validates the migrated schema on open and throws if it differs
        try {
            assertEquals(52, db.getOpenHelper().getReadableDatabase().getVersion());
            assertEquals(1, TestDatabases.count(db, "SELECT COUNT(*) FROM Destinations"));
            assertEquals(DestinationType.CLOUD, db.recordDao().get("d1").getType());

            ServerEntity server = db.getServerDao().get("d1");
            assertNotNull(server);
            assertEquals("me", server.getUserName());
            assertEquals("cloud", server.getToken());
            assertEquals("host", server.getAddress());
            assertEquals(Integer.valueOf(443), server.getPort());
            assertNull(server.getDisplayName());
            assertNull(server.getVersion());
            assertTrue("certificate checking defaults to on", server.isEnabled());

            BackupInfo info = EntityMapper.instance.toBackupInfo(db.scheduledJobDao().get("d1"));
            assertEquals("arch-1", info.getArchiveId());
            assertEquals(7L, info.getBackupId());
            assertEquals("Phone", info.getDeviceName());
            assertEquals(12, info.getBackedUpResources());

            // the new DestinationIp table takes rows and follows its destination
            DestinationIpDao ipDao = db.destinationIpDao();
            ipDao.insertAll(Collections.singletonList(new DestinationIpEntity("d1", "10.0.0.2")));
            db.recordDao().deleteById("d1");
            assertEquals(0, TestDatabases.count(db, "SELECT COUNT(*) FROM DestinationIp"));
            assertEquals(0, TestDatabases.count(db, "SELECT COUNT(*) FROM Servers"));
            assertNull(db.scheduledJobDao().get("d1"));
        } finally {
            db.close();
        }
    }
}
