/*
 * Dagger factory for DestinationSettings. Each get or newInstance call pulls a
 * DestinationRepository and a Settings2 from their providers and builds a new DestinationSettings.
 * That constructor then takes the backup-on-Wi-Fi-only Observable from the fresh Settings2. create
 * only wraps the two providers and resolves nothing until get is called.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.storage.Settings2;

public final class DestinationSettingsFactory implements dagger.internal.Factory<DestinationSettings> {

    private final javax.inject.Provider<DestinationRepository> managerProvider;
    private final javax.inject.Provider<Settings2> settingsProvider;

    public DestinationSettingsFactory(javax.inject.Provider<DestinationRepository> managerProvider,
                                      javax.inject.Provider<Settings2> settingsProvider) {
        this.managerProvider = managerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public DestinationSettings get() {
        return newInstance(this.managerProvider, this.settingsProvider);
    }

    public static DestinationSettingsFactory create(javax.inject.Provider<DestinationRepository> managerProvider, javax.inject.Provider<Settings2> settingsProvider) {
        return new DestinationSettingsFactory(managerProvider, settingsProvider);
    }

    public static DestinationSettings newInstance(javax.inject.Provider<DestinationRepository> managerProvider, javax.inject.Provider<Settings2> settingsProvider) {
        return new DestinationSettings(managerProvider.get(), settingsProvider.get());
    }
}
