/*
 * Interactive OAuth login. It resolves the user's server, passes the authorize and token endpoints
 * to a caller-supplied processor, and stores the returned tokens. It then replaces the
 * identity-provider token with a JWT from the server. The work runs as a Function0 inside
 * performLogin, so the inherited cleanup on HTTP failure, the kind check, the status report and
 * the destination refresh wrap it.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.auth.InteractiveAuthorization;
import com.ralrorel.mobile.config.BuildConfig;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.Intrinsics;

public final class OAuthSession extends BaseLoginSession implements InteractiveAuthorization {
    public OAuthSession(AuthResolver authResolver, ArchiveItemState serverStorage, CredentialStore tokenStorage, AccountApi authApi, PlatformUrlResolver platformResolver, StatusReporter statusReporter,
            DestinationRepository destinationManager) {
        super(authResolver, serverStorage, tokenStorage, authApi, platformResolver, statusReporter, destinationManager);
        Intrinsics.checkNotNullParameter(authResolver, "authResolver");
        Intrinsics.checkNotNullParameter(serverStorage, "serverStorage");
        Intrinsics.checkNotNullParameter(tokenStorage, "tokenStorage");
        Intrinsics.checkNotNullParameter(authApi, "authApi");
        Intrinsics.checkNotNullParameter(platformResolver, "platformResolver");
        Intrinsics.checkNotNullParameter(statusReporter, "statusReporter");
        Intrinsics.checkNotNullParameter(destinationManager, "destinationManager");
    }

    /**
     * @param oAuthRequestProcessor Performs the OAuth request and returns the resulting token pair
     */
    @Override
    public void requestAuthorization(final String login, final Function6<? super String, ? super String, ? super String, ? super String, ? super List<String>, ? super String, kotlin.Pair<String, String>> oAuthRequestProcessor) {
        Intrinsics.checkNotNullParameter(login, "login");
        Intrinsics.checkNotNullParameter(oAuthRequestProcessor, "oAuthRequestProcessor");

        // A local class that captures login and the processor, so performLogin can run the flow as
        // a plain Function0 block.
        final class OAuthLoginAction extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
            OAuthLoginAction() {
                super(0);
            }

            public final void runOAuthFlow() {
                try {
                    kotlin.Pair<String, String> urls = getAuthResolver().resolveServerUrl(login);
                    String serverUrl = urls.component1();
                    String origin = urls.component2();

                    String authorizeUrl = new URI(serverUrl).resolve("/api/2/idp/authorize").toString();
                    Intrinsics.checkNotNullExpressionValue(authorizeUrl, "URI(url).resolve(IDP_AUTHORIZE_URI_V2).toString()");

                    String tokenUrl = new URI(serverUrl).resolve("/api/2/idp/token").toString();
                    Intrinsics.checkNotNullExpressionValue(tokenUrl, "URI(url).resolve(IDP_TOKEN_URI_V2).toString()");

                    String clientId = BuildConfig.OAUTH_CLIENT_ID;
                    Intrinsics.checkNotNullExpressionValue(clientId, "BuildConfig.OAUTH_CLIENT_ID");

                    // The processor receives the login, both endpoints, the client id, the two
                    // scopes and "//oauth". It returns the pair (IdP token, refresh token).
                    kotlin.Pair<String, String> tokens = (kotlin.Pair<String, String>) oAuthRequestProcessor.invoke(login, authorizeUrl, tokenUrl, clientId, OAuthScopes.getScopes(), "//oauth");
                    String idpToken = tokens.component1();
                    String refreshToken = tokens.component2();

                    getTokenStorage().setToken(idpToken);
                    getTokenStorage().setUsername(refreshToken);

                    getTokenStorage().forget();

                    // The origin (the second element of resolveServerUrl's pair) and the archive
                    // name (the server URL) are written here. isAuthorized requires both to be
                    // non-empty.
                    getServerStorage().setOrigin(origin);
                    getServerStorage().setArchiveName(serverUrl);

                    // The exchange uses the IdP token, not the stored one. If it throws, the IdP
                    // token stays stored as the token.
                    String jwtToken = getAuthResolver().exchangeForJwt(serverUrl, idpToken);
                    getTokenStorage().setToken(jwtToken);
                } catch (URISyntaxException e) {
                    // URISyntaxException does not extend HttpResponseException, so a malformed
                    // server URL reaches the caller without performLogin running reauthorize.
                    throw sneakyThrow(e);
                }
            }

            @Override
            public Unit invoke() {
                runOAuthFlow();
                return Unit.INSTANCE;
            }
        }

        OAuthLoginAction loginAction = new OAuthLoginAction();
        // performLogin invokes the action synchronously and then applies the kind check to the
        // account that was just stored.
        performLogin(login, loginAction);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
