package com.ralrorel.mobile.storage;

import androidx.room.Room;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;

/** The app's own Room database, in memory, with its db scheduler running work in place. */
final class TestDatabases {
    private TestDatabases() {
    }

    static Database inMemory() {
        Database db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), Database.class)
                .allowMainThreadQueries()
                .build();
        db.setDbScheduler(Schedulers.trampoline());
        return db;
    }

    static long count(Database db, String sql, Object... args) {
        try (android.database.Cursor c = db.query(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
