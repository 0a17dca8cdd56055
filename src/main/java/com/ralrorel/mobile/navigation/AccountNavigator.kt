package com.ralrorel.mobile.navigation

import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.destinations.DestinationRepository
import javax.inject.Inject

/**
 * Scenario of account screens. It is not one of the scenarios that [ScenarioRegistry] hands out: only the
 * component injects it (`DaggerAppComponent.injectAccountNavigator`) with the destinations and their factory.
 */
class AccountNavigator(navigation: ScenarioRegistry) : ScenarioBase(navigation) {

    @Inject
    lateinit var destination: DestinationRepository

    @Inject
    lateinit var destinationItemFactory: DestinationItemFactory
}
