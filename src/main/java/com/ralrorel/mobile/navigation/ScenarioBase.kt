/*
 * Base for navigation scenarios: it wraps a FragmentNavigator and a Context to push, pop and
 * replace screens and to start outside activities such as browsers, the dialer and app settings.
 * context and fragmentNavigation are lateinit and are set by ScenarioRegistry.getScenario, so each
 * method that uses them needs that call first or it throws UninitializedPropertyAccessException.
 * fragmentNavigationHolder is not set there and must be assigned before the tab-scoped push, pop
 * and replace helpers run.
 */
package com.ralrorel.mobile.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.fragment.app.Fragment
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.backup.DestinationItemFactory.DestinationStatus
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.ui2.FragmentNavigator
import com.ralrorel.mobile.ui2.accountprovider.AccountProvidersFragment
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.ui2.webview.WebViewFragment
import com.ralrorel.mobile.util.LocaleResources
import com.ralrorel.mobile.util.UrlHelper

open class ScenarioBase(val navigation: ScenarioRegistry) {
    lateinit var context: Context
    lateinit var fragmentNavigation: FragmentNavigator
    lateinit var fragmentNavigationHolder: FragmentNavigator.Tab

    /**
     * Dials through openBrowser with a tel: URI, so it works only if some app resolves that intent
     * with the browsable category; a null or empty number does nothing.
     */
    fun dialNumber(number: String?) {
        if (number.isNullOrEmpty()) {
            return
        }

        val uri = "tel:$number"
        openBrowser(uri)
    }

    fun clearStack(toTab: FragmentNavigator.Tab? = null) {
        fragmentNavigation.clearStack(toTab)
    }

    fun openApplicationSettings2(requestCode: Int) {
        timber.log.Timber.v("openApplicationSettings($requestCode)")
        // The cast requires context to be an Activity, because the settings screen is started for
        // a result.
        navigation.openAppSettings(context as Activity, requestCode)
    }

    fun openCloudLogin(fromWhere: LoginSourceScreen, createType: DestinationStatus, destinationItem: Destination) {
        timber.log.Timber.v("openCloudLogin: fromWhere=$fromWhere, destinationItem=$destinationItem")
        // Keeps a second login screen from being stacked on top of one that is already showing.
        if (fragmentNavigation.getTopFragment() is CloudLoginFragment) {
            timber.log.Timber.v("Already opened CloudLoginFragment")
            return
        }

        // Coming from the mandatory login, the stack is cleared before the push.
        if (fromWhere == LoginSourceScreen.MANDATORY_LOGIN) {
            clearStack()
        }

        fragmentNavigation.pushFragment(CloudLoginFragment.newInstance(destinationItem.id,
                destinationItem.origin,
                LoginType.fromSourceScreen(fromWhere),
                createType))
    }

    fun openUrlOrFallback(title: Int, url: Int) {
        // Takes the first localized string for the url resource; showErrorDialog repeats the same
        // lookup for the web view.
        val resource = LocaleResources.getLocalizedStrings(context, url)[0] as String

        if (!openBrowser(resource)) {
            // no app can open the url, so display it in a web view instead
            showErrorDialog(title, url)
        }
    }

    /**
     * Returns false without starting anything when no activity resolves the browsable intent, so
     * callers can fall back; otherwise it shows a chooser. Intent.parseUri throws
     * URISyntaxException on a malformed string, and nothing here catches it.
     */
    fun openBrowser(url: String): Boolean {
        val normString = UrlHelper.normalizeUrl(url)
        val intent = Intent.parseUri(normString, 0)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)

        return if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            false
        } else {
            val chooserIntent = Intent.createChooser(intent, context.getString(R.string.web_browser_chooser_open_with_title))
            context.startActivity(chooserIntent)
            true
        }
    }

    /**
     * Shows the page from the url resource in an in-app WebViewFragment titled by titleRes.
     */
    fun showErrorDialog(titleRes: Int, url: Int) {
        val urlString = LocaleResources.getLocalizedStrings(context, url)[0] as String
        fragmentNavigation.pushFragment(WebViewFragment.newInstance(context.getString(titleRes), urlString))
    }

    /**
     * These helpers act on the fragmentNavigationHolder tab, whereas openCloudLogin and
     * showErrorDialog push without naming a tab.
     */
    fun removeFragment() {
        fragmentNavigation.popFragment(fragmentNavigationHolder)
    }

    fun pushFragment(fragment: Fragment) {
        fragmentNavigation.pushFragment(fragment, fragmentNavigationHolder)
    }

    /**
     * Calls replaceFragment on the navigator, passing fromView along with the tab.
     */
    fun pushFragmentWithView(fragment: Fragment, fromView: View) {
        fragmentNavigation.replaceFragment(fragment, fromView, fragmentNavigationHolder)
    }

    fun replaceFragment(fragment: Fragment) {
        fragmentNavigation.attachFragment(fragment, fragmentNavigationHolder)
    }

    fun showContactProviderScreen(destinationId: String?) {
        timber.log.Timber.v("showContactProviderScreen for id=$destinationId")
        // Null or empty ids are only logged and change nothing.
        if (!destinationId.isNullOrEmpty()){
            pushFragment(AccountProvidersFragment.newInstance(destinationId))
        }
    }
}
