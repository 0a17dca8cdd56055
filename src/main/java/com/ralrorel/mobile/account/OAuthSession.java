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

import kotlin.r;
import kotlin.y.c.t;
import kotlin.y.d.k_2;

public final class OAuthSession extends BaseLoginSession implements InteractiveAuthorization {
    public OAuthSession(AuthResolver authResolver, ArchiveItemState serverStorage, CredentialStore tokenStorage, AccountApi authApi, PlatformUrlResolver platformResolver, StatusReporter statusReporter,
            DestinationRepository destinationManager) {
        super(authResolver, serverStorage, tokenStorage, authApi, platformResolver, statusReporter, destinationManager);
        k_2.f(authResolver, "authResolver");
        k_2.f(serverStorage, "serverStorage");
        k_2.f(tokenStorage, "tokenStorage");
        k_2.f(authApi, "authApi");
        k_2.f(platformResolver, "platformResolver");
        k_2.f(statusReporter, "statusReporter");
        k_2.f(destinationManager, "destinationManager");
    }

    /**
     * @param oAuthRequestProcessor Performs the OAuth request and returns the resulting token pair
     */
    @Override
    public void requestAuthorization(final String login, final t<? super String, ? super String, ? super String, ? super String, ? super List<String>, ? super String, kotlin.k_2<String, String>> oAuthRequestProcessor) {
        k_2.f(login, "login");
        k_2.f(oAuthRequestProcessor, "oAuthRequestProcessor");

        final class OAuthLoginAction extends kotlin.y.d.l<r> implements kotlin.y.c.a<r> {
            OAuthLoginAction() {
                super(0);
            }

            public final void runOAuthFlow() {
                try {
                    kotlin.k_2<String, String> urls = getAuthResolver().resolveServerUrl(login);
                    String serverUrl = urls.a();
                    String origin = urls.b();

                    String authorizeUrl = new URI(serverUrl).resolve("/api/2/idp/authorize").toString();
                    k_2.b(authorizeUrl, "URI(url).resolve(IDP_AUTHORIZE_URI_V2).toString()");

                    String tokenUrl = new URI(serverUrl).resolve("/api/2/idp/token").toString();
                    k_2.b(tokenUrl, "URI(url).resolve(IDP_TOKEN_URI_V2).toString()");

                    t oathRequestProcessor = oAuthRequestProcessor;
                    String loginName = login;
                    String clientId = BuildConfig.OAUTH_CLIENT_ID;
                    k_2.b(clientId, "BuildConfig.OAUTH_CLIENT_ID");

                    kotlin.k_2<String, String> tokens = (kotlin.k_2<String, String>) oathRequestProcessor.j(loginName, authorizeUrl, tokenUrl, clientId, OAuthScopes.getScopes(), "//oauth");
                    String idpToken = tokens.a();
                    String refreshToken = tokens.b();

                    getTokenStorage().setToken(idpToken);
                    getTokenStorage().setUsername(refreshToken);

                    getTokenStorage().forget();

                    getServerStorage().setOrigin(origin);
                    getServerStorage().setArchiveName(serverUrl);

                    String jwtToken = getAuthResolver().exchangeForJwt(serverUrl, idpToken);
                    getTokenStorage().setToken(jwtToken);
                } catch (URISyntaxException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public r c() {
                runOAuthFlow();
                return r.a;
            }
        }

        OAuthLoginAction loginAction = new OAuthLoginAction();
        performLogin(login, loginAction);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
