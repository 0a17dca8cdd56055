/*
 * Opens a SQLite database named str2 inside directory str, using CustomPathContext. It uses
 * version 1 and empty create and upgrade hooks, so it opens existing data without creating or
 * altering tables.
 */
package com.ralrorel.mobile.interactor.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MigrationDbHelper extends SQLiteOpenHelper {
    public MigrationDbHelper(Context context, String str, String str2) {
        super(new CustomPathContext(context, str), str2, null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }
}
