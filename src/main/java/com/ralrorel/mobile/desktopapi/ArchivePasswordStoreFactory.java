/*
 * Dagger factory that produces ArchivePasswordStore instances: each get builds a new store and
 * pulls the repository from the stored provider at that moment.
 */
package com.ralrorel.mobile.desktopapi;

import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArchivePasswordStoreFactory implements Factory<ArchivePasswordStore> {
    private final Provider<DesktopWebRestoreRepository> archiveProvider;

    @Override
    public ArchivePasswordStore get() {
        return newInstance(this.archiveProvider);
    }

    /**
     * Resolves the repository once per store, so whether stores share one repository depends on
     * how the provider is bound.
     */
    public static ArchivePasswordStore newInstance(Provider<DesktopWebRestoreRepository> archiveProvider) {
        return new ArchivePasswordStore(archiveProvider.get());
    }

    public static ArchivePasswordStoreFactory create(Provider<DesktopWebRestoreRepository> archiveProvider) {
        return new ArchivePasswordStoreFactory(archiveProvider);
    }

    public ArchivePasswordStoreFactory(Provider<DesktopWebRestoreRepository> archiveProvider) {
        this.archiveProvider = archiveProvider;
    }
}
