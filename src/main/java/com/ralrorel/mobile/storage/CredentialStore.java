/*
 * Declares credential storage: saving, clearing, forgetting, locking and unlocking credentials,
 * plus accessors for the password as a char array, token, user name and device id, and an
 * enrollment check.
 */
package com.ralrorel.mobile.storage;

public interface CredentialStore {

    void saveCredentials(String username, String password);

    void lock();

    void clear();

    void unlock();

    boolean hasCredentials();

    void forget();

    void setPassword(char[] password);

    char[] getPassword();

    void setToken(String token);

    String getToken();

    void setUsername(String username);

    String getUsername();

    void setDeviceId(String deviceId);
    String getDeviceId();

    boolean isEnrolled();
}
