/*
 * Runs a feedback screen with an email field, a message field and a four-column grid of image
 * attachments, and leaves every decision to FeedbackPresenter. onViewCreated binds the views,
 * installs the adapter and text watchers, then calls presenter.initialize(). The presenter then
 * drives the screen through FeedbackView callbacks such as showEmail, showItems, showForm,
 * showSending and showSendComplete. Send and cancel menu items are shown or hidden from the field
 * contents and the presenter's sending state. Each AlertDialogFragment is tagged with a DialogId,
 * and its button result comes back through onDialogAction, which forwards it to the presenter.
 */
package com.ralrorel.mobile.ui2.feedback

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.SettingsNavigator
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Dismissable
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.OptionsMenuCallbacks
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.util.AppUtils
import com.ralrorel.mobile.util.TextWatcherAdapter
import com.google.android.material.textfield.TextInputLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager
import java.io.Serializable

/**
 * Acts as the presenter's view and also answers the list, dismiss, style and dialog-listener
 * interfaces; most of those answers are fixed values or come straight from the presenter.
 */
class FeedbackFragment : BaseListFragment<FeedbackPresenter, FeedbackView, HasMorePages, FeedbackListItem>(null), OptionsMenuCallbacks,
        FeedbackView, Titled, ExpandableList, ExpandIndicatorOwner, Dismissable, Styled, AlertDialogFragment.AlertDialogListener<Enum<FeedbackFragment.DialogId>> {

    /**
     * Locks the email field while the account loads; showEmail and showForm later set it from
     * presenter.isEmailAvailable().
     */
    override fun showAccountLoading() {
        feedbackEmail.isEnabled = false
    }

    /**
     * The error stays on the field until the email text watcher clears it on the next edit.
     */
    override fun showInvalidEmailError() {
        feedbackEmail.error = getString(R.string.dialog_registration_cloud_invalid_email_message)
    }

    /**
     * Passed in through newInstance; only SIGN_IN_REQUEST changes anything here, and only the
     * title.
     */
    enum class RequestType {
        SETTINGS_FEEDBACK,
        SIGN_IN_REQUEST,
        BACKUPS_FEEDBACK
    }

    /**
     * Tags each dialog so onDialogAction can tell which dialog a button result came from.
     */
    enum class DialogId {
        SHOW_STOP_SEND_ALERT,
        ON_SUCCESS_SEND,
        PICK_IMAGE_WITH_PERMISSIONS
    }

    private var sendCount = 0
    private var pageSize = 0
    private val backAllowed = true
    private var expanded = false


    /**
     * The labeled return exits early with the request title; missing arguments, a value that is
     * not a RequestType, or any other type fall through to the default feedback title.
     */
    override fun getTitle(): String = run {
        (arguments?.getSerializable(ARG_TYPE) as? RequestType)?.let {
            when (it) {
                RequestType.SIGN_IN_REQUEST -> return@run requireContext().getString(R.string.fragment_feedback_request_title)
                else -> {
                }
            }
        }
        requireContext().getString(R.string.fragment_feedback_title)
    }

    private lateinit var transitionsContainer: ConstraintLayout
    private lateinit var progress: ProgressBar
    private lateinit var feedbackEmail: EditText
    private lateinit var feedbackText: EditText

    /**
     * Null until createOptionsMenu runs, so every menu update before then is a silent no-op
     * through the safe calls.
     */
    private var optionsMenu: Menu? = null

    /**
     * Only inserts and removals re-check the empty view, so the add-image placeholder follows the
     * attachment count; item changes do not trigger it.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateEmptyView()
        }
    }

    companion object {

        const val ARG_TYPE = "ARG_TYPE"

        private const val REQUEST_CODE_ADD_ATTACHMENT = 3

        fun newInstance(type: RequestType): FeedbackFragment {
            val frg = FeedbackFragment()

            val arg = Bundle()
            arg.putSerializable(ARG_TYPE, type)
            frg.arguments = arg

            return frg
        }
    }


    /**
     * Compares by identity against each DialogId constant, so a constant from any other enum
     * returns false even if its name matches.
     */
    override fun acceptsDialogId(dialogId: Enum<*>): Boolean {
        return DialogId.values().any { it == dialogId }
    }

    override fun getLevel(): Int {
        return sendCount
    }

    /**
     * Stop-send alert: positive releases the send latch and negative cancels sending. Success
     * dialog: only ON_DISMISS acts, opening the gallery picker. Permission dialog: positive
     * requests storage permission. Every other result is ignored.
     */
    override fun onDialogAction(dialogId: Enum<DialogId>, dialog: DialogInterface, which: AlertDialogFragment.AlertDialogListener.ButtonResult, payload: Any?, extra: Serializable?) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        if (dialogId === DialogId.SHOW_STOP_SEND_ALERT) {
            when (which) {
                AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> presenter.releaseSendLatch()
                AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_NEGATIVE -> presenter.cancelSending()
                else -> {
                }
            }
        } else if (dialogId === DialogId.ON_SUCCESS_SEND) {
            when (which) {
                AlertDialogFragment.AlertDialogListener.ButtonResult.ON_DISMISS -> presenter.openGalleryPicker()
                else -> {
                }
            }
        } else if (dialogId === DialogId.PICK_IMAGE_WITH_PERMISSIONS) {
            when (which) {
                AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> presenter.requestStoragePermission()
                else -> {
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun createOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
        optionsMenu = menu
        inflater.inflate(getMenuResId(), menu)
        return true
    }

    /**
     * Views, adapter and watchers are all set up before presenter.initialize(), because the
     * presenter's callbacks touch feedbackEmail, the adapter and the menu.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        transitionsContainer = view.findViewById(R.id.transitionContainer)
        progress = view.findViewById(R.id.toolbar_progress)
        val emailContainer = view.findViewById<TextInputLayout>(R.id.feedback_email_layout)
        feedbackEmail = view.findViewById(R.id.feedback_email)
        feedbackText = view.findViewById(R.id.feedback_text)
        feedbackText.hint = getString(R.string.feedback_text_hint, getString(R.string.app_name))

        setupRecyclerView(GridLayoutManager(requireContext(), 4))
        // CLICK opens or acts on an item and CHECK_CLICK toggles it through the presenter; other
        // click types do nothing.
        adapter = FeedbackImageAdapter(requireContext()) { clickType, item ->
            when (clickType) {
                ClickType.CLICK -> presenter.onItemClicked(item)
                ClickType.CHECK_CLICK -> presenter.onItemChecked(item)
                else -> {
                }
            }
        }
        // No footer row: requestData is empty, so the list is never paged and is filled only
        // through showItems.
        adapter.setFooterItem(null)

        recyclerView.adapter = adapter
        // Turns off the grid's own nested scrolling so it does not compete with the scrolling of
        // the surrounding layout.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        adapter.registerAdapterDataObserver(dataObserver)

        // Editing the email clears any invalid-email error and then recomputes whether Send can be
        // shown.
        feedbackEmail.addTextChangedListener(TextWatcherAdapter {
            feedbackEmail.error = null
            updateSendButton()
        })
        feedbackText.addTextChangedListener(TextWatcherAdapter {
            updateSendButton()
        })

        presenter.initialize()

        // The empty placeholder doubles as the tap target for adding the first image.
        emptyView.setOnClickListener {
            presenter.openImagePicker()
        }
    }

    /**
     * Send is visible only when both fields are non-empty and the presenter is not sending. For
     * example, email "a" with empty text hides it. Whitespace counts as content here.
     */
    private fun updateSendButton() {
        val isEmail = feedbackEmail.text.isNotEmpty()
        val isText = (feedbackText.text?.length ?: 0) > 0
        val menuItem = optionsMenu?.findItem(R.id.action_send)
        menuItem?.isVisible = (isEmail && isText && presenter.isNotSending())
    }

    override fun hideItemsLoading() {
        baseFinishGet()
    }

    fun getMenuResId() = R.menu.fragment_feedback_menu

    /**
     * Always true, because backAllowed is a constant val.
     */
    override fun isExpandable(): Boolean {
        return backAllowed
    }

    /**
     * Whether back closes the screen is decided by the presenter.
     */
    override fun isDismissible(): Boolean {
        return presenter.onBackPressed()
    }

    override fun getPosition(): Int {
        return pageSize
    }

    override fun isFlat(): Boolean {
        return true
    }

    override fun getStyle(): TreeStyle = TreeStyle.HIDDEN

    override fun getIndicatorType(): ExpandIndicatorOwner.IndicatorType {
        return ExpandIndicatorOwner.IndicatorType.CROSS
    }

    override fun getExpandMode(): ExpandableList.ExpandMode = ExpandableList.ExpandMode.COLLAPSE

    override fun showItems(feedbackListItems: List<FeedbackListItem>) {
        setData(feedbackListItems, null)
    }


    /**
     * Runs each time the menu is prepared; Cancel is visible only while sending, and Send is
     * recomputed by updateSendButton.
     */
    override fun prepareOptionsMenu(menu: Menu): Boolean {
        updateSendButton()
        menu.findItem(R.id.action_cancel)?.isVisible = presenter.isSending()
        return true
    }

    override fun showItemsLoading() {
        startLoading(null)
    }

    /**
     * Reuses a presenter already registered under the key "FeedbackPresenter", otherwise creates
     * and registers one. The navigator is re-attached every time with the current context.
     */
    override fun initPresenterDependencies() {
        var presenter = presentersHolder.find("FeedbackPresenter") as FeedbackPresenter?
        if (presenter == null) {
            presenter = FeedbackPresenter.newInstance()
            presentersHolder.add(presenter!!)
        }
        presenter!!.setNavigator(navigation.create(SettingsNavigator::class.java, requireContext(), fragmentNavigation))
        setPresenter(presenter)
    }

    /**
     * Only the attachment request is handled here. A cancelled result is ignored, an OK result
     * with no URI shows an error, and any other request code goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        timber.log.Timber.v("onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data)
        when (requestCode) {
            REQUEST_CODE_ADD_ATTACHMENT -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    if (uri != null) {
                        presenter.addAttachment(requireContext(), uri)
                    } else {
                        showErrorMessage("Fail get image")
                    }
                }
                return
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Fills the field only when it is null or blank, so an address the user already typed is never
     * overwritten.
     */
    override fun showEmail(email: String?) {
        val emailValue = feedbackEmail.text
        if (emailValue == null || emailValue.isBlank()) {
            feedbackEmail.setText(email)
        }
        feedbackEmail.isEnabled = presenter.isEmailAvailable()
    }

    /**
     * Returns the form to its editable state after sending; the grid stays disabled both here and
     * in showSending.
     */
    override fun showForm() {
        updateSendButton()
        optionsMenu?.findItem(R.id.action_cancel)?.isVisible = false
        feedbackEmail.isEnabled = presenter.isEmailAvailable()
        feedbackText.isEnabled = true
        recyclerView.isEnabled = false
        progress.setVisibility(View.GONE)
    }

    override fun showSending() {
        optionsMenu?.findItem(R.id.action_send)?.isVisible = false
        optionsMenu?.findItem(R.id.action_cancel)?.isVisible = true
        feedbackEmail.isEnabled = false
        feedbackText.isEnabled = false
        recyclerView.isEnabled = false
        progress.setVisibility(View.VISIBLE)
    }

    override fun showEmptyTextError() {
        val message = getString(R.string.feedback_empty_text_error)
        showErrorMessage(message)
    }

    /**
     * Send passes the current field texts to the presenter; the cancel item calls
     * presenter.startSending().
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_send -> {
                presenter.sendFeedback(feedbackEmail.text.toString(), feedbackText.text.toString())
                return true
            }
            R.id.action_cancel -> {
                presenter.startSending()
                return true
            }
        }

        return false
    }

    /**
     * Animates the change. While the presenter allows more attachments, the base class decides the
     * empty view and true is returned; otherwise the placeholder is hidden and false is returned.
     */
    override fun updateEmptyView(): Boolean {
        TransitionManager.beginDelayedTransition(transitionsContainer)

        if (presenter.canAddMore()) {
            super.updateEmptyView()
            return true
        } else {
            emptyView.visibility = View.GONE
            return false
        }
    }

    /**
     * Cancelable success dialog; its ON_DISMISS result is routed to openGalleryPicker in
     * onDialogAction.
     */
    override fun showSendComplete() {
        val alertDialog = AlertDialogFragment.newInstance(DialogId.ON_SUCCESS_SEND) { val parameters = this
            parameters.setTitle(getString(R.string.feedback_success_title))
            parameters.setMessage(getString(R.string.feedback_success_message))
            parameters.setPositiveButton(getString(R.string.button_feedback_success_ok))
            parameters.cancelable = true
            parameters
        }
        fragmentNavigation.showDialog(alertDialog)
    }

    override fun removeItemView(item: FeedbackListItem) {
        adapter.removeItem(item)
    }

    /**
     * Permission names come from the mime types of ResourceKind.Photos, and RxPermissions emits
     * one result per name. Granted launches the picker. A denial without rationale shows the
     * open-settings dialog. A denial with rationale does nothing. A stream error goes to
     * showError.
     */
    override fun showImagePicker() {
        val projection = AppUtils.toMimeTypes(setOf(ResourceKind.Photos)).toTypedArray()

        RxPermissions(activity!!).requestEach(*projection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ permission ->
                    when {
                        permission.granted -> launchImagePicker()
                        !permission.shouldShowRequestPermissionRationale -> {
                            val alertDialog = AlertDialogFragment.newInstance(DialogId.PICK_IMAGE_WITH_PERMISSIONS) { val parameters = this
                                parameters.setMessage(getString(R.string.feedback_no_storage_permission))
                                parameters.setPositiveButton(getString(R.string.feedback_open_settings_button))
                                parameters.setNegativeButton(getString(R.string.feedback_cancel_button))
                                parameters.cancelable = true
                                parameters
                            }
                            fragmentNavigation.showDialog(alertDialog)
                        }
                    }
                }) { error -> showError(error) }
    }

    /**
     * Starts the picker only if some activity resolves the pick intent; otherwise nothing happens.
     * The chosen image returns through onActivityResult under REQUEST_CODE_ADD_ATTACHMENT.
     */
    private fun launchImagePicker() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"

        if (activity!!.packageManager.resolveActivity(intent, 0x20000) != null) {
            startActivityForResult(intent, REQUEST_CODE_ADD_ATTACHMENT)
        }
    }

    override fun requestData(refresh: Boolean) {
    }

    /**
     * Not cancelable, so the user must choose: positive releases the send latch and negative
     * cancels sending, as routed in onDialogAction.
     */
    override fun showExitConfirmation() {
        val alertDialog = AlertDialogFragment.newInstance(DialogId.SHOW_STOP_SEND_ALERT) { val parameters = this
            parameters.setTitle(getString(R.string.feedback_stop_send_title))
            parameters.setMessage(getString(R.string.feedback_stop_send_message, getString(R.string.branded_support_name)))
            parameters.setPositiveButton(getString(R.string.feedback_stop_send_send_button))
            parameters.setNegativeButton(getString(R.string.feedback_stop_send_cancel_button))
            parameters.cancelable = false
            parameters
        }
        fragmentNavigation.showDialog(alertDialog)
    }

    /**
     * The expanded flag is only stored here and handed back to ExpandableList callers; nothing
     * else in this class reads it.
     */
    override fun isExpanded(): Boolean {
        return expanded
    }

    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }
}
