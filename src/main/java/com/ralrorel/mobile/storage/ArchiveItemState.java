package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.destinations.DiscoveryConfig;

public interface ArchiveItemState {
    String getArchiveName();

    void setArchiveName(String archiveName);

    String getOrigin();

    void setOrigin(String origin);

    boolean isEncrypted();

    String getPassword();

    void setPassword(String password);

    kotlin.Pair<String, Integer> getCounter();

    void setCounter(kotlin.Pair<String, Integer> counter);

    DiscoveryConfig getStorageType();
}
