/*
 * Gives access to the BackupInfo for one item id, mapped by EntityMapper from the scheduledJobDao
 * row of that id. find does the lookup on the database scheduler and may insert a default row
 * first. requireInfo turns a null from find into NoDiFoundException. getAsync runs find on the
 * database scheduler and hands any result to a consumer, and delete removes the row.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.exception.NoDiFoundException;
import com.ralrorel.mobile.storage.converter.EntityMapper;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Default implementation of InfoProvider interface.
 * Gets BackupInfo instances from persistent storage.
 */
public final class DatabaseInfoProvider implements InfoProvider {

    private final String itemId;
    private final Database database;

    public DatabaseInfoProvider(String id, Database database) {
        super();
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(database, "database");

        this.itemId = id;
        this.database = database;
    }

    @Override
    public BackupInfo requireInfo() {
        BackupInfo info = find();
        if (info == null) {
            // sneakyThrow never returns. Its RuntimeException return type lets this line read as a
            // throw, and the exception leaves without a throws clause.
            throw sneakyThrow(new NoDiFoundException(itemId));
        }
        return info;
    }

    @Override
    public void delete(){
        database.scheduledJobDao().deleteById(itemId);
    }

    /**
     * Attempts to find backup info and sends it to consumer.
     *
     * @param consumer consumer function
     */
    @Override
    public void getAsync(Function1<? super BackupInfo, Unit> consumer) {
        Intrinsics.checkParameterIsNotNull(consumer, "consumer");
        database.runOnDbScheduler(() -> {
            BackupInfo info = find();
            if (info != null) {
                consumer.invoke(info);
                // The info is written back only after the consumer has run, and nothing happens
                // when find returns null.
                database.scheduledJobDao().insert(EntityMapper.instance.toBackupEntity(info));
            }
        });
    }

    @Override
    public BackupInfo find() {
        return database.callOnDbScheduler(() -> {
            final BackupEntity2 entity = database.scheduledJobDao().get(itemId);
            if ((entity == null)) {
                // When there is no job row but recordDao has a record for the id, a default
                // BackupEntity2 is inserted and returned, so find can write to the database.
                if (database.recordDao().get(itemId) != null) {
                    BackupEntity2 backupEntity2 = new BackupEntity2(itemId);
                    database.scheduledJobDao().insert(backupEntity2);
                    return EntityMapper.instance.toBackupInfo(backupEntity2);
                }
                return null;
            }
            return EntityMapper.instance.toBackupInfo(entity);
        });
    }

    public Database getDatabase() {
        return database;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
