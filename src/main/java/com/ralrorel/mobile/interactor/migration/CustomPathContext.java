/*
 * Wraps a Context so that database files resolve inside a fixed directory instead of the default
 * location. getDatabasePath joins that directory with the name, and both openOrCreateDatabase
 * overloads open the file at that path.
 */
package com.ralrorel.mobile.interactor.migration;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class CustomPathContext extends ContextWrapper {
    private final String dbDirectory;

    public CustomPathContext(Context base, String str) {
        super(base);
        this.dbDirectory = str;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public File getDatabasePath(String str) {
        return new File(this.dbDirectory, str);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String str, int i, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        // The error handler is dropped; the call goes to the three-argument overload.
        return openOrCreateDatabase(str, i, cursorFactory);
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public SQLiteDatabase openOrCreateDatabase(String str, int i, SQLiteDatabase.CursorFactory cursorFactory) {
        // The mode and the cursor factory are ignored, and the database opens with a null factory
        // at the redirected path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(str), null);
    }
}
