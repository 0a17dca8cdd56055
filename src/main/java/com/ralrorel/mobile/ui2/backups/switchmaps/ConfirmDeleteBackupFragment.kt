/*
 * Shows a password prompt that confirms deletion of one backup archive and passes the typed
 * password to ConfirmDeleteBackupPresenter. initPresenterDependencies looks up or creates the
 * presenter for this destination, archive and source screen. onViewCreated starts it only after
 * every view is bound. The presenter then drives the screen through BackupsView: hideBackups
 * covers it with a progress overlay while deletion runs, onBackupsLoaded removes the overlay,
 * withLogin fills in the account caption and showEmpty marks the password as wrong.
 */
package com.ralrorel.mobile.ui2.backups.switchmaps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.BaseMvpFragment
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere
import com.ralrorel.mobile.ui2.util.hideKeyboard
import com.ralrorel.mobile.util.TextWatcherAdapter
import com.google.android.material.textfield.TextInputLayout

class ConfirmDeleteBackupFragment : BaseMvpFragment<ConfirmDeleteBackupPresenter, BackupsView>(), BackupsView, ExpandableList, Titled, Styled {

    companion object {

        /**
         * Stores the arguments under the same keys the presenter's factory uses, plus an optional
         * title that getTitle prefers over the default resource string.
         */
        fun newInstance(destinationId: String, archiveId: String, fromWhere: FromWhere, caption: String): ConfirmDeleteBackupFragment =
                ConfirmDeleteBackupFragment().apply {
                    arguments = Bundle().apply {
                        putString("di_id", destinationId)
                        putString("archive_id", archiveId)
                        putSerializable("from_where", fromWhere)
                        putString("title", caption)
                    }
                }

    }

    /**
     * Read lazily on first use, so arguments must already be attached; a missing bundle or missing
     * value throws.
     */
    private val fromWhere: FromWhere by lazy { arguments!!.getSerializable("from_where") as FromWhere }
    private val titleString: String? by lazy { arguments!!.getString("title") }

    lateinit var background: View
    lateinit var progress: ProgressBar
    lateinit var caption: TextView
    lateinit var password: EditText
    lateinit var passwordLayout: TextInputLayout
    lateinit var delete: Button
    lateinit var cancel: Button

    override fun getTitle(): String = run {
        titleString ?: resources.getString(R.string.fragment_confirm_delete_backup_title)
    }

    private val state = TreeStyle.HIDDEN

    private var loading: Boolean = false

    /**
     * setExpanded records its argument here and isFlat reports it back, while isExpanded stays
     * true whatever was passed.
     */
    override fun isFlat() = loading

    override fun getStyle() = state

    override fun isExpandable() = true

    override fun getExpandMode() = ExpandableList.ExpandMode.COLLAPSE

    override fun isExpanded(): Boolean = true

    override fun setExpanded(expanded: Boolean) {
        loading = expanded
    }

    override fun getLevel(): Int = 0

    override fun getPosition(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_confirm_delete_backup, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        background = view.findViewById(R.id.progress_background)
        progress = view.findViewById(R.id.progress)
        caption = view.findViewById(R.id.confirm_delete_backup_caption)
        password = view.findViewById(R.id.confirm_delete_backup_password)
        passwordLayout = view.findViewById(R.id.confirm_delete_backup_password_layout)
        delete = view.findViewById(R.id.confirm_delete_backup_button)
        cancel = view.findViewById(R.id.confirm_delete_backup_cancel)

        // Any edit clears an error left by showEmpty and re-evaluates the delete button, so the
        // wrong-password message disappears as soon as the user retypes.
        password.addTextChangedListener(TextWatcherAdapter {
            passwordLayout.error = null
            updateButtons()
        })

        // The caption is first formatted with a fixed resource string; withLogin replaces it once
        // the presenter has read the account login.
        caption.text = getString(R.string.fragment_confirm_delete_backup_caption,
                getString(R.string.fragment_confirm_delete_backup_account_mock))

        delete.setOnClickListener {
            App.analytics.logEvent("confirm_delete_backup_cloud")

            // The password leaves the field as a fresh char array, and the presenter shows the
            // progress overlay before deciding whether to start a deletion.
            hideKeyboard(password)
            presenter.confirmDelete(password.text.toString().toCharArray())
        }
        // Cancelling disposes any running deletion, restores the screen and navigates back, all
        // inside the presenter's cancelDelete.
        cancel.setOnClickListener { presenter.cancelDelete() }

        updateButtons()

        // Called last because the presenter may call back at once, for example hideBackups when a
        // deletion is still running, and those callbacks touch the lateinit views assigned above.
        presenter.start()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(password)
    }

    override fun onBackupsLoaded() {
        updateButtons()

        // Overlay and spinner are removed entirely; the delete button reappears but stays disabled
        // unless the password field has text.
        background.visibility = View.GONE
        progress.visibility = View.GONE

        delete.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        passwordLayout.error = getString(R.string.hint_wrong_password_cloud_account_message)
    }

    override fun withLogin(from: String) {
        caption.text = getString(R.string.fragment_confirm_delete_backup_caption, from)
    }

    override fun hideBackups() {
        hideKeyboard(password)

        background.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE

        // INVISIBLE rather than GONE keeps the button's space in the layout while the overlay
        // covers the screen; cancel stays visible.
        delete.visibility = View.INVISIBLE
    }

    override fun initPresenterDependencies() {
        // Sources inside the backups screens navigate with BackupsNavigationPresenter; any other
        // source falls back to DesktopNavigator.
        val navigationClass = when (fromWhere) {
            FromWhere.BACKUPS_LIST,
            FromWhere.BACKUPS_LIST_EMPTY,
            FromWhere.BACKUP_DETAILS -> BackupsNavigationPresenter::class
            else -> DesktopNavigator::class
        }.java

        // A stored presenter is reused only while it still points at the same backup
        var presenter = presentersHolder.findPresenter(ConfirmDeleteBackupPresenter.TAG) as ConfirmDeleteBackupPresenter?

        if (presenter == null || presenter.isChanged(diId, archiveId, fromWhere)) {
            presenter = ConfirmDeleteBackupPresenter.newInstance(diId, archiveId, fromWhere)
            presentersHolder.addPresenter(presenter)
        }

        // The navigator is rebuilt on every call, even for a reused presenter, so it is bound to
        // this fragment's context and host.
        presenter.navigator = navigatorFactory.create(navigationClass, requireContext(), navigationHost)
        this.presenter = presenter
    }

    private fun updateButtons() {
        // Both the visibility toggle and the delete button need at least one character; an empty
        // field disables deletion.
        passwordLayout.isPasswordVisibilityToggleEnabled = password.text.isNotEmpty()
        delete.isEnabled = password.text.isNotEmpty()
    }

}
