package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.destinations.DestinationRepository;

public final class AccountNavigatorInjector {
    public static void setDestination(AccountNavigator instance, DestinationRepository destination) {
        instance.destination = destination;
    }

    public static void setDestinationItemFactory(AccountNavigator instance, DestinationItemFactory destinationItemFactory) {
        instance.destinationItemFactory = destinationItemFactory;
    }
}
