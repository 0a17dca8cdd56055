/*
 * Shows a restore-mode dialog with two options, skip existing and skip deleted, each a checkbox
 * whose title and subtitle also toggle it. Factory.newInstance stores the dialog id, the passenger
 * data and two visibility flags in the arguments. onCreateDialog inflates the layout and calls
 * bindViews, which binds the checkboxes and hides any option whose flag is false. Either button
 * then reports the current checkbox states as UiRestoreParams to the listener, tagged with the
 * button pressed and the passenger data. The checkbox fields stay null until bindViews runs, so
 * nothing may read them before onCreateDialog.
 */
package com.ralrorel.mobile.ui2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.restore.UiRestoreParams;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RestoreModeDialog<E extends Enum<?>> extends AlertDialogFragment<E> {

    /**
     * Shared entry point for creating instances; the marker constructor simply delegates to the
     * private one.
     */
    public static final Factory FACTORY = new Factory(null);
    private HashMap cachedViews;

    /**
     * Assigned only in bindViews; the static accessors throw while it is still null.
     */
    private CheckBox skipExistingCheckBox;

    private CheckBox skipDeletedCheckBox;

    public static final class Factory {

        /**
         * The two show flags are read back in bindViews. The dialog id and passenger data go under
         * ARG_ID and ARG_PASSENGER, so they must be Serializable.
         */
        public final <E extends Enum<?>> RestoreModeDialog<E> newInstance(
            AlertDialogFragment.AlertDialogParams dialogParams,
            boolean showSkipExistingCheckBox,
            boolean showSkipDeletedCheckBox
        ) {
            Intrinsics.checkParameterIsNotNull(dialogParams, "dialogParams");
            RestoreModeDialog<E> restoreModeDialog = new RestoreModeDialog<>();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARG_ID", dialogParams.getDialogId());
            bundle.putSerializable("ARG_PASSENGER", dialogParams.getTransferData());
            bundle.putBoolean("ARG_SHOW_SKIP_EXISTING_CHECKBOX", showSkipExistingCheckBox);
            bundle.putBoolean("ARG_SHOW_SKIP_DELETED_CHECKBOX", showSkipDeletedCheckBox);
            restoreModeDialog.setArguments(bundle);
            return restoreModeDialog;
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Accessors used by the click listeners; they fail if the views have not been bound yet.
    public static final CheckBox getCheckBoxSkipDeleted(RestoreModeDialog dialog) {
        CheckBox checkBox = dialog.skipDeletedCheckBox;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBoxSkipDeleted");
            throw null;
        }
        return checkBox;
    }

    public static final CheckBox getCheckBoxSkipExisting(RestoreModeDialog dialog) {
        CheckBox checkBox = dialog.skipExistingCheckBox;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBoxSkipExisting");
            throw null;
        }
        return checkBox;
    }

    /**
     * Must run before any click listener or button can fire, because those read the checkboxes
     * through the throwing accessors. It binds both boxes first, then wires the texts, then
     * applies the visibility flags.
     */
    private final void bindViews(View view) {
        final View findViewById = view.findViewById(R.id.restore_mode_skip_existing_checkbox);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.r\u2026e_skip_existing_checkbox)");
        this.skipExistingCheckBox = (CheckBox) findViewById;
        final View findViewById2 = view.findViewById(R.id.restore_mode_skip_deleted_checkbox);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.r\u2026de_skip_deleted_checkbox)");
        this.skipDeletedCheckBox = (CheckBox) findViewById2;
        final TextView textView = (TextView) view.findViewById(R.id.restore_mode_skip_existing_title);
        // Tapping the title or subtitle flips the checkbox, so the whole row acts as one toggle;
        // the next three listeners follow the same pattern.
        textView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        getCheckBoxSkipExisting(RestoreModeDialog.this).setChecked(!getCheckBoxSkipExisting(RestoreModeDialog.this).isChecked());
                    }
                });
        final TextView textView2 = (TextView) view.findViewById(R.id.restore_mode_skip_existing_subtitle);
        textView2.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public final void onClick(View view) {
                                             getCheckBoxSkipExisting(RestoreModeDialog.this).setChecked(!getCheckBoxSkipExisting(RestoreModeDialog.this).isChecked());
                                         }
                                     });
        final TextView textView3 = (TextView) view.findViewById(R.id.restore_mode_skip_deleted_title);
        textView3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        getCheckBoxSkipDeleted(RestoreModeDialog.this).setChecked(!getCheckBoxSkipDeleted(RestoreModeDialog.this).isChecked());
                    }
                });
        final TextView textView4 = (TextView) view.findViewById(R.id.restore_mode_skip_deleted_subtitle);
        textView4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        getCheckBoxSkipDeleted(RestoreModeDialog.this).setChecked(!getCheckBoxSkipDeleted(RestoreModeDialog.this).isChecked());
                    }
                });
        Bundle bundle = getArguments();
        // Hides the row only when arguments exist and the flag is false. Null arguments give null,
        // which does not equal FALSE, so the row stays visible. Bundle.getBoolean returns false
        // for a missing key, so arguments without the key do hide it.
        if (Intrinsics.areEqual(bundle != null ? Boolean.valueOf(bundle.getBoolean("ARG_SHOW_SKIP_EXISTING_CHECKBOX")) : null, Boolean.FALSE)) {
            CheckBox checkBox = this.skipExistingCheckBox;
            if (checkBox != null) {
                checkBox.setVisibility(View.GONE);
                Intrinsics.checkExpressionValueIsNotNull(textView, "skipExistingTitle");
                textView.setVisibility(View.GONE);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "skipExistingSubtitle");
                textView2.setVisibility(View.GONE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("checkBoxSkipExisting");
                throw null;
            }
        }
        Bundle bundle2 = getArguments();
        // Same rule as above for the skip-deleted row, which hides the checkbox and both of its
        // texts.
        if (Intrinsics.areEqual(bundle2 != null ? Boolean.valueOf(bundle2.getBoolean("ARG_SHOW_SKIP_DELETED_CHECKBOX")) : null, Boolean.FALSE)) {
            CheckBox checkBox2 = this.skipDeletedCheckBox;
            if (checkBox2 != null) {
                checkBox2.setVisibility(View.GONE);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "skipDeletedTitle");
                textView3.setVisibility(View.GONE);
                Intrinsics.checkExpressionValueIsNotNull(textView4, "skipDeletedSubTitle");
                textView4.setVisibility(View.GONE);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("checkBoxSkipDeleted");
            throw null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Needs an attached context; without one, throwNpe throws a NullPointerException and no
        // dialog is built.
        Context context = getContext();
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_restore_mode_title);
            LayoutInflater applicationInstance = LayoutInflater.from(builder.getContext());
            // Inflates from the builder's context with no parent, so the views pick up the
            // dialog's theme.
            View view = applicationInstance.inflate(R.layout.dialog_restore_mode, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            // Binds before the buttons are added, so the button listeners find both checkboxes
            // set.
            bindViews(view);
            builder.setView(view);
            // Cancelling with back goes through neither button listener, so onDialogAction is not
            // called in that case.
            builder.setCancelable(true);
            builder.setPositiveButton(
                    R.string.dialog_restore_mode_button_positive_caption,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface d, int which) {
                            // Reads the checkbox states at click time as skip-existing and then
                            // skip-deleted. With no listener the click is ignored, and AlertDialog
                            // still dismisses.
                            UiRestoreParams transferData = new UiRestoreParams(
                                            getCheckBoxSkipExisting(RestoreModeDialog.this).isChecked(), getCheckBoxSkipDeleted(RestoreModeDialog.this).isChecked());
                            AlertDialogFragment.AlertDialogListener<E> listener = getListener();
                            if (listener != null) {
                                E dialogId = getDialogId();
                                Intrinsics.checkExpressionValueIsNotNull(d, "d");
                                listener.onDialogAction(dialogId, d, AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE, transferData, getTransferData());
                            }
                        }
                    });
            builder.setNegativeButton(
                    R.string.dialog_restore_mode_button_negative_caption,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface d, int which) {
                            // Builds the same parameters as the positive button, so the listener
                            // tells the two buttons apart only by the ButtonResult value.
                            UiRestoreParams transferData = new UiRestoreParams(getCheckBoxSkipExisting(RestoreModeDialog.this).isChecked(), getCheckBoxSkipDeleted(RestoreModeDialog.this).isChecked());
                            AlertDialogFragment.AlertDialogListener<E> listener = getListener();
                            if (listener != null) {
                                E dialogId = getDialogId();
                                Intrinsics.checkExpressionValueIsNotNull(d, "d");
                                listener.onDialogAction(dialogId, d, AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_NEGATIVE, transferData, getTransferData());
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog.create()");
            return dialog;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onDestroyView() {
        // Calls super first, then empties the view cache so no stale views outlive the destroyed
        // view.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Safe to call before the cache map exists, because a null map is skipped.
     */
    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
