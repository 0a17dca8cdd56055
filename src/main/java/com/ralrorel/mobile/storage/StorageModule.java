/*
 * Holds no state: its constructor only rejects a null Database.
 */
package com.ralrorel.mobile.storage;

public final class StorageModule {
    public StorageModule(Database database) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "database");
    }
}
