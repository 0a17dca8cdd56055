package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

public final class OAuthSessionFactory implements e.b.c_2<OAuthSession> {
    private final g.a.a<AuthResolver> authResolverProvider;
    private final g.a.a<ArchiveItemState> serverStorageProvider;
    private final g.a.a<CredentialStore> tokenStorageProvider;
    private final g.a.a<AccountApi> authApiProvider;
    private final g.a.a<PlatformUrlResolver> platformResolverProvider;
    private final g.a.a<StatusReporter> statusReporterProvider;
    private final g.a.a<DestinationRepository> destinationManagerProvider;

    public OAuthSessionFactory(g.a.a<AuthResolver> authResolverProvider, g.a.a<ArchiveItemState> serverStorageProvider, g.a.a<CredentialStore> tokenStorageProvider, g.a.a<AccountApi> authApiProvider,
            g.a.a<PlatformUrlResolver> platformResolverProvider, g.a.a<StatusReporter> statusReporterProvider, g.a.a<DestinationRepository> destinationManagerProvider) {
        this.authResolverProvider = authResolverProvider;
        this.serverStorageProvider = serverStorageProvider;
        this.tokenStorageProvider = tokenStorageProvider;
        this.authApiProvider = authApiProvider;
        this.platformResolverProvider = platformResolverProvider;
        this.statusReporterProvider = statusReporterProvider;
        this.destinationManagerProvider = destinationManagerProvider;
    }

    public static OAuthSessionFactory create(g.a.a<AuthResolver> authResolverProvider, g.a.a<ArchiveItemState> serverStorageProvider, g.a.a<CredentialStore> tokenStorageProvider,
            g.a.a<AccountApi> authApiProvider, g.a.a<PlatformUrlResolver> platformResolverProvider, g.a.a<StatusReporter> statusReporterProvider, g.a.a<DestinationRepository> destinationManagerProvider) {
        return new OAuthSessionFactory(authResolverProvider, serverStorageProvider, tokenStorageProvider, authApiProvider, platformResolverProvider, statusReporterProvider, destinationManagerProvider);
    }

    public static OAuthSession newInstance(g.a.a<AuthResolver> authResolverProvider, g.a.a<ArchiveItemState> serverStorageProvider, g.a.a<CredentialStore> tokenStorageProvider,
            g.a.a<AccountApi> authApiProvider, g.a.a<PlatformUrlResolver> platformResolverProvider, g.a.a<StatusReporter> statusReporterProvider, g.a.a<DestinationRepository> destinationManagerProvider) {
        return new OAuthSession(authResolverProvider.get(), serverStorageProvider.get(), tokenStorageProvider.get(), authApiProvider.get(),
                platformResolverProvider.get(), statusReporterProvider.get(), destinationManagerProvider.get());
    }

    @Override
    public OAuthSession get() {
        return newInstance(this.authResolverProvider, this.serverStorageProvider, this.tokenStorageProvider, this.authApiProvider, this.platformResolverProvider, this.statusReporterProvider,
                this.destinationManagerProvider);
    }
}
