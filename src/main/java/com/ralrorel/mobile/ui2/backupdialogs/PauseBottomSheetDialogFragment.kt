/*
 * Shows a bottom sheet that offers to pause a destination item briefly or for longer, to stop it,
 * or to cancel, and forwards each choice to the host activity's CompositeBackupsListPresenter.
 * newInstance stores the item id under di_id and applies the bottom-sheet style, and onViewCreated
 * reads the id back and wires the four buttons.
 */
package com.ralrorel.mobile.ui2.backupdialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.ui2.PresentersHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PauseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    companion object {

        val TAG = "PauseBottomSheetDialogFragment"

        /**
         * Use this instead of the constructor, because onViewCreated dereferences the di_id
         * argument with !! and would throw without it.
         */
        fun newInstance(id: String): PauseBottomSheetDialogFragment {
            val f = PauseBottomSheetDialogFragment()
            val args = Bundle().apply {
                putString("di_id", id)
            }
            f.arguments = args
            f.setStyle(0, R.style.BottomSheetDialog)
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pause_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity must implement PresentersHolder or this cast throws. If no presenter is
        // registered under the tag, no button gets a listener and taps do nothing.
        val presenter: CompositeBackupsListPresenter? = (activity as PresentersHolder).getPresenter(CompositeBackupsListPresenter.presenterTag) as CompositeBackupsListPresenter?
        presenter?.let {
            val args = arguments!!
            val diId = args.getString("di_id")!!
            view.findViewById<View>(R.id.pause_to_hours).setOnClickListener {
                presenter.onPauseShortClick(diId, this)
            }
            view.findViewById<View>(R.id.pause_to_day).setOnClickListener {
                presenter.onPauseLongClick(diId, this)
            }
            view.findViewById<View>(R.id.pause_at_all).setOnClickListener {
                presenter.onStopClick(diId, this)
            }
            view.findViewById<View>(R.id.cancel_button).setOnClickListener {
                presenter.dismissPauseSheet(this)
            }
        }
    }
}
