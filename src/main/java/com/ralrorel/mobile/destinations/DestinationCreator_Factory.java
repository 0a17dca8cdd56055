package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.di.AppComponent2;

public final class DestinationCreator_Factory implements e.b.c_2<DestinationCreator> {
    private final g.a.a<AppComponent2> provider;

    public DestinationCreator_Factory(g.a.a<AppComponent2> provider) {
        this.provider = provider;
    }

    public static DestinationCreator_Factory of(g.a.a<AppComponent2> provider) {
        return new DestinationCreator_Factory(provider);
    }

    public static DestinationCreator newInstance(g.a.a<AppComponent2> provider) {
        return new DestinationCreator(provider.get());
    }

    @Override
    public DestinationCreator get() {
        return newInstance(this.provider);
    }
}
