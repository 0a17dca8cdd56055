/*
 * Keeps archive passwords for one owner id in two places: encrypted entries in the owner's
 * MapsEntity row, read and written through the maps DAO, and an in-memory map of one-time
 * passwords paired with a reboot flag. Encryption and decryption go through KeyStoreHelper under a
 * fixed key alias, and a failure in either recreates that key and yields null. Persistent writes
 * share applyEntityMutation, which loads or creates the owner's row, changes its first map and
 * writes it back. When a one-time password is set, consumeArchivePassword returns it ahead of the
 * stored one.
 */
package com.ralrorel.mobile.storage;

import android.content.Context;

import com.ralrorel.mobile.network.task.ParamsHolder;
import com.ralrorel.mobile.storage.entity.MapsEntity;
import com.ralrorel.mobile.util.KeyStoreHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class KeyStoreArchivePasswordStore implements ArchivePasswordStore {
    /**
     * Primary key of the MapsEntity row that holds this owner's encrypted passwords.
     */
    private final String ownerId;
    private final Database database;
    private final Context context;
    private final String keyAlias;
    /**
     * One-time passwords by archive id, kept only in memory for this instance; taking one leaves
     * the key mapped to null rather than removing it.
     */
    private final LinkedHashMap<String, kotlin.Pair<String, Boolean>> oneTimePasswords;

    public KeyStoreArchivePasswordStore(String id, Database database, Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "database");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.ownerId = id;
        this.database = database;
        this.context = context;
        this.keyAlias = "apsws";
        this.oneTimePasswords = new LinkedHashMap<>();

        try {
            // A failure to generate the key is logged and does not stop construction.
            KeyStoreHelper.INSTANCE.generateKey(this.context, this.keyAlias);
        } catch (Exception e) {
            timber.log.Timber.e(e, "KeyStoreUtils#createNewKeys Exception");
        }

    }

    public final Database getDatabase() {
        return this.database;
    }

    public final String getOwnerId() {
        return this.ownerId;
    }

    /**
     * Loads the owner's row or creates one if none exists, applies the mutator, then inserts a new
     * row or updates the existing one. It returns the changed entity, which the Callables below
     * use as their value.
     */
    private final MapsEntity applyEntityMutation(androidx.core.util.Consumer<MapsEntity> mutator) {
        MapsEntity entity = this.database.mapsDao().get(this.ownerId);
        boolean isNew;
        if (entity == null) {
            entity = new MapsEntity(this.ownerId);
            isNew = true;
        } else {
            isNew = false;
        }

        mutator.accept(entity);
        if (isNew) {
            this.database.mapsDao().insert(entity);
        } else {
            this.database.mapsDao().update(entity);
        }

        return entity;
    }

    /**
     * Returns the decrypted password, or null when the entity, its first map, its params or the
     * entry for archiveId is null. A decrypt failure is logged, the key is recreated and null is
     * returned.
     */
    public final String decryptArchivePassword(MapsEntity mapsEntity, String archiveId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        if (mapsEntity != null) {
            ParamsHolder paramsHolder = mapsEntity.getFirstMap();
            if (paramsHolder != null) {
                Map<String, String> params = paramsHolder.getParams();
                if (params != null) {
                    String encryptedString = params.get(archiveId);
                    if (encryptedString != null) {
                        try {
                            return KeyStoreHelper.INSTANCE.decrypt(this.keyAlias, encryptedString);
                        } catch (Exception e) {
                            timber.log.Timber.e(e, "DecryptString error. Clear corrupted data");
                            KeyStoreHelper.INSTANCE.recreateKey(this.context, this.keyAlias);
                            return null;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Expects the entity's first map and params to be non-null, since they are dereferenced
     * without checks. A null password, or an encryption failure that recreates the key, stores
     * null under archiveId, so the key stays present but counts as unset.
     */
    public final void putEncryptedPassword(MapsEntity mapsEntity, String archiveId, String password) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapsEntity, "mapsEntity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Map<String, String> params = mapsEntity.getFirstMap().getParams();
        String encryptedPassword;
        if (password != null) {
            try {
                encryptedPassword = KeyStoreHelper.INSTANCE.encrypt(this.keyAlias, password);
            } catch (Exception e) {
                timber.log.Timber.e(e, "EncryptString error. Clear corrupted data");
                KeyStoreHelper.INSTANCE.recreateKey(this.context, this.keyAlias);
                encryptedPassword = null;
            }
        } else {
            encryptedPassword = null;
        }

        params.put(archiveId, encryptedPassword);
    }


    /**
     * Counts stored entries whose value is neither null nor empty: params {a=cipher text, b=null,
     * c=""} give 1. Returns 0 when the owner has no row, first map or params.
     */
    @Override
    public int countArchivePasswords() {
        int result = 0;

        MapsEntity mapsEntity = this.database.mapsDao().get(this.ownerId);
        if (mapsEntity != null) {
            ParamsHolder paramsHolder = mapsEntity.getFirstMap();
            if (paramsHolder != null) {
                Map<String, String> params = paramsHolder.getParams();
                if (params != null) {
                    int count = 0;
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry.getValue() != null && !kotlin.jvm.internal.Intrinsics.areEqual(entry.getValue(), "")) {
                            ++count;
                        }
                    }

                    result = count;
                }
            }
        }

        return result;
    }

    /**
     * Returns the one-time pair, or null if none is set, and leaves the slot null, so a second
     * call returns null.
     */
    @Override
    public kotlin.Pair<String, Boolean> takeOneTimeUsageArchivePassword(String archiveId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        kotlin.Pair<String, Boolean> password = this.oneTimePasswords.get(archiveId);
        this.oneTimePasswords.put(archiveId, null);
        return password;
    }


    /**
     * Loads and decrypts on the database scheduler and blocks until that finishes; a null result
     * completes the Maybe empty, so blockingGet returns null.
     */
    @Override
    public String getArchivePassword(final String archiveId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        String password = (String) io.reactivex.Maybe.fromCallable(new Callable() {
            @Override
            public final String call() {
                return decryptArchivePassword(KeyStoreArchivePasswordStore.this.getDatabase().mapsDao().get(KeyStoreArchivePasswordStore.this.getOwnerId()), archiveId);
            }
        }).subscribeOn(this.database.getDbScheduler()).blockingGet();
        return password;
    }

    /**
     * Encrypts and saves inside a database transaction through StorePasswordTask; a null password
     * stores a null entry.
     */
    @Override
    public void storeArchivePassword(String archiveId, String password) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        this.database.runInTransaction(new StorePasswordTask(this, archiveId, password));
    }

    /**
     * Removes the entry from the owner's row on the database scheduler and waits for it; the key
     * is removed rather than nulled, and a missing owner row is first created empty.
     */
    @Override
    public void deleteArchivePassword(final String archiveId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        io.reactivex.Completable.fromCallable(new Callable() {
            @Override
            public final MapsEntity call() {
                return applyEntityMutation(new androidx.core.util.Consumer<MapsEntity>() {
                    @Override
                    public final void accept(MapsEntity entity) {
                        entity.getFirstMap().getParams().remove(archiveId);
                    }
                });
            }
        }).subscribeOn(this.database.getDbScheduler()).blockingGet();
    }

    /**
     * Prefers the one-time password and clears that slot; otherwise decrypts the stored one on the
     * calling thread, not on the scheduler that getArchivePassword uses. The stored password stays
     * in place.
     */
    @Override
    public String consumeArchivePassword(String archiveId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        kotlin.Pair<String, Boolean> oneTimePassword = this.oneTimePasswords.get(archiveId);
        if (oneTimePassword != null) {
            this.oneTimePasswords.put(archiveId, null);
            return oneTimePassword.getFirst();
        } else {
            return this.decryptArchivePassword(this.database.mapsDao().get(this.ownerId), archiveId);
        }
    }

    /**
     * Returns a lazy Completable: nothing is cleared until it is subscribed, and it runs where the
     * subscriber runs it. It empties every stored entry for the owner and leaves one-time
     * passwords untouched.
     */
    @Override
    public io.reactivex.Completable clearArchivePasswords() {
        io.reactivex.Completable completable = io.reactivex.Completable.fromCallable((Callable) (new Callable<MapsEntity>() {
            @Override
            public final MapsEntity call() {
                return KeyStoreArchivePasswordStore.this.applyEntityMutation(ClearPasswordsConsumer.INSTANCE);
            }

        }));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(completable, "Completable.fromCallable….clear()\n        })\n    }");
        return completable;
    }

    /**
     * A null password clears the slot; otherwise the password is stored with reboot, replacing any
     * earlier value for archiveId.
     */
    @Override
    public void putOneTimeUsageArchivePassword(String archiveId, String password, boolean reboot) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        this.oneTimePasswords.put(archiveId, password != null ? new kotlin.Pair<String, Boolean>(password, reboot) : null);
    }

    /**
     * Carries store, archive id and password into the Runnable that storeArchivePassword runs
     * inside a transaction.
     */
    static final class StorePasswordTask implements Runnable {
        final KeyStoreArchivePasswordStore store;
        final String archiveId;
        final String password;

        @Override
        public final void run() {
            this.store.applyEntityMutation(new PutPasswordConsumer<>(this));
        }


        static final class PutPasswordConsumer<T> implements androidx.core.util.Consumer<MapsEntity> {
            final StorePasswordTask task;

            @Override
            public final void accept(MapsEntity entity) {
                this.task.store.putEncryptedPassword(entity, this.task.archiveId, this.task.password);
            }

            PutPasswordConsumer(StorePasswordTask task) {
                this.task = task;
            }
        }

        StorePasswordTask(KeyStoreArchivePasswordStore store, String archiveId, String password) {
            this.store = store;
            this.archiveId = archiveId;
            this.password = password;
        }

    }

    /**
     * Shared stateless consumer that empties the owner's whole first map.
     */
    static final class ClearPasswordsConsumer<T> implements androidx.core.util.Consumer<MapsEntity> {
        public static final ClearPasswordsConsumer INSTANCE = new ClearPasswordsConsumer<>();

        @Override
        public final void accept(MapsEntity entity) {
            entity.getFirstMap().getParams().clear();
        }


    }
}
