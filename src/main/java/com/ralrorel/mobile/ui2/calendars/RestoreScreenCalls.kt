package com.ralrorel.mobile.ui2.calendars

// The restore screens drive the main activity's restore bar through RestoreView; the activity (TheMainActivity,
// the one RestoreView, through Navigator) holds these members, which RestoreView doesn't declare.

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.ralrorel.mobile.ui2.Navigator
import com.ralrorel.mobile.ui2.RestoreView
import com.ralrorel.mobile.ui2.TheMainActivity

internal fun RestoreView.setActionsEnabled(enabled: Boolean) = (this as TheMainActivity).setActionsEnabled(enabled)

internal fun RestoreView.setSelectionMode(enabled: Boolean) = (this as TheMainActivity).setSelectionMode(enabled)

internal fun RestoreView.updateSelectionInfo(selected: Int, canRestore: Boolean, isFullRestore: Boolean) =
    (this as TheMainActivity).updateSelectionInfo(selected, canRestore, isFullRestore)

internal fun RestoreView.setOverwriteConfirmation(needOverwriteConfirmation: Boolean) =
    (this as TheMainActivity).setOverwriteConfirmation(needOverwriteConfirmation)

/** The restore screen is done: the restore bar goes away. */
internal fun RestoreView.finish() = (this as Navigator).finishScreen()

/** A snackbar action shown as an icon (the close cross of the restore summaries). */
internal fun Snackbar.setActionIcon(iconRes: Int, listener: View.OnClickListener): Snackbar {
    setAction(context.getString(com.ralrorel.acronistrueimage.R.string.snackbar_close), listener)
    view.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        ?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    return this
}
