package com.ralrorel.mobile.storage.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;

/**
 * Test-only Room database (storage/Database_Impl is not built yet): an in-memory database holding just the
 * tables a DAO test asks for, created with the app's own statements (copied from storage/Database_Impl).
 */
public class DaoTestDb extends RoomDatabase {
    private static final Map<String, String[]> SCHEMA = new HashMap<>();
    private static String[] nextTables = new String[0];

    static {
        SCHEMA.put("BackedUpResource", new String[]{
                "CREATE TABLE IF NOT EXISTS `BackedUpResource` (`destinationItemId` TEXT NOT NULL, `id` TEXT NOT NULL, `type` INTEGER NOT NULL, `hash` INTEGER NOT NULL, `serverItemId` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `id`, `type`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"});
        SCHEMA.put("BackedUpResourceBackupVersion", new String[]{
                "CREATE TABLE IF NOT EXISTS `BackedUpResourceBackupVersion` (`destinationItemId` TEXT NOT NULL, `backupId` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"});
        SCHEMA.put("AnalyzedResource", new String[]{
                "CREATE TABLE IF NOT EXISTS `AnalyzedResource` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `destinationItemId` TEXT NOT NULL, `resourceId` TEXT NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `parentPath` TEXT, `serverItemId` TEXT, `hash` INTEGER, `resourceData` TEXT, `uploaded` INTEGER NOT NULL, FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_AnalyzedResource_destinationItemId_id_type` ON `AnalyzedResource` (`destinationItemId`, `id`, `type`)"});
        SCHEMA.put("AnalyzedResourceStatistics", new String[]{
                "CREATE TABLE IF NOT EXISTS `AnalyzedResourceStatistics` (`destinationItemId` TEXT NOT NULL, `type` INTEGER NOT NULL, `addedItemsDataSize` INTEGER NOT NULL, `addedItemsDataUploadedSize` INTEGER NOT NULL, PRIMARY KEY(`destinationItemId`, `type`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"});
        SCHEMA.put("PresentAnalyzedResource", new String[]{
                "CREATE TABLE IF NOT EXISTS `PresentAnalyzedResource` (`destinationItemId` TEXT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `type`, `id`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"});
        SCHEMA.put("ResourceTypesScheduledForAnalysis", new String[]{
                "CREATE TABLE IF NOT EXISTS `ResourceTypesScheduledForAnalysis` (`destinationItemId` TEXT NOT NULL, `analyzedResources` INTEGER NOT NULL, PRIMARY KEY(`destinationItemId`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"});
        SCHEMA.put("UnstructuredData", new String[]{
                "CREATE TABLE IF NOT EXISTS `UnstructuredData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `data` TEXT NOT NULL, `type` INTEGER, `size` INTEGER NOT NULL, `uploadAsChunks` INTEGER NOT NULL, FOREIGN KEY(`parentId`) REFERENCES `AnalyzedResource`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE INDEX IF NOT EXISTS `index_UnstructuredData_parentId` ON `UnstructuredData` (`parentId`)"});
        SCHEMA.put("Destinations", new String[]{
                "CREATE TABLE IF NOT EXISTS `Destinations` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `origin` TEXT NOT NULL, `meta` TEXT, PRIMARY KEY(`id`, `type`, `origin`))",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_Destinations_id` ON `Destinations` (`id`)"});
        SCHEMA.put("DestinationIp", new String[]{
                "CREATE TABLE IF NOT EXISTS `DestinationIp` (`destinationItemId` TEXT NOT NULL, `ip` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `ip`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"});
        SCHEMA.put("Backups", new String[]{
                "CREATE TABLE IF NOT EXISTS `Backups` (`archiveId` TEXT NOT NULL, `backupId` INTEGER NOT NULL, `deviceName` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `possibleResources` INTEGER NOT NULL, `desiredResources` INTEGER NOT NULL, `encrypted` INTEGER NOT NULL, `archiveSize` INTEGER NOT NULL, `creationTime` TEXT NOT NULL, `commitTime` TEXT NOT NULL, `committed` INTEGER NOT NULL, `compressedSize` INTEGER NOT NULL, `userDataSize` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `error` TEXT NOT NULL, `hasResourcesToBackUp` INTEGER NOT NULL, `firstBackupStarted` INTEGER NOT NULL, `backedUpResources` INTEGER NOT NULL, `pauseType` INTEGER NOT NULL, `lastBackupFailureType` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `startAt` INTEGER, `disabled` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`, `archiveId`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_Backups_id` ON `Backups` (`id`)"});
        SCHEMA.put("Servers", new String[]{
                "CREATE TABLE IF NOT EXISTS `Servers` (`from` TEXT NOT NULL, `origin` TEXT NOT NULL, `ams` TEXT, `bonjourServiceName` TEXT, `fingerprint` TEXT, `discoveryHost` TEXT, `discoveryPort` INTEGER, `checkCertificate` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_Servers_id` ON `Servers` (`id`)"});
        SCHEMA.put("Maps", new String[]{
                "CREATE TABLE IF NOT EXISTS `Maps` (`archivePasswords` TEXT NOT NULL, `tokens` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_Maps_id` ON `Maps` (`id`)"});
        SCHEMA.put("PeriodicOperation", new String[]{
                "CREATE TABLE IF NOT EXISTS `PeriodicOperation` (`id` INTEGER NOT NULL, `startAt` INTEGER, PRIMARY KEY(`id`))"});
    }

    public static DaoTestDb open(String... tables) {
        nextTables = tables;
        return Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DaoTestDb.class)
                .allowMainThreadQueries()
                .build();
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final String[] tables = nextTables;
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                for (String table : tables) {
                    for (String sql : SCHEMA.get(table)) {
                        db.execSQL(sql);
                    }
                }
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "dao-test", "dao-test");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), nextTables);
    }

    @Override
    public void clearAllTables() {
        throw new UnsupportedOperationException();
    }

    /** Waits (up to 5 s) until the latest value the flowable emitted is the expected one. */
    static <T> void awaitLast(TestSubscriber<T> subscriber, T expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        List<T> values = subscriber.values();
        while (System.currentTimeMillis() < end && (values.isEmpty() || !expected.equals(values.get(values.size() - 1)))) {
            Thread.sleep(10);
            values = subscriber.values();
        }
        subscriber.assertNoErrors();
        assertEquals(expected, values.isEmpty() ? null : values.get(values.size() - 1));
    }
}
