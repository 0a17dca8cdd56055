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
    private final String ownerId;
    private final Database database;
    private final Context context;
    private final String keyAlias;
    private final LinkedHashMap<String, kotlin.k_2<String, Boolean>> oneTimePasswords;

    public KeyStoreArchivePasswordStore(String id, Database database, Context context) {
        kotlin.y.d.k_2.f(id, "id");
        kotlin.y.d.k_2.f(database, "database");
        kotlin.y.d.k_2.f(context, "context");
        this.ownerId = id;
        this.database = database;
        this.context = context;
        this.keyAlias = "apsws";
        this.oneTimePasswords = new LinkedHashMap<>();

        try {
            KeyStoreHelper.INSTANCE.generateKey(this.context, this.keyAlias);
        } catch (Exception e) {
            k.a.a.d(e, "KeyStoreUtils#createNewKeys Exception");
        }

    }

    public final Database getDatabase() {
        return this.database;
    }

    public final String getOwnerId() {
        return this.ownerId;
    }

    private final MapsEntity applyEntityMutation(f.a.y.e_2<MapsEntity> mutator) {
        MapsEntity entity = this.database.mapsDao().get(this.ownerId);
        boolean isNew;
        if (entity == null) {
            entity = new MapsEntity(this.ownerId);
            isNew = true;
        } else {
            isNew = false;
        }

        MapsEntity mapsEntity = entity;
        mutator.accept(mapsEntity);
        if (isNew) {
            this.database.mapsDao().insert(mapsEntity);
        } else {
            this.database.mapsDao().update(mapsEntity);
        }

        return mapsEntity;
    }

    public final String decryptArchivePassword(MapsEntity mapsEntity, String archiveId) {
        kotlin.y.d.k_2.f(archiveId, "archiveId");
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
                            k.a.a.d(e, "DecryptString error. Clear corrupted data");
                            KeyStoreHelper.INSTANCE.recreateKey(this.context, this.keyAlias);
                            return null;
                        }
                    }
                }
            }
        }

        return null;
    }

    public final void putEncryptedPassword(MapsEntity mapsEntity, String archiveId, String password) {
        kotlin.y.d.k_2.f(mapsEntity, "mapsEntity");
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        Map<String, String> params = mapsEntity.getFirstMap().getParams();
        String encryptedPassword;
        if (password != null) {
            try {
                encryptedPassword = KeyStoreHelper.INSTANCE.encrypt(this.keyAlias, password);
            } catch (Exception e) {
                k.a.a.d(e, "EncryptString error. Clear corrupted data");
                KeyStoreHelper.INSTANCE.recreateKey(this.context, this.keyAlias);
                encryptedPassword = null;
            }
        } else {
            encryptedPassword = null;
        }

        params.put(archiveId, encryptedPassword);
    }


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
                        if (entry.getValue() != null && !kotlin.y.d.k_2.a(entry.getValue(), "")) {
                            ++count;
                        }
                    }

                    result = count;
                }
            }
        }

        return result;
    }

    @Override
    public kotlin.k_2<String, Boolean> takeOneTimeUsageArchivePassword(String archiveId) {
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        kotlin.k_2<String, Boolean> password = this.oneTimePasswords.get(archiveId);
        this.oneTimePasswords.put(archiveId, null);
        return password;
    }


    @Override
    public String getArchivePassword(final String archiveId) {
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        String password = (String) f.a.l.h(new Callable() {
            @Override
            public final String call() {
                return decryptArchivePassword(KeyStoreArchivePasswordStore.this.getDatabase().mapsDao().get(KeyStoreArchivePasswordStore.this.getOwnerId()), archiveId);
            }
        }).m(this.database.getDbScheduler()).b();
        return password;
    }

    @Override
    public void storeArchivePassword(String archiveId, String password) {
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        this.database.runInTransaction(new StorePasswordTask(this, archiveId, password));
    }

    @Override
    public void deleteArchivePassword(final String archiveId) {
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        f.a.b_2.p(new Callable() {
            @Override
            public final MapsEntity call() {
                return applyEntityMutation(new f.a.y.e_2<MapsEntity>() {
                    @Override
                    public final void accept(MapsEntity entity) {
                        entity.getFirstMap().getParams().remove(archiveId);
                    }
                });
            }
        }).w(this.database.getDbScheduler()).d();
    }

    @Override
    public String consumeArchivePassword(String archiveId) {
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        kotlin.k_2<String, Boolean> oneTimePassword = this.oneTimePasswords.get(archiveId);
        if (oneTimePassword != null) {
            this.oneTimePasswords.put(archiveId, null);
            return (String) oneTimePassword.c();
        } else {
            return this.decryptArchivePassword(this.database.mapsDao().get(this.ownerId), archiveId);
        }
    }

    @Override
    public f.a.b_2 clearArchivePasswords() {
        f.a.b_2 completable = f.a.b_2.p((Callable) (new Callable<MapsEntity>() {
            @Override
            public final MapsEntity call() {
                return KeyStoreArchivePasswordStore.this.applyEntityMutation(ClearPasswordsConsumer.INSTANCE);
            }

        }));
        kotlin.y.d.k_2.b(completable, "Completable.fromCallable….clear()\n        })\n    }");
        return completable;
    }

    @Override
    public void putOneTimeUsageArchivePassword(String archiveId, String password, boolean reboot) {
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        this.oneTimePasswords.put(archiveId, password != null ? new kotlin.k_2<String, Boolean>(password, reboot) : null);
    }

    static final class StorePasswordTask implements Runnable {
        final KeyStoreArchivePasswordStore store;
        final String archiveId;
        final String password;

        @Override
        public final void run() {
            this.store.applyEntityMutation(new PutPasswordConsumer<>(this));
        }


        static final class PutPasswordConsumer<T> implements f.a.y.e_2<MapsEntity> {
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

    static final class ClearPasswordsConsumer<T> implements f.a.y.e_2<MapsEntity> {
        public static final ClearPasswordsConsumer INSTANCE = new ClearPasswordsConsumer<>();

        @Override
        public final void accept(MapsEntity entity) {
            entity.getFirstMap().getParams().clear();
        }


    }
}
