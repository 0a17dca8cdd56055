/*
 * Builds a Destination by assembling dependency-injection modules and asking the application
 * component for a per-destination backup component. The destination type picks both the API
 * module's type and the HTTP client configuration. The network module receives the local flag and
 * the caller's mode flag, and the auth module receives the cloud-with-custom-URL flag. The
 * resulting item is activated before it is returned.
 */
package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.di.AppComponent2;
import com.ralrorel.mobile.di.modules.ApiModule;
import com.ralrorel.mobile.di.modules.AuthModule;
import com.ralrorel.mobile.di.modules.NetworkModule2;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfigs;
import com.ralrorel.mobile.util.FeatureFlags;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class DestinationCreator implements DestinationFactory {
    /**
     * Application component shared by every create call; each call gets a new backup component
     * from it.
     */
    private final AppComponent2 component;

    public DestinationCreator(AppComponent2 infrastructureComponent) {
        Intrinsics.checkNotNullParameter(infrastructureComponent, "infrastructureComponent");
        this.component = infrastructureComponent;
    }

    @Override
    public Destination create(String id, DestinationType type, String origin, Map<String, String> metaData, boolean isNModeOn) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(origin, "origin");
        kotlin.Pair modules;
        // DestinationType has only CLOUD and LOCAL; the default branch throws
        // NoWhenBranchMatchedException if a constant is added without a matching case here.
        switch (type) {
            case CLOUD:
                modules = new kotlin.Pair(new ApiModule(id, DestinationType.CLOUD, origin, metaData), OkHttpClientConfigs.forCloud());
                break;
            case LOCAL:
                modules = new kotlin.Pair(new ApiModule(id, DestinationType.LOCAL, origin, metaData), OkHttpClientConfigs.forLocal());
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // The casts hold because both cases store an ApiModule first and an OkHttpClientConfig
        // second.
        ApiModule api = (ApiModule) modules.getFirst();
        OkHttpClientConfig config = (OkHttpClientConfig) modules.getSecond();
        // AuthModule gets true only for CLOUD with the custom-URL flag on, so LOCAL always yields
        // false whatever the flag; NetworkModule2 gets the local flag and isNModeOn unchanged.
        DestinationItem destinationItem = this.component.createBackupComponent(api, new NetworkModule2(origin, config, type == DestinationType.LOCAL, isNModeOn), new AuthModule(type == DestinationType.CLOUD && FeatureFlags.INSTANCE.hasCustomUrl())).getDependency();
        // Every destination that create returns has already had activate() called on it.
        destinationItem.activate();
        return destinationItem;
    }
}
