/*
 * Binds two authorization styles, OAuth and password, to the shared Authorization and
 * TokenRefresher<?> types. Each provider returns its argument unchanged under the wider type after
 * a Kotlin null check. Because both pairs produce the same types, the OAuth and password factories
 * that call these methods are what keep them apart.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.account.AccountAuthenticator;
import com.ralrorel.mobile.account.AuthTokenRefresher;
import com.ralrorel.mobile.account.OAuthSession;
import com.ralrorel.mobile.account.OAuthTokenRefresher;
import com.ralrorel.mobile.account.TokenRefresher;
import com.ralrorel.mobile.auth.Authorization;

import kotlin.jvm.internal.Intrinsics;

public final class AuthModule {
    /**
     * The boolean is ignored; the module keeps no state, so any value works.
     */
    public AuthModule(boolean dummyVar) {
    }

    public final Authorization provideOAuthAuthorization(OAuthSession oAuthAuthorizationImpl) {
        Intrinsics.checkParameterIsNotNull(oAuthAuthorizationImpl, "oAuthAuthorizationImpl");
        return oAuthAuthorizationImpl;
    }

    public final TokenRefresher<?> provideOAuthRefreshService(OAuthTokenRefresher oauthJwtRefreshService) {
        Intrinsics.checkParameterIsNotNull(oauthJwtRefreshService, "oauthJwtRefreshService");
        return oauthJwtRefreshService;
    }

    public final Authorization providePasswordAuthorization(AccountAuthenticator passwordAuthorizationImpl) {
        Intrinsics.checkParameterIsNotNull(passwordAuthorizationImpl, "passwordAuthorizationImpl");
        return passwordAuthorizationImpl;
    }

    public final TokenRefresher<?> providePasswordRefreshService(AuthTokenRefresher passwordJwtRefreshService) {
        Intrinsics.checkParameterIsNotNull(passwordJwtRefreshService, "passwordJwtRefreshService");
        return passwordJwtRefreshService;
    }
}
