/*
 * Authorization backed by a user name and a char-array password. To re-apply stored credentials
 * before retrying a failed lookup, AccountRepository calls getCredentials, then updateCredentials
 * with that pair, then clearCredentials.
 */
package com.ralrorel.mobile.auth;

import kotlin.Pair;

public interface PasswordAuthorization extends Authorization {
    void storeCredentials(String userName, char[] encryptedPassword);

    void removeCredentials(String userName) throws Exception;

    void updateCredentials(String userName, char[] encryptedPassword);

    void wipePassword(char[] password);

    void clearCredentials();

    Pair<String, char[]> getCredentials();

    void loginWithCredentials(String tenant,
                              char[] password,
                              String host,
                              String path) throws Exception;
}
