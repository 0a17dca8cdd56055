/*
 * Dagger factory that builds a DestinationRepositoryImpl over the TaskRepository from its
 * provider. Each get call makes a new repository with its own empty cache and lock count, so
 * whether one instance is shared depends on how the component scopes this binding.
 */
package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.network.task.TaskRepository;

public final class DestinationRepositoryImpl_Factory implements dagger.internal.Factory<DestinationRepositoryImpl> {
    private final javax.inject.Provider<TaskRepository> provider;

    public DestinationRepositoryImpl_Factory(javax.inject.Provider<TaskRepository> provider) {
        this.provider = provider;
    }

    public static DestinationRepositoryImpl_Factory of(javax.inject.Provider<TaskRepository> provider) {
        return new DestinationRepositoryImpl_Factory(provider);
    }

    public static DestinationRepositoryImpl newInstance(javax.inject.Provider<TaskRepository> provider) {
        return new DestinationRepositoryImpl(provider.get());
    }

    @Override
    public DestinationRepositoryImpl get() {
        return newInstance(this.provider);
    }
}
