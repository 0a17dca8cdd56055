package com.ralrorel.mobile.ui2.dialogs

import android.os.Bundle
import com.ralrorel.acronistrueimage.R

/**
 * The second request to exempt the app from battery optimisation, shown when the system's request was declined:
 * an AlertDialogFragment whose text and buttons, where its params leave them unset, say why backups need it.
 */
class BatteryOptimizationDialogFragment<E : Enum<*>> : AlertDialogFragment<E>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = requireArguments()
        // The argument keys of AlertDialogFragment
        if (args.getCharSequence("ARG_MESSAGE") == null) {
            args.putCharSequence("ARG_MESSAGE",
                getString(R.string.battery_optimization_secondary_request, getString(R.string.app_name)))
        }
        if (args.getString("ARG_POSITIVE") == null) {
            args.putString("ARG_POSITIVE", getString(R.string.battery_optimization_open_settings))
        }
        if (args.getString("ARG_NEGATIVE") == null) {
            args.putString("ARG_NEGATIVE", getString(R.string.battery_optimization_not_now))
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun <E : Enum<*>> newInstance(params: AlertDialogParams): BatteryOptimizationDialogFragment<E> {
            val fragment = BatteryOptimizationDialogFragment<E>()
            fragment.arguments = AlertDialogFragment.newInstance<E>(params).arguments
            return fragment
        }
    }
}
