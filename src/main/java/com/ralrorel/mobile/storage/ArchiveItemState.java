package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.destinations.DiscoveryConfig;

/**
 * Account fields for one archive item. getPassword() also backs getLogin() and login().
 */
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

    // The account's login: the user name that getPassword() reads (ServerEntity.userName), under the name the login screens use.
    default String getLogin() { return getPassword(); }

    /**
     * Returns the same value as getPassword() and getLogin().
     */
    default String login() { return getPassword(); }
}
