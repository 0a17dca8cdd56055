/*
 * Shows an alert dialog whose texts, buttons, cancel flag, enum id and serializable payload are
 * packed by the companion factories from an AlertDialogParams into the fragment's arguments, then
 * read back lazily by the fragment. onCreateDialog builds the dialog from those values and wires
 * each button and cancellation to the listener property, which picks a receiver anew on every read
 * by asking candidates whether they accept the dialog id. Results arrive through onDialogAction
 * tagged with a ButtonResult. Because onDismiss also reports, a button press reaches the receiver
 * twice: first with its button result, then with ON_DISMISS.
 */
package com.ralrorel.mobile.ui2.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ralrorel.mobile.ui2.FragmentNavigator
import java.io.Serializable

/***
 * DialogFragment implementation that displays configurable alert dialog and delivers result via {@link AlertDialogFragment.AlertDialogListener}
 *
 * Use newInstance() methods to set desired parameters via {@link AlertDialogFragment.AlertDialogParams} and {@link AlertDialogFragment#newInstanceWithBlock).
 *
 * You may tag your dialog with an enum instance via dialogId property.
 *
 * You can use transferData for passing any serializable entity to {@link AlertDialogFragment.AlertDialogListener#onDialogAction(Enum, DialogInterface, ButtonResult, Any?, Serializable?).
 *
 * Implement {@link AlertDialogFragment.AlertDialogListener#acceptsDialogId} to choose which dialogs a listener handles.
 */
open class AlertDialogFragment<E : Enum<*>> : DialogFragment() {

    /**
     * Read once from the arguments; the cast to E is unchecked, so an id of another enum type only
     * fails where it is used as E. Every lazy property here throws if the fragment was created
     * without arguments, as any factory below sets them.
     */
    val dialogId: E by lazy {
        arguments!!.getSerializable(ARG_ID) as E
    }
    internal val title by lazy { arguments!!.getCharSequence(ARG_TITLE) }
    internal val message by lazy { arguments!!.getCharSequence(ARG_MESSAGE) }
    internal val positiveButton by lazy { arguments!!.getString(ARG_POSITIVE) }
    internal val negativeButton by lazy { arguments!!.getString(ARG_NEGATIVE) }
    internal val neutralButton by lazy { arguments!!.getString(ARG_NEUTRAL) }
    /**
     * Bundle.getBoolean gives false for a missing key, so a dialog is not cancelable unless the
     * params said so.
     */
    internal val cancelable by lazy { arguments!!.getBoolean(ARG_CANCELABLE) }
    /**
     * Null when no payload was set; it is passed unchanged to every callback.
     */
    val transferData by lazy { arguments!!.getSerializable(ARG_PASSENGER) }

    // Looks for a listener accepting this dialog: target fragment, then the top fragment of the host, then the host itself
    val listener: AlertDialogListener<E>?
        get() {
            (targetFragment as? AlertDialogListener<E>)?.let {
                // A candidate that declines the id doesn't end the search; the next one is tried,
                // and null means no callback is made.
                if (it.acceptsDialogId(dialogId)) return it
            }

            (context as? FragmentNavigator)?.getTopFragment(null)?.let {
                // The star-projected check only proves the interface; the cast to E is unchecked
                // and relies on acceptsDialogId to reject foreign ids.
                if (it is AlertDialogListener<*>) {
                    if ((it as AlertDialogListener<E>).acceptsDialogId(dialogId)) return it
                }
            }

            (context as? AlertDialogListener<E>)?.let {
                if (it.acceptsDialogId(dialogId)) return it
            }
            return null
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // DialogFragment creates the dialog before the view, so the dialog exists here; outside
        // touches follow the same flag as back-press cancellation.
        dialog?.setCanceledOnTouchOutside(cancelable)
        isCancelable = cancelable

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A button whose caption is null is not shown, so its listener never runs; the extra
        // argument is null in every callback.
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(cancelable)
        builder.setPositiveButton(positiveButton) { d, _ ->
            listener?.onDialogAction(
                dialogId,
                d,
                AlertDialogListener.ButtonResult.BUTTON_POSITIVE,
                null,
                transferData
            )
        }
        builder.setNegativeButton(negativeButton) { d, _ ->
            listener?.onDialogAction(
                dialogId,
                d,
                AlertDialogListener.ButtonResult.BUTTON_NEGATIVE,
                null,
                transferData
            )
        }
        builder.setNeutralButton(neutralButton) { d, _ ->
            listener?.onDialogAction(
                dialogId,
                d,
                AlertDialogListener.ButtonResult.BUTTON_NEUTRAL,
                null,
                transferData
            )
        }
        // Reports cancellation from the dialog itself, with the same id and payload as the button
        // callbacks.
        builder.setOnCancelListener { d ->
            listener?.onDialogAction(
                dialogId,
                d,
                AlertDialogListener.ButtonResult.ON_CANCEL,
                null,
                transferData
            )
        }
        return builder.create()
    }

    /**
     * Runs when the fragment's dialog is cancelled; the listener is looked up again rather than
     * cached.
     */
    override fun onCancel(d: DialogInterface) {
        super.onCancel(d)
        listener?.onDialogAction(
            dialogId,
            d,
            AlertDialogListener.ButtonResult.ON_CANCEL,
            null,
            transferData
        )
    }

    /**
     * Also runs after a button press or a cancel, so receivers should expect ON_DISMISS after any
     * other result.
     */
    override fun onDismiss(d: DialogInterface) {
        super.onDismiss(d)
        listener?.onDialogAction(
            dialogId,
            d,
            AlertDialogListener.ButtonResult.ON_DISMISS,
            null,
            transferData
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading dialogId here forces the lazy cast early, so a missing argument fails at
        // creation rather than at the first click.
        timber.log.Timber.v("onCreate with dialogId=$dialogId")
    }


    /**
     * Receivers may be the target fragment, the navigator's top fragment or the hosting context,
     * each filtered by acceptsDialogId.
     */
    interface AlertDialogListener<E : Enum<*>> {
        fun onDialogAction(
            dialogId: E,
            dialog: DialogInterface,
            button: ButtonResult,
            extra: Any?,
            transferData: Serializable?
        )
        /**
         * Takes Enum<*> rather than E so it can be called before the unchecked cast to the
         * receiver's type.
         */
        fun acceptsDialogId(dialogId: Enum<*>): Boolean

        enum class ButtonResult {
            BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL, ON_DISMISS, ON_CANCEL
        }
    }

    /**
     * Mutable holder copied into the arguments by newInstance; its fields default to null and to
     * not cancelable.
     */
    open class AlertDialogParams(val dialogId: Enum<*>) {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var positiveButton: String? = null
        var negativeButton: String? = null
        var neutralButton: String? = null
        var isCancelable: Boolean = false
        var transferData: Serializable? = null
        /**
         * Alias of isCancelable, so both names read and write the same field.
         */
        var cancelable: Boolean
            @JvmName("cancelable") get() = isCancelable
            @JvmName("cancelable") set(value) { isCancelable = value }

        // the setter calls of the callers (the JVM names differ from the properties' own setters)
        @JvmName("title") fun setTitle(title: CharSequence?) = apply { this.title = title }
        @JvmName("message") fun setMessage(message: CharSequence?) = apply { this.message = message }
        @JvmName("positiveButton") fun setPositiveButton(caption: String?) = apply { positiveButton = caption }
        @JvmName("negativeButton") fun setNegativeButton(caption: String?) = apply { negativeButton = caption }
        @JvmName("neutralButton") fun setNeutralButton(caption: String?) = apply { neutralButton = caption }
        /**
         * Returns this like the other setters, so a block for newInstance or create can chain them
         * and end with the params object.
         */
        @JvmName("withCancelable") fun setCancelable(cancelable: Boolean) = apply { isCancelable = cancelable }
        @JvmName("withTransferData") fun setTransferData(data: Serializable?) = apply { transferData = data }
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_NEUTRAL = "ARG_NEUTRAL"
        private const val ARG_CANCELABLE = "ARG_CANCELABLE"
        private const val ARG_PASSENGER = "ARG_PASSENGER"

        /**
         * Copies each params field into a fresh Bundle; null texts are stored as null, and E is
         * not checked against the actual type of dialogId.
         */
        fun <E : Enum<*>> newInstance(dialogParams: AlertDialogParams): AlertDialogFragment<E> {
            val fragment = AlertDialogFragment<E>()
            val args = Bundle()
            args.putSerializable(ARG_ID, dialogParams.dialogId)
            args.putCharSequence(ARG_TITLE, dialogParams.title)
            args.putCharSequence(ARG_MESSAGE, dialogParams.message)
            args.putString(ARG_POSITIVE, dialogParams.positiveButton)
            args.putString(ARG_NEGATIVE, dialogParams.negativeButton)
            args.putString(ARG_NEUTRAL, dialogParams.neutralButton)
            args.putBoolean(ARG_CANCELABLE, dialogParams.isCancelable)
            args.putSerializable(ARG_PASSENGER, dialogParams.transferData)
            fragment.arguments = args
            return fragment
        }

        /** [newInstance] for callers that don't name the dialog id's type. */
        fun create(dialogParams: AlertDialogParams): AlertDialogFragment<Enum<*>> = newInstance(dialogParams)

        /** [newInstanceWithBlock] under the names its callers give it. */
        fun create(dialogId: Enum<*>, block: AlertDialogParams.() -> AlertDialogParams): AlertDialogFragment<Enum<*>> =
            newInstance(AlertDialogParams(dialogId).let(block))

        /**
         * Same as the two-argument create: the block gets fresh params holding only the id and
         * must return the params to use.
         */
        fun newInstance(dialogId: Enum<*>, block: AlertDialogParams.() -> AlertDialogParams): AlertDialogFragment<Enum<*>> =
            newInstance(AlertDialogParams(dialogId).let(block))

        fun <E : Enum<*>> newInstanceWithBlock(
            dialogId: Enum<*>,
            block: AlertDialogParams.() -> AlertDialogParams
        ): AlertDialogFragment<E> {
            // The block runs on new params and its returned object, not necessarily the receiver,
            // is what gets packed into the arguments.
            return newInstance(AlertDialogParams(dialogId).let(block))
        }
    }


}
