package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.network.task.TaskRepository;

public final class DestinationRepositoryImpl_Factory implements e.b.c_2<DestinationRepositoryImpl> {
    private final g.a.a<TaskRepository> provider;

    public DestinationRepositoryImpl_Factory(g.a.a<TaskRepository> provider) {
        this.provider = provider;
    }

    public static DestinationRepositoryImpl_Factory of(g.a.a<TaskRepository> provider) {
        return new DestinationRepositoryImpl_Factory(provider);
    }

    public static DestinationRepositoryImpl newInstance(g.a.a<TaskRepository> provider) {
        return new DestinationRepositoryImpl(provider.get());
    }

    @Override
    public DestinationRepositoryImpl get() {
        return newInstance(this.provider);
    }
}
