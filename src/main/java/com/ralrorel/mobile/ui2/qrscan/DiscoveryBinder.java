/*
 * Static injector that stores a DiscoveryService in a DiscoverPresenter's discoveryService field,
 * replacing any earlier value.
 */
package com.ralrorel.mobile.ui2.qrscan;

import com.ralrorel.mobile.discovery.DiscoveryService;

public final class DiscoveryBinder {
    public static final void setDiscoveryHelper(DiscoverPresenter discoverPresenter, DiscoveryService discoveryService) {
        discoverPresenter.discoveryService = discoveryService;
    }
}
