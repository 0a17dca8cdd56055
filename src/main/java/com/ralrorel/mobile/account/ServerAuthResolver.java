/*
 * Resolves which server serves a login and obtains JWTs from that server. resolveServerUrl fetches
 * account data, checks it with a local mapper, and, when the offline-only flag is set, repeats the
 * lookup against the first server found. exchangeForJwt uses an IdP token to read the customer
 * type, then requests a JWT scoped by that type. supportsNewApi and getVersions reuse
 * resolveServerUrl to read the server version, and that version decides which destination settings
 * selectDestination returns.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.entity.ServerData;
import com.ralrorel.mobile.entity.Versions;
import com.ralrorel.mobile.exception.AuthorizeException;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.mobile.util.UrlHelper;

import java.net.URI;
import java.net.URISyntaxException;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServerAuthResolver implements AuthResolver {
    private final ArchiveItemState serverStorage;
    private final AccountApi authApi;

    public ServerAuthResolver(ArchiveItemState serverStorage, AccountApi authApi) {
        Intrinsics.checkNotNullParameter(serverStorage, "serverStorage");
        Intrinsics.checkNotNullParameter(authApi, "authApi");
        this.serverStorage = serverStorage;
        this.authApi = authApi;
    }

    @Override
    public Authorization selectDestination(Destination destinationItem, String login) {
        Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");
        Intrinsics.checkNotNullParameter(login, "login");
        // supportsNewApi makes network calls, so each selection may resolve the server and fetch
        // versions.
        return supportsNewApi(login) ? destinationItem.getSyncSettings() : destinationItem.getLocalSettings();
    }

    public final ArchiveItemState getServerStorage() {
        return serverStorage;
    }

    @Override
    public kotlin.Pair<String, String> resolveServerUrl(final String login) {
        Intrinsics.checkNotNullParameter(login, "login");
        // This mapper turns ServerData into the pair (server URL, login as the server returns it).
        // It is invoked once per response.
        final class ServerDataMapper extends kotlin.jvm.internal.Lambda<kotlin.Pair<? extends String, ? extends String>>
                implements kotlin.jvm.functions.Function1<ServerData, kotlin.Pair<? extends String, ? extends String>> {
            ServerDataMapper() {
                super(1);
            }

            @Override
            public kotlin.Pair<String, String> invoke(ServerData serverData) {
                Intrinsics.checkNotNullParameter(serverData, "serverData");

                String serverUrl = serverData.getServerUrl();
                // "/" is treated as no URL, so the stored origin is used instead. After
                // reauthorize the origin is "", which then fails the blank check.
                if (Intrinsics.areEqual(serverUrl, "/")) {
                    serverUrl = null;
                }
                if (serverUrl == null) {
                    serverUrl = getServerStorage().getOrigin();
                }

                // Logins are compared case-insensitively; "User@X" matches "user@x", and the
                // server's spelling is what gets returned.
                if (!StringsKt.equals(login, serverData.getLogin(), true)) {
                    throw sneakyThrow(new AuthorizeException(200, "Logins mismatch"));
                }
                if ((serverUrl == null) || (StringsKt.isBlank(serverUrl))) {
                    throw sneakyThrow(new AuthorizeException(200, "Server URL is null"));
                }
                return new kotlin.Pair<>(serverUrl, serverData.getLogin());
            }
        }

        ServerDataMapper mapper = new ServerDataMapper();
        // The first lookup is made through authApi's own accounts request for the login.
        ServerData data = RetryExecutor.executeCheckAndGetBody(authApi.getAccounts(login));
        kotlin.Pair<String, String> result = mapper.invoke(data);
        if (FeatureFlags.INSTANCE.isOfflineOnly()) {
            URI uri = URI.create(UrlHelper.normalizeUrl(result.getFirst())).resolve("api/1/accounts");
            timber.log.Timber.v("Second request to obtain an URL from: " + uri);
            // The second response passes the same login and URL checks and replaces the first
            // result.
            result = mapper.invoke(
                    RetryExecutor.executeCheckAndGetBody(
                            authApi.getServerDataByLogin(uri.toString(), login)));
        } else {
            result = mapper.invoke(data);
        }
        timber.log.Timber.v("Result: " + result);
        return result;
    }

    @Override
    public String exchangeForJwt(String host, String token) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(token, "token");
        try {
            URI groupsSelfUrl = new URI(host).resolve("/api/1/groups/self");
            String groupsSelfUri = groupsSelfUrl.toString();
            Intrinsics.checkNotNullExpressionValue(groupsSelfUri, "URI(host).resolve(\"/api/1/groups/self\").toString()");
            Integer customerType = RetryExecutor.executeCheckAndGetBody(authApi.getGroupsSelf(groupsSelfUri, "Bearer " + token)).getCustomerType();

            // The customer type picks the JWT scope. For example, 2 gives
            // "/api/1/admins/self/jwt?scope=smalloffice".
            String scope = CustomerTypeMapper.INSTANCE.customerTypeName(customerType);

            URI jwtUrl = new URI(host).resolve("/api/1/admins/self/jwt?scope=" + scope);
            String jwtUri = jwtUrl.toString();
            Intrinsics.checkNotNullExpressionValue(jwtUri, "URI(host).resolve(IDP_TO\u2026TO_V1 + scope).toString()");

            // Both requests send the IdP token as a Bearer header. The second returns the JWT.
            return RetryExecutor.executeCheckAndGetBody(authApi.getJwtToken(jwtUri, "Bearer " + token)).getJwt();
        } catch (URISyntaxException e) {
            throw sneakyThrow(e);
        }
    }

    public boolean supportsNewApi(String login) {
        Intrinsics.checkNotNullParameter(login, "login");
        // Without the custom-URL flag this returns false and makes no request.
        if (FeatureFlags.INSTANCE.hasCustomUrl()) {
            String versionCode = getVersions(login).getApplication().getVersion();
            // An unparsable version counts as 0.0. For example, "8.1" gives true, while "7.9" and
            // "8.0.1" give false.
            Double version = StringsKt.toDoubleOrNull(versionCode);
            if (Double.compare(version != null ? version.doubleValue() : 0.0, 8.0) >= 0) {
                return true;
            }
        }
        return false;
    }

    public Versions getVersions(String login) {
        Intrinsics.checkNotNullParameter(login, "login");
        // Each call resolves the server again before requesting "/api/2/versions" on it.
        String url = URI.create(resolveServerUrl(login).getFirst()).resolve("/api/2/versions").toString();
        Intrinsics.checkNotNullExpressionValue(url, "URI.create(serverUrl.fir\u2026i/2/versions\").toString()");
        return RetryExecutor.executeCheckAndGetBody(authApi.getVersions(url));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CustomerTypeMapper {
        public static final CustomerTypeMapper INSTANCE = new CustomerTypeMapper();

        /**
         * 1 maps to "consumer", 2 maps to "smalloffice", and null, 0 or any other value maps to
         * "enterprise".
         */
        public final String customerTypeName(Integer customerType) {
            // 0:  Enterprise customer
            // 1:  Personal customers (traditional)
            // 2:  SMB customers
            if ((customerType == null) || (customerType != 0)) {
                if ((customerType != null) && (customerType == 1)) {
                    return "consumer";
                } else if ((customerType != null) && (customerType == 2)) {
                    return "smalloffice";
                } else {
                    return "enterprise";
                }
            } else {
                return "enterprise";
            }
        }
    }
}
