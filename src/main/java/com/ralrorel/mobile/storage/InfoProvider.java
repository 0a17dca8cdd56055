package com.ralrorel.mobile.storage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Looks up backup info for one item. requireInfo throws NoDiFoundException where find returns
 * null.
 */
public interface InfoProvider {

    /**
     * Attempts to find BackupInfo by itemId.
     *
     * @throws com.ralrorel.mobile.exception.NoDiFoundException in case BackupInfo was not found
     */
    BackupInfo requireInfo();


    /**
     * Remove backup info data from storage.
     */
    void delete();
    /**
     * Attempts to find backup info and sends it to consumer.
     */
    void getAsync(Function1<? super BackupInfo, Unit> consumer);

    /**
     * Attempts to find backup info.
     *
     * @return found backup info, {@code null} if not found
     */
    BackupInfo find();
}
