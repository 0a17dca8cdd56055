/*
 * Contract for checking, renewing and invalidating an authorization state.
 */
package com.ralrorel.mobile.auth;

public interface Authorization {
    boolean isAuthorized();

    void reauthorize();

    void invalidate();
}
