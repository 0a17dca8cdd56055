/*
 * Draws one backup destination as a card whose background, icon, texts, frames, progress bar and
 * bottom buttons are picked from a single BackupCardState. setDestinationItem binds a
 * BackupListItem and registers the view on its provider. Notifications reach onTaskChanged, which
 * copies the tracker's process type, stage and last progress, then either pushes them through a
 * 250 ms sampled subject or calls applyStateChange. applyStateChange derives the new state, then
 * posts refreshAll for a full redraw or calls refreshProgressAndInfo for progress alone. While the
 * card is visible, a Handler loop forces a full redraw once a minute, and resetProgress subscribes
 * to account info to show storage usage.
 */
package com.ralrorel.mobile.ui2.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.entity.AccountInfo
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.exception.BackupException
import com.ralrorel.mobile.exception.EmptyChoiceException
import com.ralrorel.mobile.exception.InvalidArchivePasswordException
import com.ralrorel.mobile.exception.PasswordRequestSkippedException
import com.ralrorel.mobile.exception.PermissionsException
import com.ralrorel.mobile.service.backup.BackupController
import com.ralrorel.mobile.service.backup.PauseType
import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.storage.FailureReason
import com.ralrorel.mobile.ui2.backupdialogs.BackupListItem
import com.ralrorel.mobile.ui2.util.AnimationUtils2
import com.ralrorel.mobile.ui2.util.ErrorMessageFactory
import com.ralrorel.mobile.util.DateFormatter
import com.ralrorel.mobile.util.EmptyOptional as None
import com.ralrorel.mobile.util.Observer
import com.ralrorel.mobile.util.PremiumObservable
import com.ralrorel.mobile.util.PermissionsUtils as ResourceKindUtils
import com.ralrorel.mobile.util.Result
import com.ralrorel.mobile.util.ViewUtils
import io.reactivex.Single
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@SuppressLint("ResourceType")
class BackupCardView : FrameLayout, Observer {
    private lateinit var cardView: CardView
    private lateinit var background: ImageView
    private lateinit var settingsIcon: ImageView
    private lateinit var infoEncrypted: TextView
    private lateinit var headerFrame: ViewGroup
    private lateinit var destinationIcon: ImageView
    private lateinit var destinationName: TextView
    private lateinit var sourceName: TextView
    private lateinit var progressFrame: View
    private lateinit var progressInfo: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var stateFrame: View
    private lateinit var backupStateCaption: TextView
    private lateinit var backupStateInfo: TextView
    private lateinit var transitionFrame: ViewGroup
    private lateinit var helpFrame: ViewGroup
    private lateinit var emptyFrame: ViewGroup
    /**
     * Container for the caption, date and size rows; showFrame keeps it visible for the INFO,
     * STATE and PROGRESS frames, and applyBottomState dims it as a whole in the error look.
     */
    private lateinit var infoFrames: View
    private lateinit var captionDate: TextView
    private lateinit var captionSize: TextView
    private lateinit var date: TextView
    private lateinit var size: TextView
    /**
     * Bottom button for the NORMAL bottom state; its label and optional end icon are rewritten by
     * updateActionButton on every full redraw.
     */
    private lateinit var actionButton: TextView
    private lateinit var bottomFrameError: View
    private lateinit var bottomFrameErrorClickable: View
    private lateinit var errorDescription: TextView
    /**
     * Error-state button whose label and optional start icon are set per error state in
     * updateActionButton; it shares its click listener and tag with the other bottom clickables.
     */
    private lateinit var errorButton: TextView
    private lateinit var errorAction: ImageView
    private lateinit var bottomFrameEmpty: ViewGroup
    private lateinit var emptyButton: TextView
    private lateinit var migrationFrame: ViewGroup;
    private lateinit var migrationFrameText: TextView;

    /**
     * Null until setDestinationItem runs; every reader goes through safe calls, so with no item
     * the card falls back to skeleton drawables, empty names and the "No DID" log prefix.
     */
    private var backupItem: BackupListItem? = null
    /**
     * Keeps scheduleRefresh from queuing a second refreshRunnable; cancelRefresh clears it, and
     * scheduleDelayedRefresh sets it again each time the loop re-posts itself.
     */
    private var refreshScheduled = false;
    /**
     * Account-info subscription opened by resetProgress; it is disposed and replaced on each
     * resetProgress call, so only the newest subscription posts usage updates.
     */
    private var accountInfoDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Set by setOnButtonClickListener; while false, applyBottomState hides all three bottom frames
     * and the settings icon whatever the state.
     */
    var actionable: Boolean = true
        internal set
    /**
     * True after disableButton and false again after enableButton, which leaves it unchanged while
     * the card is UNDEFINED.
     */
    var inDisabledState: Boolean = false
        internal set
    /**
     * While true, showFrame ignores every frame type except PROGRESS, so routine redraws cannot
     * replace the indeterminate bar shown by disableButton(true); updateActionButton reads it
     * before enableButton clears it.
     */
    var inDisabledStateWithProgress: Boolean = false
        internal set
    /**
     * Last process type seen in onTaskChanged; applyStateChange, updateProgressInfo,
     * updateCaptions and updateDetailCaptions switch on it, and a null value falls into the
     * ERROR_WITH_INFO branch of applyStateChange.
     */
    private var taskType: ProcessController.ProcessType? = null;
    /**
     * Last process stage from the tracker; a stage of ERROR overrides the state for every non-IDLE
     * process type.
     */
    private var taskStage: ProcessController.ProcessState? = null;
    /**
     * Holds the copy of the tracker's lastProgress; its error drives the error states, and its
     * counters, totals and per-item statistics drive the ON_WORK progress text.
     */
    private var taskError: OperationStatistics? = null;
    @Inject
    internal lateinit var settingsInteractor: DestinationSettings;
    @Inject
    internal lateinit var continuousBackupEngine: BackupController

    /**
     * The single state that all update functions switch on. It is written by applyStateChange and
     * by the override in updateBackupStateInfo, and assigning it from outside does not trigger a
     * redraw.
     */
    var backupCardState = BackupCardState.UNDEFINED;
    /**
     * Display mode for BACKUP progress; taps on the bar or its text cycle ITEMS to
     * ITEMS_WITH_CURRENT_ITEM_SIZE, then to SIZE, then back to ITEMS.
     */
    private var progressMode = ItemSizeMode.ITEMS_WITH_CURRENT_ITEM_SIZE;

    /**
     * Each value names a layout of the card's frames; showFrame converts it into visible and
     * invisible view groups.
     */
    enum class FrameType { INFO, HELP, EMPTY, MIGRATION, PROGRESS, STATE }

    /**
     * Key for removeObserver and addObserver in setDestinationItem, so rebinding replaces this
     * card's registration on a provider instead of adding a second one.
     */
    override val observerTag: String = "BackupCardView"

    /**
     * sample(250 ms) passes on at most the latest emission of each 250 ms window, so a burst of
     * progress callbacks turns into a few main-thread redraws per second. The emitted value is
     * ignored; applyStateChange(true, false) reads the fields that onTaskChanged has already
     * updated.
     */
    private val progressPublisher = io.reactivex.subjects.PublishSubject.create<ProcessController>().apply {
        sample(250, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ value -> applyStateChange(true, false) }, {
                // Failures in the sampled chain are only logged, tagged with the destination id.
                timber.log.Timber.e(destinationId() + ", ProgressPublish " + it)
            })
    }
    /**
     * Becomes PERM_REQUIRED when a stage reports PERMISSIONS_REQUIRED and returns to NONE when a
     * BACKUP process starts; while it is PERM_REQUIRED, the IDLE state shows the check-settings
     * line instead of the up-to-date or outdated text.
     */
    private var storageStatus: FailureReason = FailureReason.NONE;

    /**
     * Resource id of the last background set, or -1 before the first one; updateCardBackground
     * compares against it to skip reloading the same drawable on repeated ON_WORK redraws.
     */
    private var currentCardDrawable = -1;

    private val primaryTextColor: Int
    private val secondaryTextColor: Int
    private val tertiaryTextColor: Int
    private val accentColor: Int
    private val primaryIconColor: Int
    private val accentIconColor: Int
    /**
     * Default-locale date-time format in the device's default time zone, used to print the next
     * scheduled start of a paused backup.
     */
    private val dateFormat: DateFormat;

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Theme colours are resolved once here; the icon colours below reuse the primary text and
        // accent colours.
        primaryTextColor = ViewUtils.getThemeColor(context, R.attr.cardTextColorPrimary)
        secondaryTextColor = ViewUtils.getThemeColor(context, R.attr.cardTextColorSecondary)
        tertiaryTextColor = ViewUtils.getThemeColor(context, R.attr.cardTextColorTertiary)
        accentColor = ViewUtils.getThemeColor(context, R.attr.cardColorAccent)
        primaryIconColor = primaryTextColor
        accentIconColor = accentColor
        context.resources.getDimensionPixelSize(R.dimen.backup_card_progress_indeterminate_height)
        context.resources.getDimensionPixelSize(R.dimen.backup_card_progress_height)
        // Fills the two @Inject lateinit fields; reading either one before this runs would throw.
        App.component.inject(this)
        // getDateTimeInstance returns the locale's date-time DateFormat; the time zone is set
        // explicitly to the device default.
        val sdf = SimpleDateFormat.getDateTimeInstance()
        sdf.timeZone = TimeZone.getDefault()
        dateFormat = sdf;

        // Runs last because inflateViews ends with refreshAll, which needs the colours and date
        // format above; at that point the state is UNDEFINED, so the card first draws its skeleton
        // look.
        inflateViews(context, attrs, defStyleAttr)
    }

    /**
     * A null text returns before any change, so the UNDEFINED, EMPTY and ON_WORK states keep
     * whatever frame updateCaptions picks. Otherwise it switches to the STATE frame and lists the
     * names of the storage item's possible resource kinds, joined with joinToString's default ", "
     * separator (a missing item counts as 0).
     */
    private fun showBackupState(backupStateText: String?, backupStatePic: Int?) {
        if (backupStateText == null) {
            return
        }
        showFrame(FrameType.STATE)
        backupStateCaption.text = backupStateText;
        backupStateInfo.text = ResourceKind.fromInt(backupItem?.storageItem?.possibleResources ?: 0)
            .joinToString {
                context.getString(ResourceKindUtils.getResourceKindStringNameRes(it))
            }
        // The optional icon is drawn tinted at the caption's start; without one, the drawables are
        // cleared so an icon from the previous state does not remain.
        if (backupStatePic != null) {
            backupStateCaption.setCompoundDrawablesWithIntrinsicBounds(
                getTintedDrawable(backupStatePic, primaryIconColor),
                null,
                null,
                null
            )
        } else {
            backupStateCaption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    private fun showSettingsIcon() {
        settingsIcon.visibility = VISIBLE
    }

    /**
     * Posts the refresh runnable at once; the runnable then re-posts itself every minute through
     * scheduleDelayedRefresh, and the flag keeps repeated VISIBLE events from starting parallel
     * loops.
     */
    private fun scheduleRefresh() {
        if (refreshScheduled) return;
        refreshScheduled = true;
        handler.post(refreshRunnable)
    }

    /**
     * Removes the pending runnable and clears the flag, so the next scheduleRefresh starts a fresh
     * loop.
     */
    private fun cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
        refreshScheduled = false;
    }

    /**
     * Maps the frame type to view visibility. For example, PROGRESS shows infoFrames, headerFrame
     * and progressFrame; HELP shows helpFrame, headerFrame and progressFrame; EMPTY shows
     * emptyFrame alone and hides the header. Hidden views become INVISIBLE, so they keep their
     * place in the layout.
     */
    private fun showFrame(frameType: FrameType) {
        // In the disabled-with-progress mode, only PROGRESS may change the frames, which keeps the
        // spinner from disableButton on screen until enableButton clears the flag.
        if (inDisabledStateWithProgress && frameType != FrameType.PROGRESS)
            return;

        val showStates = listOf(
            infoFrames to (frameType == FrameType.INFO
                    || frameType == FrameType.STATE
                    || frameType == FrameType.PROGRESS),
            helpFrame to (frameType == FrameType.HELP),
            emptyFrame to (frameType == FrameType.EMPTY),
            migrationFrame to (frameType == FrameType.MIGRATION),
            headerFrame to (frameType != FrameType.EMPTY),
            progressFrame to (frameType == FrameType.PROGRESS
                    || frameType == FrameType.HELP),
            stateFrame to (frameType == FrameType.STATE)
        );
        val showing = showStates.filter { it.second }
        val hiding = showStates.filter { !it.second }
        // Hides are applied before beginDelayedTransition captures the start values, so they take
        // effect at once and only the views being shown are animated.
        hiding.forEach { it.first.visibility = View.INVISIBLE }

        if (showing.isNotEmpty()) {
            //we should apply transition prior to making elements visible
            TransitionManager.beginDelayedTransition(transitionFrame)
        }
        showing.forEach { it.first.visibility = View.VISIBLE }
    }

    /**
     * ERROR halves the alpha of the header and info views to give the dimmed error look; NORMAL
     * and EMPTY restore full opacity.
     */
    private fun applyBottomState(state: BottomState) {
        val opaque = if (state == BottomState.ERROR) 0.5f else 1.0f
        infoEncrypted.alpha = opaque;
        destinationIcon.alpha = opaque;
        destinationName.alpha = opaque;
        progressInfo.alpha = opaque;
        progressBar.alpha = opaque;
        backupStateInfo.alpha = opaque;
        infoFrames.alpha = opaque;
        captionDate.alpha = opaque;
        captionSize.alpha = opaque;
        date.alpha = opaque;
        size.alpha = opaque;

        // Overrides the value set above: the encryption badge is also dimmed while ON_WORK, so
        // ON_WORK with NORMAL leaves every other view at 1.0 and the badge at 0.5.
        infoEncrypted.alpha =
            if (backupCardState != BackupCardState.ON_WORK && state != BottomState.ERROR) {
                1f
            } else {
                0.5f
            }

        // Each bottom frame is visible only when it matches the requested state and the card has a
        // click listener; with no listener, all three stay invisible.
        actionButton.visibility =
            if (state != BottomState.NORMAL || !actionable) View.INVISIBLE else View.VISIBLE
        bottomFrameError.visibility =
            if (state != BottomState.ERROR || !actionable) View.INVISIBLE else View.VISIBLE
        bottomFrameEmpty.visibility =
            if (state != BottomState.EMPTY || !actionable) View.INVISIBLE else View.VISIBLE
        // updateActionButton calls this after any disableButton call, so this line decides the
        // final settings-icon visibility: shown for every non-EMPTY state when actionable.
        if (backupCardState != BackupCardState.EMPTY && actionable) {
            showSettingsIcon();
        } else {
            hideSettingsIcon();
        }
    }

    /**
     * The three bottom layouts: the action button, the error frame with description and button,
     * and the empty-card button.
     */
    enum class BottomState {
        NORMAL,
        ERROR,
        EMPTY
    }

    /**
     * Loads the drawable with the current theme (the !! throws if the resource cannot be loaded)
     * and applies the colour with SRC_IN, so the colour replaces the icon's own colours inside its
     * shape.
     */
    private fun getTintedDrawable(id: Int, tint: Int): Drawable {
        val drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, id, context.theme)!!
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, tint)
        androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    /**
     * Prefix for log lines; falls back to "No DID" when no destination item is bound.
     */
    private fun destinationId(): String {
        return backupItem?.item?.id ?: "No DID"
    }

    //region UPDATE FUNCTIONS
    private fun updateCardBackground() {
        // IDLE, EMPTY and ON_WORK use the active artwork; every other state, including PAUSED and
        // UNDEFINED, uses the error artwork. With no bound item, both helpers return the
        // empty-card drawable.
        val backgroundRes =
            when (backupCardState) {
                BackupCardState.IDLE,
                BackupCardState.EMPTY,
                BackupCardState.ON_WORK -> getCardActiveDrawable()
                BackupCardState.ERROR_DISCONNECT,
                BackupCardState.ERROR_NO_SUITABLE_CONNECTION,
                BackupCardState.ERROR_UNAUTHORIZED,
                BackupCardState.ERROR_ACCOUNT_BLOCKED,
                BackupCardState.ERROR_NEED_PASSWORD,
                BackupCardState.ERROR_WITH_INFO,
                BackupCardState.ERROR_NO_DATA_SELECTED,
                BackupCardState.ERROR_NO_PERMISSIONS,
                BackupCardState.ERROR_WITH_OUT_INFO,
                BackupCardState.PAUSED,
                BackupCardState.DEVICE_QUOTA_EXCEEDED,
                BackupCardState.STORAGE_QUOTA_EXCEEDED,
                BackupCardState.ERROR_SERVER_ERROR,
                BackupCardState.UNDEFINED -> getCardErrorDrawable();
            }
        // Reduces to "skip only when ON_WORK and the drawable is unchanged": repeated ON_WORK
        // redraws for a LOCAL destination set the computer drawable once, while any other state
        // resets the image on every call.
        if ((currentCardDrawable != backgroundRes && backupCardState === BackupCardState.ON_WORK) || backupCardState !== BackupCardState.ON_WORK) {
            background.setImageResource(backgroundRes)
            currentCardDrawable = backgroundRes;
        }
        // The background image animation runs only while ON_WORK; any other state stops it.
        if (backupCardState == BackupCardState.ON_WORK) {
            AnimationUtils2.startImageAnimation(background)
        } else {
            AnimationUtils2.stopImageAnimation(background)
        }
    }

    private fun updateActionButton() {
        // Captured before enableButton clears the flag, so ERROR_DISCONNECT can bring back the
        // disabled-with-progress look that was active before this redraw.
        val wasDisabled = inDisabledStateWithProgress
        // Each redraw starts from enabled buttons with no compound icons, and each branch then
        // adds what its state needs.
        enableButton();
        actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        errorButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        when (backupCardState) {
            BackupCardState.UNDEFINED -> {
                // The skeleton card gets disabled buttons without the progress frame, and all
                // button texts and the error image are emptied.
                disableButton(false)
                actionButton.text = "";
                errorButton.text = "";
                errorAction.setImageDrawable(null)
                applyBottomState(BottomState.NORMAL)
            }

            BackupCardState.IDLE -> {
                actionButton.text = context.resources.getString(R.string.card_action_button_backup);
                applyBottomState(BottomState.NORMAL)
            }

            BackupCardState.EMPTY -> {
                applyBottomState(BottomState.EMPTY)
            }

            BackupCardState.PAUSED -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_resume)
                // The next start time is fetched on the io scheduler and written on the main
                // thread, so the description appears after the rest of the paused card; an empty
                // result uses the "no job" text inside the same paused message.
                this.getNextStartTime()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        val nextStartTime = result.orNull()
                            ?: context.getString(R.string.card_description_paused_no_job)
                        errorDescription.text = context.resources.getString(R.string.card_description_paused, nextStartTime);
                    }
                errorAction.setImageResource(R.drawable.ic_error_open)
                applyBottomState(BottomState.ERROR)
            }

            BackupCardState.ON_WORK -> {
                // A MIGRATION process offers only stop; other work offers pause, with a drop-down
                // arrow icon, when settings allow pausing, and stop otherwise.
                if (this.taskType == ProcessController.ProcessType.MIGRATION) {
                    actionButton.text = context.resources.getString(R.string.card_action_button_stop)
                } else {
                    if (settingsInteractor.isPauseAllowed()) {
                        actionButton.text = context.resources.getString(R.string.card_action_button_pause);
                        actionButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getTintedDrawable(R.drawable.ic_drop_12px, accentIconColor),
                            null
                        )
                    } else {
                        actionButton.text = context.resources.getString(R.string.card_action_button_stop)
                    }
                }
                applyBottomState(BottomState.NORMAL)
            }

            BackupCardState.ERROR_DISCONNECT -> {
                // Restores the disabled-with-progress mode if the card was in it before this
                // redraw.
                if (wasDisabled) this.disableButton(true)
                // The texts depend on the destination kind; for a type other than CLOUD or LOCAL,
                // the error texts and image keep the values from the previous state.
                when (backupItem?.item?.type) {
                    DestinationType.CLOUD -> {
                        errorButton.text =
                            context.resources.getString(R.string.card_action_button_reconnect_cloud)
                        errorDescription.text =
                            context.resources.getString(
                                R.string.card_description_disconnect_cloud,
                                context.resources.getString(R.string.branded_cloud_name)
                            );
                        errorAction.setImageResource(R.drawable.ic_error_open)
                    }

                    DestinationType.LOCAL -> {
                        errorButton.text =
                            context.resources.getString(R.string.card_action_button_reconnect_local);
                        errorDescription.text =
                            context.resources.getString(R.string.card_description_disconnect_local);
                        errorAction.setImageResource(R.drawable.ic_error_info)
                    }
                    else -> {
                        //do nothing
                    }
                }
                applyBottomState(BottomState.ERROR)
            }
            BackupCardState.ERROR_SERVER_ERROR -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                errorDescription.text = context.getString(R.string.card_description_server_error)
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }
            BackupCardState.ERROR_UNAUTHORIZED -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                errorDescription.text = context.getString(R.string.card_description_unauthorized);
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }
            BackupCardState.ERROR_ACCOUNT_BLOCKED -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                errorDescription.text = context.getString(R.string.card_description_account_blocked);
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }
            BackupCardState.ERROR_NO_SUITABLE_CONNECTION -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                errorDescription.text =
                    context.getString(R.string.card_description_no_suitable_connection);
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }

            BackupCardState.ERROR_NEED_PASSWORD -> {
                errorButton.text =
                    context.resources.getString(R.string.card_action_button_enter_password);
                errorDescription.text = context.resources.getString(R.string.card_description_no_password);
                errorAction.setImageResource(R.drawable.ic_error_open)
                applyBottomState(BottomState.ERROR)
            }

            BackupCardState.ERROR_WITH_INFO -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                // This state alone adds an attention icon at the start of the error button.
                errorButton.setCompoundDrawablesWithIntrinsicBounds(
                    getTintedDrawable(
                        R.drawable.ic_attention_outline_24px,
                        accentIconColor
                    ), null, null, null
                )
                errorDescription.text =
                    context.resources.getString(R.string.card_description_error_with_info);
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }

            BackupCardState.ERROR_NO_DATA_SELECTED -> {
                errorButton.text =
                    context.resources.getString(R.string.card_action_button_choose_data);
                errorDescription.text = context.resources.getString(R.string.card_description_no_data);
                errorAction.setImageResource(R.drawable.ic_error_open)
                applyBottomState(BottomState.ERROR)
            }

            BackupCardState.ERROR_NO_PERMISSIONS -> {
                errorButton.text =
                    context.resources.getString(R.string.card_action_button_edit_settings);
                errorDescription.text =
                    context.resources.getString(R.string.card_description_no_permissions);
                errorAction.setImageResource(R.drawable.ic_error_open)
                applyBottomState(BottomState.ERROR)
            }

            BackupCardState.ERROR_WITH_OUT_INFO -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                errorDescription.text =
                    context.resources.getString(R.string.card_description_error_without_info)
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }
            BackupCardState.DEVICE_QUOTA_EXCEEDED -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                errorDescription.text = context.getString(R.string.card_description_device_quota_exceeded);
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }
            BackupCardState.STORAGE_QUOTA_EXCEEDED -> {
                errorButton.text = context.resources.getString(R.string.card_action_button_info)
                errorDescription.text = context.getString(R.string.card_description_quota_exceeded);
                errorAction.setImageResource(R.drawable.ic_error_info)
                applyBottomState(BottomState.ERROR)
            }
        }
    }

    private fun updateDestinationIcon() {
        // Starts from the skeleton circle, which UNDEFINED keeps; EMPTY shows the add-backup icon,
        // and the remaining states pick a computer or cloud icon by destination type, falling back
        // to the skeleton when the type is unknown.
        var icon = R.drawable.skeleton_circle;
        with(backupCardState) {
            when (this) {
                BackupCardState.UNDEFINED -> {}
                BackupCardState.IDLE,
                BackupCardState.ON_WORK -> icon =
                    when (backupItem?.item?.type) {
                        DestinationType.LOCAL -> R.drawable.ic_pc_48px
                        DestinationType.CLOUD -> R.drawable.ic_cloud_48
                        else -> R.drawable.skeleton_circle
                    }
                BackupCardState.EMPTY -> icon = R.drawable.ic_addbackup_48;
                BackupCardState.ERROR_DISCONNECT,
                BackupCardState.ERROR_NO_SUITABLE_CONNECTION,
                BackupCardState.ERROR_UNAUTHORIZED,
                BackupCardState.ERROR_ACCOUNT_BLOCKED,
                BackupCardState.ERROR_NEED_PASSWORD,
                BackupCardState.ERROR_WITH_INFO,
                BackupCardState.ERROR_NO_DATA_SELECTED,
                BackupCardState.ERROR_NO_PERMISSIONS,
                BackupCardState.ERROR_WITH_OUT_INFO,
                BackupCardState.PAUSED,
                BackupCardState.DEVICE_QUOTA_EXCEEDED,
                BackupCardState.STORAGE_QUOTA_EXCEEDED,
                BackupCardState.ERROR_SERVER_ERROR ->
                    icon = when (backupItem?.item?.type) {
                        DestinationType.LOCAL -> R.drawable.ic_pc_48px
                        DestinationType.CLOUD -> R.drawable.ic_cloud_48
                        else -> R.drawable.skeleton_circle
                    };
            }
        }
        // Icons of error and paused cards are tinted with the tertiary colour; UNDEFINED, IDLE,
        // EMPTY and ON_WORK use the primary text colour.
        val tint = when(backupCardState) {
            BackupCardState.UNDEFINED,
            BackupCardState.IDLE,
            BackupCardState.EMPTY,
            BackupCardState.ON_WORK -> primaryTextColor
            BackupCardState.ERROR_DISCONNECT,
            BackupCardState.ERROR_NO_SUITABLE_CONNECTION,
            BackupCardState.ERROR_UNAUTHORIZED,
            BackupCardState.ERROR_ACCOUNT_BLOCKED,
            BackupCardState.ERROR_NEED_PASSWORD,
            BackupCardState.ERROR_WITH_INFO,
            BackupCardState.ERROR_NO_DATA_SELECTED,
            BackupCardState.ERROR_NO_PERMISSIONS,
            BackupCardState.ERROR_WITH_OUT_INFO,
            BackupCardState.PAUSED,
            BackupCardState.DEVICE_QUOTA_EXCEEDED,
            BackupCardState.STORAGE_QUOTA_EXCEEDED,
            BackupCardState.ERROR_SERVER_ERROR ->
                tertiaryTextColor;
        }
        destinationIcon.setImageResource(icon)
        destinationIcon.imageTintList = ColorStateList.valueOf(tint);
    }

    private fun updateNames() {
        when (backupCardState) {
            // UNDEFINED shows blank names on skeleton bars; any other state shows the item's name
            // and address and removes the skeleton backgrounds.
            BackupCardState.UNDEFINED -> {
                destinationName.text = "";
                destinationName.setBackgroundResource(R.drawable.skeleton_round_rect_primary)
                sourceName.text = "";
                sourceName.setBackgroundResource(R.drawable.skeleton_round_rect_primary)
            }
            else -> {
                destinationName.text = backupItem?.item?.name ?: "";
                destinationName.background = null
                sourceName.text = backupItem?.item?.address;
                sourceName.background = null
            }
        }
    }

    /**
     * If returns false, state has changed to error and interrupted method execution;
     */
    private fun updateBackupStateInfo(): Boolean {
        // Set only in the ERROR_WITH_OUT_INFO branch, when the error's FailureReason maps to a
        // more specific card state.
        var errorStateOverride: BackupCardState? = null;
        val backupStateString: String?;
        val backupStatePix: Int?;

        when (backupCardState) {
            BackupCardState.UNDEFINED -> {
                backupStateString = null;
                backupStatePix = null;
            }
            BackupCardState.IDLE -> {
                // The pending-permission flag takes priority over the pending item count.
                if (storageStatus == FailureReason.PERM_REQUIRED) {
                    backupStateString = context.getString(R.string.backup_card_info_check_settings)
                    backupStatePix = R.drawable.ic_attention_16;
                } else if (backupItem?.storageItem?.pendingItemsCount == 0L) {
                    backupStateString = context.getString(R.string.backup_card_info_up_to_date)
                    backupStatePix = R.drawable.ic_ok_16;
                } else {
                    backupStateString = context.getString(
                        R.string.backup_card_info_outdated,
                        backupItem?.storageItem?.pendingItemsCount
                    )
                    backupStatePix = R.drawable.ic_attention_16;
                }
            }
            BackupCardState.EMPTY, BackupCardState.ON_WORK -> {
                backupStateString = null;
                backupStatePix = null;
            }
            BackupCardState.ERROR_DISCONNECT,
            BackupCardState.ERROR_NO_SUITABLE_CONNECTION -> {
                backupStateString = context.getString(R.string.backup_card_info_no_connection)
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.ERROR_UNAUTHORIZED,
            BackupCardState.ERROR_ACCOUNT_BLOCKED -> {
                backupStateString = context.getString(R.string.backup_card_info_unauthorized)
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.ERROR_NEED_PASSWORD -> {
                backupStateString = context.getString(R.string.backup_card_info_no_password)
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.ERROR_WITH_INFO -> {
                backupStateString = "***"
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.ERROR_NO_DATA_SELECTED -> {
                backupStateString = context.getString(R.string.backup_card_info_no_data_selected)
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.ERROR_NO_PERMISSIONS -> {
                backupStateString = context.getString(R.string.backup_card_info_no_permissions)
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.ERROR_WITH_OUT_INFO -> {
                // With no recorded error, the caption is an empty string; since that is not null,
                // showBackupState still switches to the STATE frame and shows the attention icon.
                val error = taskError?.error;
                if (error == null) {
                    backupStateString = "";
                } else {
                    // The error is wrapped into a description whose FailureReason picks the
                    // override below; reasons that are not listed keep ERROR_WITH_OUT_INFO with
                    // the no-connection caption.
                    val errorDescription = ErrorMessageFactory.wrapThrowable(context, error);
                    backupStateString = context.getString(R.string.backup_card_info_no_connection)
                    when (errorDescription.reason) {
                        FailureReason.UNAUTHORIZED -> errorStateOverride =
                            BackupCardState.ERROR_UNAUTHORIZED;
                        FailureReason.ACCOUNT_BLOCKED -> errorStateOverride =
                            BackupCardState.ERROR_ACCOUNT_BLOCKED;
                        FailureReason.NO_CONNECTION -> errorStateOverride =
                            BackupCardState.ERROR_DISCONNECT;
                        FailureReason.NO_SUITABLE_CONNECTION -> errorStateOverride =
                            BackupCardState.ERROR_NO_SUITABLE_CONNECTION;
                        FailureReason.SERVER_ERROR -> errorStateOverride =
                            BackupCardState.ERROR_SERVER_ERROR;
                        FailureReason.DEVICE_QUOTA_EXCEEDED -> errorStateOverride =
                            BackupCardState.DEVICE_QUOTA_EXCEEDED;
                        FailureReason.STORAGE_QUOTA_EXCEEDED -> errorStateOverride =
                            BackupCardState.STORAGE_QUOTA_EXCEEDED;
                        else -> {}
                    }
                }
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.PAUSED -> {
                backupStateString = context.getString(R.string.backup_card_info_paused)
                backupStatePix = R.drawable.ic_pause_16;
            }
            BackupCardState.DEVICE_QUOTA_EXCEEDED -> {
                backupStateString = context.getString(R.string.backup_card_info_device_quota)
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.STORAGE_QUOTA_EXCEEDED -> {
                backupStateString = context.getString(R.string.backup_card_info_quota)
                backupStatePix = R.drawable.ic_attention_16;
            }
            BackupCardState.ERROR_SERVER_ERROR -> {
                backupStateString = "";
                backupStatePix = R.drawable.ic_attention_16;
            }
        }
        // On an override, the state is replaced and the whole card is redrawn, and false tells
        // refreshAll to abandon its own pass so the stale state is not drawn. The nested pass has
        // a state other than ERROR_WITH_OUT_INFO, so it does not override again. For example,
        // SERVER_ERROR becomes ERROR_SERVER_ERROR, which shows an empty caption with the attention
        // icon.
        if (errorStateOverride != null) {
            backupCardState = errorStateOverride;
            refreshAll();
            return false;
        }
        showBackupState(backupStateString, backupStatePix);
        return true;
    }

    /**
     * Chooses the frame for the state and fills the caption row. In refreshAll it runs after
     * updateBackupStateInfo, so its showFrame call decides the final frame: for example,
     * ERROR_WITH_INFO ends on INFO although no STATE frame was requested for it.
     */
    private fun updateCaptions() {
        when (backupCardState) {
            BackupCardState.UNDEFINED -> {
                showFrame(FrameType.INFO);
                captionDate.text = "";
                captionDate.setBackgroundResource(R.drawable.skeleton_round_rect_secondary)
                captionSize.visibility = View.VISIBLE;
                captionSize.text = "";
                captionSize.setBackgroundResource(R.drawable.skeleton_round_rect_secondary)
                date.visibility = View.INVISIBLE;
                size.visibility = View.INVISIBLE;
            }
            BackupCardState.EMPTY -> {
                showFrame(FrameType.EMPTY);
                captionDate.text = null;
                captionDate.background = null
                captionSize.text = null;
                captionSize.background = null
                date.visibility = View.INVISIBLE;
                size.visibility = View.INVISIBLE;
            }
            BackupCardState.ERROR_WITH_INFO -> {
                showFrame(FrameType.INFO);
                captionDate.text = context.getString(R.string.backup_card_last_upload_caption)
                captionDate.background = null
                captionSize.text = context.getString(R.string.backup_card_size_caption)
                captionSize.background = null
                updateDetailCaptions(null)
            }
            BackupCardState.ON_WORK -> {
                // Migration work shows the migration frame, whose text is set only in the PROGRESS
                // stage and is cleared otherwise; other work shows the help frame, which includes
                // the progress frame.
                if (this.taskType == ProcessController.ProcessType.MIGRATION) {
                    showFrame(FrameType.MIGRATION);
                    migrationFrameText.text = when(this.taskStage) {
                        ProcessController.ProcessState.PROGRESS -> context.getString(R.string.backup_card_backup_migration_message)
                        else -> null
                    };
                } else {
                    showFrame(FrameType.HELP);
                }
                captionDate.text = context.getString(R.string.backup_card_speed_caption)
                captionDate.background = null
                captionSize.text = "";
                captionSize.background = null
                date.visibility = View.VISIBLE;
                size.visibility = View.VISIBLE;
                updateDetailCaptions(null)
            }
            else -> {
                showFrame(FrameType.STATE);
                captionDate.text = context.getString(R.string.backup_card_last_upload_caption)
                captionDate.background = null
                captionSize.text = context.getString(R.string.backup_card_size_caption)
                captionSize.background = null
                date.visibility = View.VISIBLE;
                size.visibility = View.VISIBLE;
                // States that reach here, such as IDLE, PAUSED and most errors, show the last
                // stored backup's date and size.
                updateDetailCaptions(backupItem?.storageItem)
            }
        }
        val backup = backupItem?.storageItem;
        // The badge drawable is loaded only when the badge turns visible, so repeated redraws of
        // an encrypted backup do not reload it; GONE frees its layout space otherwise.
        if (backup?.encrypted == true) {
            if (infoEncrypted.visibility != View.VISIBLE) {
                infoEncrypted.visibility = View.VISIBLE;
                infoEncrypted.setCompoundDrawablesWithIntrinsicBounds(
                    getTintedDrawable(
                        R.drawable.ic_encryption_card_12px,
                        primaryIconColor
                    ), null, null, null
                )
            }
        } else {
            infoEncrypted.visibility = View.GONE;
        }
    }

    /**
     * Fills the progress text and bar. EMPTY leaves them untouched; IDLE and most error states
     * show account storage usage through resetProgress; connection and authorization errors show
     * an offline text; ON_WORK shows the live progress of the running process.
     */
    private fun updateProgressInfo() {
        when (backupCardState) {
            BackupCardState.UNDEFINED -> {
                progressInfo.visibility = View.INVISIBLE;
                setProgressBarEnabled(false);
                setProgressBar(null, null)
            }
            BackupCardState.IDLE -> resetProgress()
            BackupCardState.EMPTY -> {
            }
            BackupCardState.ON_WORK -> {
                progressInfo.visibility = View.VISIBLE;
                // Enabling the bar and its text makes the mode-switching tap handler active; the
                // other branches disable them.
                setProgressBarEnabled(true)
                taskError?.let { lastProgressTaskData ->
                    val currentEnd = lastProgressTaskData.endTime
                    val duration = lastProgressTaskData.duration
                    when (taskType) {
                        ProcessController.ProcessType.HASHES -> {
                            setProgressBar(null, null)
                            progressInfo.text = context.getString(
                                R.string.backup_card_progress_hashes_progress,
                                currentEnd
                            )

                        }
                        ProcessController.ProcessType.ANALYZE -> {
                            setProgressBar(null, null)
                            // Kinds without a name string, or a missing statistic, fall back to
                            // the analyze no-progress text.
                            val resourceKindNameResId = when (lastProgressTaskData.resource) {
                                ResourceKind.Calendars -> R.string.backup_card_progress_resource_type_calendars
                                ResourceKind.Contacts -> R.string.backup_card_progress_resource_type_contacts
                                ResourceKind.Messages -> R.string.backup_card_progress_resource_type_messages
                                ResourceKind.Videos -> R.string.backup_card_progress_resource_type_videos
                                ResourceKind.Photos -> R.string.backup_card_progress_resource_type_photos
                                else -> null
                            }
                            val progress = lastProgressTaskData.resource?.let {
                                lastProgressTaskData.getStatistic(it)
                            }
                            progressInfo.text =
                                if (resourceKindNameResId == null || progress == null) {
                                    context.getString(R.string.backup_card_progress_analyze_no_progress)
                                } else {
                                    context.resources.getQuantityString(
                                        R.plurals.backup_card_progress_analyze_progress,
                                        progress.transferredBytes.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                                        context.getString(resourceKindNameResId),
                                        progress.transferredBytes,
                                        progress.totalSize
                                    )
                                }
                        }
                        ProcessController.ProcessType.BACKUP -> {
                            when (progressMode) {
                                ItemSizeMode.ITEMS -> {
                                    // Taking the larger value keeps the shown total from falling
                                    // below the done count: endTime 120 with duration 100 shows
                                    // 120 of 120 and a full bar.
                                    val totalToShow = Math.max(duration, currentEnd);
                                    val minToShow = currentEnd;
                                    setProgressBar(minToShow, totalToShow)
                                    progressInfo.text =
                                        context.getString(
                                                R.string.backup_card_progress_backup_type_items,
                                            minToShow,
                                            totalToShow
                                        )
                                }
                                ItemSizeMode.ITEMS_WITH_CURRENT_ITEM_SIZE -> {
                                    val totalToShow = Math.max(duration, currentEnd);
                                    val minToShow = currentEnd;
                                    setProgressBar(minToShow, totalToShow)
                                    // Statistics for the item currently being sent. Their size is
                                    // added to the text only when progress exceeds 10 * 1024 *
                                    // 1024 = 10,485,760 bytes; smaller items show counts alone.
                                    val currentProgress =
                                        lastProgressTaskData.firstErrorStatistic
                                    if (currentProgress != null) {
                                        val resource = currentProgress.message;
                                        val total = currentProgress.sentBytes;
                                        val progress = currentProgress.progress
                                        progressInfo.text =
                                            if (progress <= 10 * 1024 * 1024) {
                                                context.getString(
                                                    R.string.backup_card_progress_backup_type_items,
                                                    minToShow,
                                                    totalToShow
                                                )
                                            } else {
                                                // Both sizes are formatted with formatFileSize:
                                                // sentBytes first, then the progress value.
                                                context.getString(
                                                    R.string.backup_card_progress_backup_type_items_size,
                                                    minToShow,
                                                    totalToShow,
                                                    Formatter.formatFileSize(context, total),
                                                    Formatter.formatFileSize(context, progress)
                                                )
                                            }
                                    } else {
                                        // Without per-item statistics, a zero total shows the
                                        // no-progress text instead of "0 of 0".
                                        progressInfo.text =
                                            if (totalToShow == 0L) {
                                                context.getString(R.string.backup_card_progress_backup_no_progress)
                                            } else {
                                                context.getString(
                                                    R.string.backup_card_progress_backup_type_items,
                                                    minToShow,
                                                    totalToShow
                                                )
                                            }
                                    }
                                }
                                ItemSizeMode.SIZE -> {
                                    // In size mode the pair supplies the done bytes (first) and
                                    // the total bytes (second), and the bar uses them directly.
                                    val totals = lastProgressTaskData.totals;
                                    val totalToShow = totals.second;
                                    val currentToShow = totals.first;
                                    setProgressBar(currentToShow, totalToShow)
                                    progressInfo.text =
                                        context.getString(
                                            R.string.backup_card_progress_backup_type_size,
                                            Formatter.formatFileSize(context, currentToShow),
                                            Formatter.formatFileSize(context, totalToShow)
                                        )

                                }
                                else -> {}
                            }
                        }
                        else -> {
                            setProgressBar(null, null)
                            progressInfo.text = "";
                        }
                    }
                    // Logs every ON_WORK progress render with the process type and both counters.
                    timber.log.Timber.i(
                        destinationId()
                                + ", on work " + this.taskType + " progress = {" + lastProgressTaskData.endTime + "-" + lastProgressTaskData.duration + "}"
                    )
                } ?: kotlin.run {
                    setProgressBar(null, null)
                    progressInfo.text =
                        when (taskType) {
                            ProcessController.ProcessType.BACKUP -> context.getString(R.string.backup_card_progress_backup_no_progress)
                            ProcessController.ProcessType.HASHES -> context.getString(R.string.backup_card_progress_hashes_no_progress)
                            ProcessController.ProcessType.ANALYZE -> context.getString(R.string.backup_card_progress_analyze_no_progress)
                            ProcessController.ProcessType.MIGRATION -> {
                                if (taskStage == ProcessController.ProcessState.PROGRESS) {
                                    context.getString(
                                        R.string.backup_card_progress_migration
                                    );
                                } else {
                                    context.getString(
                                        R.string.backup_card_progress_migration_no_progress
                                    );
                                }
                            }
                            else -> ""
                        }
                }
            }
            BackupCardState.ERROR_DISCONNECT,
            BackupCardState.ERROR_NO_SUITABLE_CONNECTION,
            BackupCardState.ERROR_UNAUTHORIZED,
            BackupCardState.ERROR_ACCOUNT_BLOCKED -> {
                // Connection and authorization failures keep the text visible with the offline
                // message and a disabled, indeterminate bar.
                progressInfo.visibility = View.VISIBLE;
                progressInfo.text = context.getString(R.string.backup_card_info_offline)
                setProgressBarEnabled(false)
                setProgressBar(null, null)
            }
            BackupCardState.ERROR_NEED_PASSWORD,
            BackupCardState.ERROR_WITH_INFO,
            BackupCardState.ERROR_NO_DATA_SELECTED,
            BackupCardState.ERROR_NO_PERMISSIONS,
            BackupCardState.ERROR_WITH_OUT_INFO,
            BackupCardState.PAUSED,
            BackupCardState.DEVICE_QUOTA_EXCEEDED,
            BackupCardState.STORAGE_QUOTA_EXCEEDED,
            BackupCardState.ERROR_SERVER_ERROR -> resetProgress()
        }
    }
    //endregion

    private fun getCardActiveDrawable(): Int {
        // A null type means no bound item and selects the empty-card artwork; LOCAL selects the
        // computer artwork, and any other type selects the cloud artwork.
        return when (backupItem?.item?.type) {
            null -> R.drawable.card_background_empty_active
            DestinationType.LOCAL -> R.drawable.card_background_computer_active
            else -> R.drawable.card_background_cloud_active
        }
    }

    private fun getCardErrorDrawable(): Int {
        return when (backupItem?.item?.type) {
            null -> R.drawable.card_background_empty_active
            DestinationType.LOCAL -> R.drawable.card_background_computer_error
            else -> R.drawable.card_background_cloud_error
        }
    }

    private fun getNextStartTime(): Single<Result<String>> {
        // Formats the engine's Long result as a Date in dateFormat; with no bound item, it returns
        // a Single holding an empty Result without calling the engine.
        return backupItem?.item?.id?.let { destinationId ->
            continuousBackupEngine
                .fetchBackupInfo(destinationId)
                .map { result ->
                    result.map { dateFormat.format(Date(it)) }
                };
        } ?: Single.just(None<String>());
    }

    private fun updateDetailCaptions(bckp: BackupInfo?) {
        // Three cases: live work (speed or nothing), a stored backup (date and size), or nothing
        // known (the unknown placeholder in the tertiary colour).
        if (backupCardState == BackupCardState.ON_WORK) {
            when (this.taskType) {
                // Hash and analyze work have no speed or size to show, so both label and value
                // pairs are hidden.
                ProcessController.ProcessType.HASHES,
                ProcessController.ProcessType.ANALYZE -> {
                    captionDate.visibility = View.INVISIBLE;
                    date.visibility = View.INVISIBLE;
                    captionSize.visibility = View.INVISIBLE;
                    size.visibility = View.INVISIBLE;
                }
                else -> {
                    captionDate.visibility = View.VISIBLE;
                    date.visibility = View.VISIBLE;
                    captionSize.visibility = View.INVISIBLE;
                    size.visibility = View.INVISIBLE;
                    size.text = null
                    // The tracker speed goes into the date slot; a missing tracker or negative
                    // speed shows the unknown-speed text, and any other value is formatted with
                    // formatFileSize inside the speed string.
                    val progressByte = backupItem?.item?.provider?.tracker?.speed ?: -1L
                    date.text = if (progressByte < 0) {
                        context.getString(R.string.backup_card_info_speed_unknown)
                    } else {
                        context.getString(
                            R.string.backup_card_info_speed,
                            Formatter.formatFileSize(context, progressByte)
                        )
                    }
                }
            }
            date.setTextColor(secondaryTextColor)
            size.setTextColor(secondaryTextColor)
        } else if (bckp != null && bckp.backupId != -1L) {
            val dateDisplayable = DateFormatter.formatDate(bckp.commitTime)
            // A commit time that DateFormatter cannot format hides the date label and shows the
            // incomplete-upload text.
            if (dateDisplayable != null) {
                captionDate.visibility = View.VISIBLE;
                date.text = dateDisplayable
            } else {
                captionDate.visibility = View.INVISIBLE;
                date.text = context.getString(R.string.backup_card_last_upload_incomplete)
            }
            val bckpSize = bckp.archiveSize;
            // A zero archive size hides the size label and value instead of showing "0 B".
            if (bckpSize == 0L) {
                captionSize.visibility = View.INVISIBLE;
                size.visibility = View.INVISIBLE;
            } else {
                captionSize.visibility = View.VISIBLE;
                size.visibility = View.VISIBLE;
                size.text = Formatter.formatFileSize(context, bckpSize)
            }
            date.setTextColor(secondaryTextColor)
            size.setTextColor(secondaryTextColor)
        } else {
            captionDate.visibility = View.VISIBLE;
            date.text = context.getString(R.string.backup_card_date_unknown_caption)
            captionSize.visibility = View.VISIBLE;
            size.visibility = View.VISIBLE;
            size.text = context.getString(R.string.backup_card_date_unknown_caption)
            date.setTextColor(tertiaryTextColor)
            size.setTextColor(tertiaryTextColor)
        }
    }

    /**
     * The bar's max is its current pixel width, so progress equals min / max scaled to pixels:
     * width 400, min 30, max 120 gives 0.25 * 400 = 100. A zero max makes the float division NaN
     * (0 / 0, rounded to 0) or infinity. It returns the width, or -1 after switching to the
     * indeterminate mode.
     */
    private fun setProgressBar(min: Long?, max: Long?): Int {
        progressBar.visibility = View.VISIBLE;
        if (min != null && max != null) {
            progressBar.isIndeterminate = false;
            val width = progressBar.width;
            val progress = Math.round((min.toFloat() / max) * width)
            progressBar.max = width;
            progressBar.progress = progress;
            return width;
        } else {
            progressBar.isIndeterminate = true;
            return -1;
        }
    }

    /**
     * Period of the self-reposting full refresh loop: one minute.
     */
    private val refreshIntervalMillis = TimeUnit.MINUTES.toMillis(1);
    /**
     * Handler bound to the looper of the thread that builds the view; both the immediate post and
     * the one-minute delayed posts of refreshRunnable go through it.
     */
    private val handler = Handler();
    private val refreshRunnable = Runnable { scheduleDelayedRefresh() }

    /**
     * A null value is ignored. A non-negative total clamps the used amount to it, so 12 GB used of
     * 10 GB is shown as 10 GB of 10 GB with a full bar; a negative total clears the text and
     * leaves the bar as it was.
     */
    private fun updateAccountUsage(accountInfo: AccountInfo?) {
        if (accountInfo == null) return
        if (accountInfo.storageQuota != null) {
            val total: Long = accountInfo.storageQuota!!.total
            var used: Long = accountInfo.storageQuota!!.used
            if (total >= 0) {
                used = Math.min(used, total)
            }
            if (total >= 0) {
                progressInfo.text = context.getString(
                    R.string.backup_card_account_used_of_fmt,
                    Formatter.formatFileSize(context, used),
                    Formatter.formatFileSize(context, total)
                )
                val width = setProgressBar(used, total)
                val fillRatio = progressBar.progress / width.toFloat()
                if (fillRatio > 0.9) {
                }
            } else {
                progressInfo.text = "";
            }
        }
    }

    /**
     * Turns both the tap target and the enabled look of the bar and its text on or off together;
     * the click listeners set in inflateViews stay attached either way.
     */
    private fun setProgressBarEnabled(enabled: Boolean) {
        progressBar.isClickable = enabled
        progressBar.isEnabled = enabled
        progressInfo.isClickable = enabled;
        progressInfo.isEnabled = enabled;
    }

    // clears the progress and shows the account storage usage instead
    private fun resetProgress() {
        progressInfo.visibility = View.VISIBLE;
        progressInfo.text = "";
        setProgressBarEnabled(false)
        // Leaves a determinate, empty 0-of-0 bar until the first account-info value arrives.
        progressBar.isIndeterminate = false;
        progressBar.max = 0;
        progressBar.progress = 0;
        // The previous subscription is disposed first, so switching destinations leaves only the
        // current provider's storage info updating the bar.
        accountInfoDisposable?.dispose()
        accountInfoDisposable = null
        backupItem?.item?.let {
            // Each emission is posted to the view's message queue before updateAccountUsage
            // touches the views; errors are logged and completion is ignored.
            accountInfoDisposable = it.provider
                .observeEntries(it.storageInfo)
                .subscribe(
                    { value -> post { updateAccountUsage(value) } },
                    {
                        timber.log.Timber.e(
                            destinationId()
                                    + ", watchAccountInfo"
                                    + " error:" + it
                        )
                    },
                    {
                    }
                )
        }
    }

    /**
     * Locks on the view instance, since calls arrive from the sampled subject, the handler loop,
     * resetToIdle, refreshIfPaused and onTaskChanged. The state is derived in three layers, and
     * later layers win: the base state from type and stage, then the exception class of an ERROR
     * stage, then the stored failure reason of an IDLE destination.
     */
    @Synchronized
    private fun applyStateChange(forceRefresh: Boolean = false, skorochnoVChaty: Boolean = false) {
        var newState: BackupCardState;
        when (this.taskType) {
            // UNDEFINED process data keeps the skeleton look.
            ProcessController.ProcessType.UNDEFINED -> newState = BackupCardState.UNDEFINED
            ProcessController.ProcessType.IDLE -> {
                newState = BackupCardState.IDLE

                val pause = backupItem?.storageItem?.pauseType;
                val archiveId = backupItem?.storageItem?.archiveId;
                val hasManualOperationFailure = backupItem?.storageItem?.hasManualOperationFailure() == true;

                // A short or long pause wins over the empty check; with neither a pause nor an
                // archive id and no failed manual operation, the card becomes EMPTY.
                if (pause == PauseType.SHORT || pause == PauseType.LONG) {
                    newState = BackupCardState.PAUSED;
                } else if (archiveId.isNullOrEmpty() && !hasManualOperationFailure) {
                    newState = BackupCardState.EMPTY;
                }
            }
            ProcessController.ProcessType.HASHES, ProcessController.ProcessType.ANALYZE, ProcessController.ProcessType.BACKUP -> {
                when (this.taskStage) {
                    ProcessController.ProcessState.UNDEFINED -> newState = BackupCardState.UNDEFINED
                    ProcessController.ProcessState.IDLE,
                    ProcessController.ProcessState.FINISH,
                    ProcessController.ProcessState.PROGRESS -> newState = BackupCardState.ON_WORK
                    ProcessController.ProcessState.START -> {
                        newState = BackupCardState.ON_WORK
                        // Starting a BACKUP clears a pending permission flag; other process types
                        // leave it set.
                        if (this.taskType == ProcessController.ProcessType.BACKUP) this.storageStatus = FailureReason.NONE
                    }
                    ProcessController.ProcessState.PERMISSIONS_REQUIRED -> {
                        newState = BackupCardState.ON_WORK
                        // Work continues in the ON_WORK look, but the flag makes the next IDLE
                        // card show the check-settings text.
                        this.storageStatus = FailureReason.PERM_REQUIRED
                    }
                    ProcessController.ProcessState.ERROR -> newState = BackupCardState.ERROR_WITH_OUT_INFO
                    else -> newState = BackupCardState.UNDEFINED
                }
            }
            // RESTORE shows the IDLE look; onTaskChanged drops RESTORE updates once the card has a
            // known state.
            ProcessController.ProcessType.RESTORE -> {
                newState = BackupCardState.IDLE
            }
            ProcessController.ProcessType.MIGRATION -> {
                newState = BackupCardState.ON_WORK
            }
            else ->
                newState = BackupCardState.ERROR_WITH_INFO
        }
        // The exception class picks a specific state; other causes stay ERROR_WITH_OUT_INFO, which
        // updateBackupStateInfo may refine by the error's FailureReason.
        if (this.taskType != ProcessController.ProcessType.IDLE && this.taskStage == ProcessController.ProcessState.ERROR) {
            newState = BackupCardState.ERROR_WITH_OUT_INFO
            taskError?.error?.let { cause ->
                when (cause) {
                    is EmptyChoiceException -> newState = BackupCardState.ERROR_NO_DATA_SELECTED;
                    is PermissionsException -> newState = BackupCardState.ERROR_NO_PERMISSIONS;
                    is InvalidArchivePasswordException -> newState = BackupCardState.ERROR_NEED_PASSWORD;
                    is PasswordRequestSkippedException -> newState = BackupCardState.ERROR_NEED_PASSWORD;
                    is BackupException -> {
                        cause.cause?.message
                    }
                    else -> {
                    }
                }
            }
        }
        // For an idle destination, the stored failure reason replaces the state chosen above,
        // including PAUSED and EMPTY: for example, an IDLE item with a SHORT pause and
        // NO_CONNECTION ends as ERROR_DISCONNECT.
        if (this.taskType === ProcessController.ProcessType.IDLE) {
            val itPrev = backupItem?.storageItem?.error
            if (itPrev != null) {
                when (itPrev) {
                    FailureReason.NO_CONNECTION -> newState = BackupCardState.ERROR_DISCONNECT
                    FailureReason.UNAUTHORIZED -> newState = BackupCardState.ERROR_UNAUTHORIZED;
                    FailureReason.ACCOUNT_BLOCKED -> newState = BackupCardState.ERROR_ACCOUNT_BLOCKED;
                    FailureReason.NO_SUITABLE_CONNECTION -> newState =
                        BackupCardState.ERROR_NO_SUITABLE_CONNECTION;
                    FailureReason.NO_PASSWORD -> newState = BackupCardState.ERROR_NEED_PASSWORD;
                    FailureReason.DEVICE_QUOTA_EXCEEDED -> newState =
                        BackupCardState.DEVICE_QUOTA_EXCEEDED;
                    FailureReason.STORAGE_QUOTA_EXCEEDED -> newState =
                        BackupCardState.STORAGE_QUOTA_EXCEEDED;
                    FailureReason.SERVER_ERROR -> newState = BackupCardState.ERROR_SERVER_ERROR;
                    else -> {}
                }
            }
        }
        // A state change, or the skorochnoVChaty flag, posts a full redraw; staying ON_WORK with
        // forceRefresh redraws progress and captions at once; an unchanged state without either
        // flag does nothing.
        val stateChanged = this.backupCardState !== newState;
        val progressUpdated =
            newState === BackupCardState.ON_WORK && forceRefresh;
        if (skorochnoVChaty || stateChanged || progressUpdated) {
            backupCardState = newState;
            if (skorochnoVChaty || stateChanged) {
                // Posting defers the full redraw to the message queue, after this call returns and
                // releases the lock.
                post { refreshAll() }
            } else if (progressUpdated) {
                refreshProgressAndInfo();
            }
        }
    }

    /**
     * Forces a full redraw, then queues itself again one minute later; the loop ends when
     * cancelRefresh removes the pending runnable.
     */
    private fun scheduleDelayedRefresh() {
        applyStateChange(forceRefresh = false, skorochnoVChaty = true)
        refreshScheduled = true;
        handler.postDelayed(refreshRunnable, refreshIntervalMillis);
    }

    /**
     * Lighter redraw for progress ticks: the state, background, icon, names and buttons are left
     * unchanged.
     */
    private fun refreshProgressAndInfo() {
        updateProgressInfo();
        updateCaptions();
    }

    private fun refreshAll() {
        // Order matters: updateBackupStateInfo may swap the state and redraw the card itself, in
        // which case this pass stops. updateCaptions runs last so its frame choice is the one left
        // on screen.
        updateCardBackground();
        if (!updateBackupStateInfo()) return;
        updateDestinationIcon();
        updateNames();
        updateProgressInfo();
        updateActionButton();
        updateCaptions();
    }

    private fun inflateViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Inflated without attaching and then added, so the layout root becomes this FrameLayout's
        // single child.
        val v = LayoutInflater.from(context).inflate(R.layout.widget_backup_card_view, this, false)
        this.addView(v)

        cardView = v.findViewById(R.id.card_view)
        val bcLayout = v.findViewById<ViewGroup>(R.id.root)

        background = v.findViewById(R.id.background)
        settingsIcon = v.findViewById(R.id.settings_icon)
        infoEncrypted = v.findViewById(R.id.info_encrypted)
        headerFrame = v.findViewById(R.id.header_frame)
        destinationIcon = v.findViewById(R.id.destination_icon)
        destinationName = v.findViewById(R.id.destination_name)
        sourceName = v.findViewById(R.id.source_name)
        progressFrame = v.findViewById(R.id.progress_frame)
        progressInfo = v.findViewById(R.id.progress_info)
        progressBar = v.findViewById(R.id.progress_bar)
        stateFrame = v.findViewById(R.id.state_frame)
        backupStateCaption = v.findViewById(R.id.backup_state_caption)
        backupStateInfo = v.findViewById(R.id.backup_state_info)
        transitionFrame = v.findViewById(R.id.transition_frame)
        helpFrame = v.findViewById(R.id.help_frame)
        emptyFrame = v.findViewById(R.id.empty_frame)
        infoFrames = v.findViewById(R.id.info_frames)
        migrationFrame = v.findViewById(R.id.migration_frame)
        migrationFrameText = v.findViewById(R.id.migration_frame_text)
        captionDate = v.findViewById(R.id.info_caption_date)
        captionSize = v.findViewById(R.id.info_caption_size)
        date = v.findViewById(R.id.date)
        size = v.findViewById(R.id.size)

        val bottomFrameNormal = v.findViewById<ConstraintLayout>(R.id.bottom_frame_normal)
        actionButton = v.findViewById(R.id.action_button)

        bottomFrameError = v.findViewById(R.id.bottom_frame_error)
        bottomFrameErrorClickable = v.findViewById(R.id.bottom_frame_error_clickable)
        errorDescription = v.findViewById(R.id.error_description)
        errorButton = Button(context)
        errorAction = v.findViewById(R.id.error_action_image)
        bottomFrameEmpty = v.findViewById(R.id.bottom_frame_empty)
        emptyButton = v.findViewById(R.id.empty_button)

        // tapping the progress switches how the backup progress is displayed
        val clickListener: (View) -> Unit = {
            progressMode = when (progressMode) {
                ItemSizeMode.ITEMS -> ItemSizeMode.ITEMS_WITH_CURRENT_ITEM_SIZE
                ItemSizeMode.ITEMS_WITH_CURRENT_ITEM_SIZE -> ItemSizeMode.SIZE
                else -> ItemSizeMode.ITEMS
            }
            refreshAll()
        }
        progressBar.setOnClickListener(clickListener)
        progressInfo.setOnClickListener(clickListener)
        // The first redraw runs while the state is still UNDEFINED, which shows skeleton
        // placeholders until data arrives.
        refreshAll();
    }

    /**
     * Puts the same tag on the four clickables, so the listener from setOnButtonClickListener
     * reads the same value whichever one is tapped.
     */
    fun setButtonTags(key: Int, tag: Any?) {
        actionButton.setTag(key, tag)
        errorButton.setTag(key, tag)
        bottomFrameErrorClickable.setTag(key, tag)
        emptyButton.setTag(key, tag)
    }

    /**
     * Forces IDLE data and a full redraw. With no bound item, the pause and archive id are null,
     * so applyStateChange derives EMPTY.
     */
    fun resetToIdle() {
        taskType = ProcessController.ProcessType.IDLE;
        taskStage = ProcessController.ProcessState.IDLE;
        this.applyStateChange(skorochnoVChaty = true);
    }

    fun onTaskChanged(o: PremiumObservable, data: Any?, forceRefresh: Boolean) {
        // The cast throws if the observable is not a ProcessController.
        val jobData = o as ProcessController;
        // A restore never changes a card that already shows a state; only an UNDEFINED card
        // accepts it.
        if (jobData.tracker.processType === ProcessController.ProcessType.RESTORE &&
            backupCardState !== BackupCardState.UNDEFINED
        ) {
            return
        }

        // Type and stage are compared by identity and progress by equals; any difference, or
        // forceRefresh, stores the new values.
        val operationChanged = this.taskType !== jobData.tracker.processType;
        val stageChanged = this.taskStage !== jobData.tracker.processState;
        val progressChanged = this.taskError != jobData.tracker.lastProgress;
        if (forceRefresh || operationChanged || stageChanged || progressChanged) {
            taskType = jobData.tracker.processType;
            taskStage = jobData.tracker.processState;
            taskError = jobData.tracker.lastProgress?.copy();
            // Progress changes go through the 250 ms sampled subject, which calls applyStateChange
            // with forceRefresh true. Otherwise the call is direct with forceRefresh false, and
            // skorochnoVChaty carries the caller's forceRefresh, so a stage change redraws only if
            // the state changes, unless a refresh was forced.
            if (progressChanged) {
                progressPublisher.onNext(jobData);
            } else {
                this.applyStateChange(forceRefresh = progressChanged, skorochnoVChaty = forceRefresh);
            }
        }
    }

    /**
     * Regular provider notifications never force a redraw.
     */
    fun onObservableChanged(o: PremiumObservable, data: Any?) {
        onTaskChanged(o, data, false);
    }

    fun onObservableDeleted() {
        timber.log.Timber.v(destinationId() + ", onDelete from observable")
    }

    /**
     * Disables the action and error clickables, while emptyButton keeps its state. With
     * rememberTheState, the card also switches to the PROGRESS frame with an indeterminate bar and
     * the no-progress text at full opacity.
     */
    fun disableButton(rememberTheState: Boolean) {
        timber.log.Timber.v(destinationId() + ", disableButton");
        actionButton.isEnabled = false;
        errorButton.isEnabled = false;
        bottomFrameErrorClickable.isEnabled = false;
        inDisabledState = true;
        inDisabledStateWithProgress = rememberTheState;
        hideSettingsIcon();
        if (rememberTheState) {
            showFrame(FrameType.PROGRESS)
            progressInfo.alpha = 1f;
            progressBar.alpha = 1f;
            progressInfo.text = context.getString(R.string.backup_card_progress_backup_no_progress)
            setProgressBar(null, null)
        }
    }

    fun resetCardElevation() {
        cardView.cardElevation = 0f;
    }

    fun resetCardMargins() {
        // Changes the existing CardView layout params in place; the cast requires a FrameLayout
        // parent for the card inside the inflated layout.
        val lp = cardView.layoutParams as FrameLayout.LayoutParams;
        lp.setMargins(0, 0, 0, 0);
    }

    fun resetCardRadius() {
        cardView.radius = 0f;
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the one-minute refresh loop once the card leaves the window.
        cancelRefresh();
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Called for visibility changes of this view or its ancestors; hiding stops the refresh
        // loop, and becoming visible restarts it at once.
        if (visibility != View.VISIBLE) {
            cancelRefresh();
        } else {
            scheduleRefresh();
        }
    }

    fun enableButton() {
        timber.log.Timber.v(destinationId() + ", enableButton");
        // The skeleton card stays disabled: UNDEFINED leaves the buttons and both disabled flags
        // as they are.
        if (backupCardState !== BackupCardState.UNDEFINED) {
            actionButton.isEnabled = true;
            errorButton.isEnabled = true;
            bottomFrameErrorClickable.isEnabled = true;
            inDisabledState = false;
            inDisabledStateWithProgress = false;
        }
    }

    private fun hideSettingsIcon() {
        settingsIcon.visibility = View.INVISIBLE;
    }

    fun setDestinationItem(newBackupItem: BackupListItem) {

        // Rebinds only when the item or its timestamp differs by equals, so repeated binding of
        // the same data does nothing.
        if (this.backupItem?.item != newBackupItem.item || this.backupItem?.timestamp != newBackupItem.timestamp) {
            this.backupItem = newBackupItem
            newBackupItem.item?.also {
                destinationName.text = it.name
                sourceName.text = it.address;
                // Removing by tag before adding keeps one registration per provider; the current
                // data is then pulled at once so the card does not wait for the next notification.
                it.provider.removeObserver(observerTag);
                it.provider.addObserver(observerTag, this)
                onObservableChanged(it.provider, it.provider.currentData);
                refreshAll();
            } ?: kotlin.run {
                // With no destination item, the card is forced to the IDLE data, which derives the
                // EMPTY card.
                resetToIdle();
            }

        }
    }

    fun setOnButtonClickListener(listener: View.OnClickListener?) {
        // A null listener makes the card non-actionable, which applyBottomState applies on the
        // next redraw by hiding the bottom frames and the settings icon.
        actionable = listener != null;
        actionButton.setOnClickListener(listener)
        errorButton.setOnClickListener(listener)
        bottomFrameErrorClickable.setOnClickListener(listener)
        emptyButton.setOnClickListener(listener)
    }

    fun refreshIfPaused() {
        if (backupCardState === BackupCardState.PAUSED) {
            // The PAUSED check is made now; one second later, a forced full redraw runs whatever
            // the state is by then.
            postDelayed({ applyStateChange(skorochnoVChaty = true, forceRefresh = true) }, 1000);
        }
    }

    override fun update(o: PremiumObservable, arg: Any?) {
        if (o === backupItem?.item?.provider) onObservableChanged(o, arg) // a card rebound to another destination ignores its old one
    }

    /**
     * Provider removal is only logged through onObservableDeleted; the card keeps its current
     * look.
     */
    override fun onRemoved() = onObservableDeleted()
}
