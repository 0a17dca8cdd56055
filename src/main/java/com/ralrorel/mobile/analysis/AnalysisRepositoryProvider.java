/*
 * Dagger factory that builds a ResourceAnalyzer2 from a Context and an AnalysisRepository, each
 * taken from its own Provider.
 */
package com.ralrorel.mobile.analysis;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalysisRepositoryProvider implements Factory<ResourceAnalyzer2> {
    private final Provider<Context> contextProvider;
    private final Provider<AnalysisRepository> repositoryProvider;

    public AnalysisRepositoryProvider(Provider<Context> contextProvider, Provider<AnalysisRepository> repositoryProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static AnalysisRepositoryProvider create(Provider<Context> contextProvider, Provider<AnalysisRepository> repositoryProvider) {
        return new AnalysisRepositoryProvider(contextProvider, repositoryProvider);
    }

    /**
     * Calls get() on both providers on every invocation and constructs a new ResourceAnalyzer2
     * each time, so this factory caches nothing; create only wraps the two providers.
     */
    public static ResourceAnalyzer2 provideInstance(Provider<Context> contextProvider, Provider<AnalysisRepository> repositoryProvider) {
        return new ResourceAnalyzer2(contextProvider.get(), repositoryProvider.get());
    }

    @Override
    public ResourceAnalyzer2 get() {
        return provideInstance(this.contextProvider, this.repositoryProvider);
    }
}
