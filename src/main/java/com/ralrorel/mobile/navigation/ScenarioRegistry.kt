/*
 * Holds one instance of each navigation scenario, created at construction and shared by every
 * caller. getScenario returns the first scenario of the requested class and rebinds its context
 * and navigator when new ones are passed, so every screen using a scenario shares it and the last
 * binding wins. create, get, createNavigator and obtainPresenter just forward to getScenario.
 */
package com.ralrorel.mobile.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.ralrorel.mobile.ui2.FragmentNavigator
import java.util.LinkedHashSet

class ScenarioRegistry {

    /**
     * LinkedHashSet keeps insertion order, so the lookup checks scenarios in the order added, and
     * a request for a base class matches the earliest assignable scenario.
     */
    private val scenarios = LinkedHashSet<ScenarioBase>()

    init {
        timber.log.Timber.i("initScenarios:" + this)
        scenarios.add(CloudNavigator(this))
        scenarios.add(LoginGateNavigator(this))
        scenarios.add(BackupsNavigationPresenter(this))
        scenarios.add(DesktopNavigator(this))
        scenarios.add(SettingsNavigator(this))
    }

    fun <T : ScenarioBase> getScenario(clazz: Class<T>, newContext: Context?, newNavigator: FragmentNavigator?): T {
        // Throws NoSuchElementException when no registered scenario is an instance of clazz. A
        // null argument keeps the current value, but on first use it throws, because reading the
        // still unset lateinit field fails.
        return scenarios.first { clazz.isInstance(it) }.apply {
            context = newContext ?: context
            fragmentNavigation = newNavigator ?: fragmentNavigation
        } as T
    }

    // the names the screens call getScenario by
    fun <T : ScenarioBase> create(clazz: Class<T>, newContext: Context?, newNavigator: FragmentNavigator?): T =
        getScenario(clazz, newContext, newNavigator)

    operator fun <T : ScenarioBase> get(clazz: Class<T>, newContext: Context?, newNavigator: FragmentNavigator?): T =
        getScenario(clazz, newContext, newNavigator)

    fun <T : ScenarioBase> createNavigator(clazz: Class<T>, newContext: Context?, newNavigator: FragmentNavigator?): T =
        getScenario(clazz, newContext, newNavigator)

    fun <T : ScenarioBase> obtainPresenter(clazz: Class<T>, newContext: Context?, newNavigator: FragmentNavigator?): T =
        getScenario(clazz, newContext, newNavigator)

    fun openAppSettings(activity: Activity, requestCode: Int) {
        // The package: URI points the system settings screen at this app's own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivityForResult(intent, requestCode)
    }
}
