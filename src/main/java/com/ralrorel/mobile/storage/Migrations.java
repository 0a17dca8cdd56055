/*
 * Holds the Room schema migrations from version 50 to 51 and from 51 to 52. Each is a single
 * shared instance exposed through a static getter.
 */
package com.ralrorel.mobile.storage;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migrations {
    /**
     * Adds the DestinationIp table, whose rows are removed by cascade when their destination is
     * deleted, and adds two nullable columns to Servers.
     */
    private static final Migration migration50To51 = new Migration(50, 51) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `DestinationIp` (`destinationItemId` TEXT NOT NULL, `ip` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `ip`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("ALTER TABLE `Servers` ADD COLUMN `bonjourServiceName` TEXT");
            database.execSQL("ALTER TABLE `Servers` ADD COLUMN `fingerprint` TEXT");
            // Drops every destination with type 0 as part of the upgrade. Through the cascade, any
            // IP rows for those destinations go too.
            database.execSQL("DELETE FROM `Destinations` WHERE type = 0");
        }
    };
    private static final Migration migration51To52 = new Migration(51, 52) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL needs the DEFAULT, so every existing server row gets the value 1.
            database.execSQL("ALTER TABLE `Servers` ADD COLUMN `checkCertificate` INTEGER NOT NULL DEFAULT 1");
        }
    };

    public static final Migration getMigration50To51() {
        return migration50To51;
    }

    public static final Migration getMigration51To52() {
        return migration51To52;
    }
}
