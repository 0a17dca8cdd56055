/*
 * Decides whether the current network counts as a metered connection for backups, and shows a
 * retryable dialog when no suitable connection exists. Each check reads the active network's
 * capabilities from the system ConnectivityManager and combines them with the trial state from
 * DestinationSettings. The dialog helper is static and needs only a FragmentNavigator.
 */
package com.ralrorel.mobile.ui2.backupdialogs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.ui2.FragmentNavigator
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogParams

class MeteredConnectionChecker(
    private val settingsInteractor: DestinationSettings,
    private val context: Context) {

    /**
     * Recomputed on every read, and true only if the active network has internet capability, the
     * system marks it metered and the trial is active. With no active network the capabilities are
     * null, so the result is false.
     */
    val isMeteredConnection: Boolean
        get() {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && connectivityManager.isActiveNetworkMetered && settingsInteractor.isTrialActive
        }

    companion object {
        fun showNoSuitableConnectionDialog(fragmentNavigation: FragmentNavigator) {
            val context = fragmentNavigation.context
            val params = AlertDialogParams(CompositeBackupsFragment.DialogType.SHOW_NO_SUITABLE_CONNECTION).apply {
                setTitle(context.getString(R.string.card_description_no_suitable_connection_dialog_title))
                setMessage(context.getString(R.string.card_description_no_suitable_connection_dialog_message))
                setPositiveButton(context.getString(R.string.card_description_info_dialog_retry_caption))
                isCancelable = true
            }
            fragmentNavigation.setBackStackListener(AlertDialogFragment.newInstance<Enum<*>>(params))
        }
    }
}
