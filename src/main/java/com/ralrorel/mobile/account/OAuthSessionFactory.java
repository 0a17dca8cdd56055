/*
 * Dagger factory that builds OAuthSession instances from seven providers. create wraps the
 * providers in a factory. get delegates to newInstance, which resolves each provider once and
 * passes the results to the OAuthSession constructor in declaration order. Each get call
 * constructs a new session; whether collaborators are shared between sessions depends only on what
 * the providers return.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

public final class OAuthSessionFactory implements dagger.internal.Factory<OAuthSession> {
    private final javax.inject.Provider<AuthResolver> authResolverProvider;
    private final javax.inject.Provider<ArchiveItemState> serverStorageProvider;
    private final javax.inject.Provider<CredentialStore> tokenStorageProvider;
    private final javax.inject.Provider<AccountApi> authApiProvider;
    private final javax.inject.Provider<PlatformUrlResolver> platformResolverProvider;
    private final javax.inject.Provider<StatusReporter> statusReporterProvider;
    private final javax.inject.Provider<DestinationRepository> destinationManagerProvider;

    /**
     * Providers are stored without null checks; a null provider fails only when get runs.
     */
    public OAuthSessionFactory(javax.inject.Provider<AuthResolver> authResolverProvider, javax.inject.Provider<ArchiveItemState> serverStorageProvider, javax.inject.Provider<CredentialStore> tokenStorageProvider, javax.inject.Provider<AccountApi> authApiProvider,
            javax.inject.Provider<PlatformUrlResolver> platformResolverProvider, javax.inject.Provider<StatusReporter> statusReporterProvider, javax.inject.Provider<DestinationRepository> destinationManagerProvider) {
        this.authResolverProvider = authResolverProvider;
        this.serverStorageProvider = serverStorageProvider;
        this.tokenStorageProvider = tokenStorageProvider;
        this.authApiProvider = authApiProvider;
        this.platformResolverProvider = platformResolverProvider;
        this.statusReporterProvider = statusReporterProvider;
        this.destinationManagerProvider = destinationManagerProvider;
    }

    /**
     * This static entry point is equivalent to the constructor.
     */
    public static OAuthSessionFactory create(javax.inject.Provider<AuthResolver> authResolverProvider, javax.inject.Provider<ArchiveItemState> serverStorageProvider, javax.inject.Provider<CredentialStore> tokenStorageProvider,
            javax.inject.Provider<AccountApi> authApiProvider, javax.inject.Provider<PlatformUrlResolver> platformResolverProvider, javax.inject.Provider<StatusReporter> statusReporterProvider, javax.inject.Provider<DestinationRepository> destinationManagerProvider) {
        return new OAuthSessionFactory(authResolverProvider, serverStorageProvider, tokenStorageProvider, authApiProvider, platformResolverProvider, statusReporterProvider, destinationManagerProvider);
    }

    /**
     * Providers are resolved at call time, not when the factory is built. The argument order must
     * match the OAuthSession constructor: resolver, server storage, token storage, API, platform
     * resolver, status reporter, destination repository.
     */
    public static OAuthSession newInstance(javax.inject.Provider<AuthResolver> authResolverProvider, javax.inject.Provider<ArchiveItemState> serverStorageProvider, javax.inject.Provider<CredentialStore> tokenStorageProvider,
            javax.inject.Provider<AccountApi> authApiProvider, javax.inject.Provider<PlatformUrlResolver> platformResolverProvider, javax.inject.Provider<StatusReporter> statusReporterProvider, javax.inject.Provider<DestinationRepository> destinationManagerProvider) {
        return new OAuthSession(authResolverProvider.get(), serverStorageProvider.get(), tokenStorageProvider.get(), authApiProvider.get(),
                platformResolverProvider.get(), statusReporterProvider.get(), destinationManagerProvider.get());
    }

    @Override
    public OAuthSession get() {
        // Passes this factory's own providers on, so every call yields a fresh OAuthSession.
        return newInstance(this.authResolverProvider, this.serverStorageProvider, this.tokenStorageProvider, this.authApiProvider, this.platformResolverProvider, this.statusReporterProvider,
                this.destinationManagerProvider);
    }
}
