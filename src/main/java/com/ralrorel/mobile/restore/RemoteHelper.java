package com.ralrorel.mobile.restore;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.Map;
import java.util.Set;

public interface RemoteHelper {

    boolean isActive();

    void start();

    void stop();

    Single<RestoreResult> restoreBackupObjects(String deviceId, Set<ResourceKey> selectedItems, UiRestoreParams uiParams);

    Single<RestoreResult> restoreRepositoryObjects(String deviceId, Set<RepositoryObjectRef> objects, UiRestoreParams uiParams);

    Flowable<Map<String, RestoreOptionData<ResourceKey>>> getBackupStates();

    Flowable<Map<String, RestoreOptionData<RepositoryObjectRef>>> getRepositoryObjectStates();

    void reset();

    void clearStates();

    void release();
}
