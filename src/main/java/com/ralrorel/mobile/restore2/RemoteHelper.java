package com.ralrorel.mobile.restore2;

import f.a.h_2;
import f.a.t;

import java.util.Map;
import java.util.Set;

public interface RemoteHelper {

    boolean isActive();

    void start();

    void stop();

    t<RestoreResult> restoreBackupObjects(String deviceId, Set<ResourceKey> selectedItems, UiRestoreParams uiParams);

    t<RestoreResult> restoreRepositoryObjects(String deviceId, Set<RepositoryObjectRef> objects, UiRestoreParams uiParams);

    h_2<Map<String, RestoreOptionData<ResourceKey>>> getBackupStates();

    h_2<Map<String, RestoreOptionData<RepositoryObjectRef>>> getRepositoryObjectStates();

    void reset();

    void clearStates();

    void release();
}
