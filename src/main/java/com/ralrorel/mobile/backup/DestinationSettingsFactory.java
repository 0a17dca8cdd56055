package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.storage.Settings2;

public final class DestinationSettingsFactory implements e.b.c_2<DestinationSettings> {

    private final g.a.a<DestinationRepository> managerProvider;
    private final g.a.a<Settings2> settingsProvider;

    public DestinationSettingsFactory(g.a.a<DestinationRepository> managerProvider,
                                      g.a.a<Settings2> settingsProvider) {
        this.managerProvider = managerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public DestinationSettings get() {
        return newInstance(this.managerProvider, this.settingsProvider);
    }

    public static DestinationSettingsFactory create(g.a.a<DestinationRepository> managerProvider, g.a.a<Settings2> settingsProvider) {
        return new DestinationSettingsFactory(managerProvider, settingsProvider);
    }

    public static DestinationSettings newInstance(g.a.a<DestinationRepository> managerProvider, g.a.a<Settings2> settingsProvider) {
        return new DestinationSettings(managerProvider.get(), settingsProvider.get());
    }
}
