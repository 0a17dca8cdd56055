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

import kotlin.f0.h_2;
import kotlin.y.d.k_2;

public final class ServerAuthResolver implements AuthResolver {
    private final ArchiveItemState serverStorage;
    private final AccountApi authApi;

    public ServerAuthResolver(ArchiveItemState serverStorage, AccountApi authApi) {
        k_2.f(serverStorage, "serverStorage");
        k_2.f(authApi, "authApi");
        this.serverStorage = serverStorage;
        this.authApi = authApi;
    }

    @Override
    public Authorization selectDestination(Destination destinationItem, String login) {
        k_2.f(destinationItem, "destinationItem");
        k_2.f(login, "login");
        return supportsNewApi(login) ? destinationItem.getSyncSettings() : destinationItem.getLocalSettings();
    }

    public final ArchiveItemState getServerStorage() {
        return serverStorage;
    }

    @Override
    public kotlin.k_2<String, String> resolveServerUrl(final String login) {
        k_2.f(login, "login");
        final class ServerDataMapper extends kotlin.y.d.l<kotlin.k_2<? extends String, ? extends String>>
                implements kotlin.y.c.l<ServerData, kotlin.k_2<? extends String, ? extends String>> {
            ServerDataMapper() {
                super(1);
            }

            @Override
            public kotlin.k_2<String, String> h(ServerData serverData) {
                k_2.f(serverData, "serverData");

                String serverUrl = serverData.getServerUrl();
                if (k_2.a(serverUrl, "/")) {
                    serverUrl = null;
                }
                if (serverUrl == null) {
                    serverUrl = getServerStorage().getOrigin();
                }

                if (!h_2.i(login, serverData.getLogin(), true)) {
                    throw sneakyThrow(new AuthorizeException(200, "Logins mismatch"));
                }
                if ((serverUrl == null) || (h_2.j(serverUrl))) {
                    throw sneakyThrow(new AuthorizeException(200, "Server URL is null"));
                }
                return new kotlin.k_2<>(serverUrl, serverData.getLogin());
            }
        }

        ServerDataMapper mapper = new ServerDataMapper();
        ServerData data = RetryExecutor.executeCheckAndGetBody(authApi.getAccounts(login));
        kotlin.k_2<String, String> result = mapper.h(data);
        if (FeatureFlags.INSTANCE.isOfflineOnly()) {
            URI uri = URI.create(UrlHelper.normalizeUrl(result.c())).resolve("api/1/accounts");
            k.a.a.h("Second request to obtain an URL from: " + uri);
            result = mapper.h(
                    RetryExecutor.executeCheckAndGetBody(
                            authApi.getServerDataByLogin(uri.toString(), login)));
        } else {
            result = mapper.h(data);
        }
        k.a.a.h("Result: " + result);
        return result;
    }

    @Override
    public String exchangeForJwt(String host, String token) {
        k_2.f(host, "host");
        k_2.f(token, "token");
        try {
            URI groupsSelfUrl = new URI(host).resolve("/api/1/groups/self");
            String groupsSelfUri = groupsSelfUrl.toString();
            k_2.b(groupsSelfUri, "URI(host).resolve(\"/api/1/groups/self\").toString()");
            Integer customerType = RetryExecutor.executeCheckAndGetBody(authApi.getGroupsSelf(groupsSelfUri, "Bearer " + token)).getCustomerType();

            String scope = CustomerTypeMapper.INSTANCE.customerTypeName(customerType);

            URI jwtUrl = new URI(host).resolve("/api/1/admins/self/jwt?scope=" + scope);
            String jwtUri = jwtUrl.toString();
            k_2.b(jwtUri, "URI(host).resolve(IDP_TO\u2026TO_V1 + scope).toString()");

            return RetryExecutor.executeCheckAndGetBody(authApi.getJwtToken(jwtUri, "Bearer " + token)).getJwt();
        } catch (URISyntaxException e) {
            throw sneakyThrow(e);
        }
    }

    public boolean supportsNewApi(String login) {
        k_2.f(login, "login");
        if (FeatureFlags.INSTANCE.hasCustomUrl()) {
            String versionCode = getVersions(login).getApplication().getVersion();
            Double version = h_2.b(versionCode);
            if (Double.compare(version != null ? version.doubleValue() : 0.0, 8.0) >= 0) {
                return true;
            }
        }
        return false;
    }

    public Versions getVersions(String login) {
        k_2.f(login, "login");
        String url = URI.create(resolveServerUrl(login).c()).resolve("/api/2/versions").toString();
        k_2.b(url, "URI.create(serverUrl.fir\u2026i/2/versions\").toString()");
        return RetryExecutor.executeCheckAndGetBody(authApi.getVersions(url));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CustomerTypeMapper {
        public static final CustomerTypeMapper INSTANCE = new CustomerTypeMapper();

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
