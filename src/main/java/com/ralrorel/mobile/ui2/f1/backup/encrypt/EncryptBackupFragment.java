/*
 * Collects a new archive password twice, plus a save-password choice, and hands them to
 * EncryptBackupPresenter when the encrypt button is clicked. A single text watcher serves both
 * fields: it clears errors and enables the button only while both fields are non-empty. The
 * presenter answers through the EncryptBackupView methods, which set field errors, toggle the
 * button or clear the inputs. When the keyboard shows or hides, the layout swaps between two
 * ConstraintSets cloned from the inflated layout in onViewCreated.
 */
package com.ralrorel.mobile.ui2.f1.backup.encrypt;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.transition.TransitionManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter;
import com.ralrorel.mobile.ui2.BaseMvpFragment;
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner;
import com.ralrorel.mobile.ui2.ExpandableList;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.TheMainActivity;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.TreeStyle;
import com.ralrorel.mobile.ui2.util.KeyboardUtilsKt;
import com.ralrorel.mobile.util.TextWatcherAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EncryptBackupFragment extends BaseMvpFragment<EncryptBackupPresenter, EncryptBackupView> implements EncryptBackupView, Titled, ExpandIndicatorOwner, ExpandableList, Styled, TheMainActivity.KeyboardCallback
{

    private final ExpandIndicatorOwner.IndicatorType closeButtonType;
    private int subtitleRes;
    private final ExpandableList.ExpandMode toolbarMode;
    private final boolean toolbarShown;
    private int titleRes;
    private final boolean keepsBackStack;
    private HashMap viewCache14;
    private final TreeStyle sheetState;
    /**
     * A single watcher is attached to both fields, so an edit in either one re-checks the pair
     * together.
     */
    private final TextWatcherAdapter passwordWatcher;
    private TextInputLayout passwordLayout;
    private TextInputLayout passwordCopyLayout;
    private EditText password;
    private EditText passwordCopy;
    private CheckBox savePassword;
    private Button encryptButton;
    private ConstraintLayout fragmentFrame;
    /**
     * Snapshot of the layout as inflated, restored when the keyboard hides.
     */
    private final androidx.constraintlayout.widget.ConstraintSet hiddenConstraints;
    /**
     * Copy of the inflated layout with the button re-anchored under the checkbox, applied while
     * the keyboard shows.
     */
    private final androidx.constraintlayout.widget.ConstraintSet shownConstraints;
    /**
     * Backing flag for isFlat and setExpanded only; the encrypt click reads the checkbox directly,
     * not this flag.
     */
    private boolean savePasswordChecked;

    @Override
    public boolean isFlat() {
        return this.savePasswordChecked;
    }

    @Override
    public void setExpanded(boolean checked) {
        this.savePasswordChecked = checked;
    }

    /**
     * Called on every text change and from clearInputs, so an error stays only until the next
     * edit.
     */
    private final void clearInputErrors() {
        this.passwordLayout.setError(null);
        this.passwordCopyLayout.setError(null);
    }

    @Override
    public void showPasswordsMismatch() {
        // The mismatch error goes on the confirmation field, while the empty-password error goes
        // on the first field.
        this.passwordCopyLayout.setError(this.getString(R.string.error_unequals_password));
    }

    @Override
    public void showEmptyPassword() {
        this.passwordLayout.setError(this.getString(R.string.error_empty_password));
    }

    @Override
    public void disableEncrypt() {
        this.encryptButton.setEnabled(false);
    }

    @Override
    public void enableEncrypt() {
        this.encryptButton.setEnabled(true);
    }

    @Override
    public void clearInputs() {
        this.clearInputErrors();
        this.password.setText(null);
        this.passwordCopy.setText(null);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean show) {
        // The transition has to begin before a set is applied so the move is animated instead of
        // jumping.
        TransitionManager.beginDelayedTransition(this.fragmentFrame);
        if (show) {
            this.shownConstraints.applyTo(this.fragmentFrame);
        } else {
            this.hiddenConstraints.applyTo(this.fragmentFrame);
        }
    }

    @Override
    public void initPresenterDependencies() {
        // Reuse a retained presenter only when it belongs to the same destination
        EncryptBackupPresenter existingPresenter = (EncryptBackupPresenter) this.getPresentersHolder().findPresenter("EncryptBackupPresenter");
        EncryptBackupPresenter reusablePresenter = null;
        if (existingPresenter != null) {
            // Example: a retained presenter with diId "a" and a fragment with diId "b" gives null,
            // so a fresh presenter is created for "b".
            reusablePresenter = !Intrinsics.areEqual(existingPresenter.getDiId(), this.getDiId()) ? null : existingPresenter;
        }

        this.setPresenter(reusablePresenter == null ? EncryptBackupPresenter.Companion.newInstance(this.getDiId()) : reusablePresenter);
        // Whether reused or new, the presenter gets a navigator built from this fragment's current
        // context and fragment navigation, then is registered in the holder.
        this.getPresenter().setNavigator(this.getNavigation().create(BackupsNavigationPresenter.class, this.getContext(), this.getFragmentNavigation()));
        this.getPresentersHolder().add(this.getPresenter());
    }

    @Override
    public boolean isExpandable() {
        return this.toolbarShown;
    }

    @Override
    public boolean isExpanded() {
        return this.keepsBackStack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_encrypt_backup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound first and restoreState runs last, so the presenter's view calls reach
        // bound fields.
        super.onViewCreated(view, savedInstanceState);
        this.fragmentFrame = (ConstraintLayout) view.findViewById(R.id.fragment_frame);
        this.passwordLayout = (TextInputLayout) view.findViewById(R.id.password_layout);
        this.password = (EditText) view.findViewById(R.id.password);
        this.passwordCopyLayout = (TextInputLayout) view.findViewById(R.id.password_copy_layout);
        this.passwordCopy = (EditText) view.findViewById(R.id.password_copy);
        this.savePassword = (CheckBox) view.findViewById(R.id.cb_save_password);
        this.encryptButton = (Button) view.findViewById(R.id.button_encrypt);
        this.password.addTextChangedListener(this.passwordWatcher);
        this.passwordCopy.addTextChangedListener(this.passwordWatcher);
        this.encryptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Raw Editables go to the presenter, which does the trimming and validation.
                App.Companion.getAnalytics().logEvent("backup_setup_encrypt");
                KeyboardUtilsKt.hideKeyboard(EncryptBackupFragment.getPassword(EncryptBackupFragment.this));
                EncryptBackupPresenter presenter = EncryptBackupFragment.this.getPresenter();
                Editable passwordText = EncryptBackupFragment.getPassword(EncryptBackupFragment.this).getText();
                Editable passwordCopyText = EncryptBackupFragment.getPasswordCopy(EncryptBackupFragment.this).getText();
                presenter.encrypt(passwordText, passwordCopyText, EncryptBackupFragment.getSavePassword(EncryptBackupFragment.this).isChecked());
            }
        });
        // Cloning here, after inflation, captures the real layout; cloning in the constructor
        // would capture nothing.
        this.hiddenConstraints.clone(this.fragmentFrame);
        // Constraints applied while the keyboard is shown
        androidx.constraintlayout.widget.ConstraintSet constraints = this.shownConstraints;
        constraints.clone(this.fragmentFrame);
        // Per ConstraintSet's side constants, this drops the button's bottom constraint and
        // connects its top to the checkbox's bottom, so the button sits directly under the
        // checkbox while the keyboard is up.
        constraints.clear(R.id.button_encrypt, 4);
        constraints.connect(R.id.button_encrypt, 3, R.id.cb_save_password, 4);
        // A null bundle on first creation clears the inputs; the presenter also keeps the button
        // disabled if a password task is still running.
        this.getPresenter().restoreState(savedInstanceState);
    }

    @Override
    public TreeStyle getStyle() {
        return this.sheetState;
    }

    @Override
    public ExpandIndicatorOwner.IndicatorType getIndicatorType() {
        return this.closeButtonType;
    }

    @Override
    public ExpandableList.ExpandMode getExpandMode() {
        return this.toolbarMode;
    }

    @Override
    public String getTitle() {
        String title = this.getString(R.string.fragment_encrypt_backup_title);
        return title;
    }

    @Override
    public int getPosition() {
        // Both this and getLevel return fields that are never assigned in this class, so both
        // yield 0.
        return this.subtitleRes;
    }

    @Override
    public int getLevel() {
        return this.titleRes;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard so it does not stay open after the fragment stops.
        KeyboardUtilsKt.hideKeyboard(this.password);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public void clearCache() {
        if (this.viewCache14 != null) {
            this.viewCache14.clear();
        }

    }

    /**
     * The watcher and both ConstraintSets are created here so they exist before onViewCreated
     * attaches or clones them.
     */
    public EncryptBackupFragment() {
        this.closeButtonType = ExpandIndicatorOwner.IndicatorType.CROSS;
        this.toolbarMode = ExpandableList.ExpandMode.COLLAPSE;
        this.toolbarShown = true;
        this.keepsBackStack = true;
        this.sheetState = TreeStyle.HIDDEN;
        // Kotlin function object wrapped by TextWatcherAdapter; it ignores its argument and reads
        // both fields directly.
        final class PasswordTextWatcher extends Lambda implements Function1 {

            @Override
            public Object invoke(Object text) {
                this.updateButtonState((Editable) text);
                return Unit.INSTANCE;
            }

            public final void updateButtonState(Editable it) {
                // The visibility toggle shows only on a field that has text.
                EncryptBackupFragment.getPasswordLayout(EncryptBackupFragment.this).setPasswordVisibilityToggleEnabled(EncryptBackupFragment.getPassword(EncryptBackupFragment.this).getText().length() != 0);
                EncryptBackupFragment.getPasswordCopyLayout(EncryptBackupFragment.this).setPasswordVisibilityToggleEnabled(EncryptBackupFragment.getPasswordCopy(EncryptBackupFragment.this).getText().length() != 0);
                // Stale mismatch or empty errors disappear as soon as the user edits either field.
                EncryptBackupFragment.clearErrors(EncryptBackupFragment.this);
                Button button = EncryptBackupFragment.getEncryptButton(EncryptBackupFragment.this);
                boolean enabled;
                // Length counts untrimmed text, so "  " in both fields enables the button, and the
                // presenter then reports an empty password. Example: "abc" plus "" leaves it
                // disabled.
                if (EncryptBackupFragment.getPassword(EncryptBackupFragment.this).getText().length() != 0 && EncryptBackupFragment.getPasswordCopy(EncryptBackupFragment.this).getText().length() != 0) {
                    enabled = true;
                } else {
                    enabled = false;
                }

                button.setEnabled(enabled);
            }

            PasswordTextWatcher() {
                super(1);
            }
        }

        this.passwordWatcher = new TextWatcherAdapter(new PasswordTextWatcher());
        this.hiddenConstraints = new androidx.constraintlayout.widget.ConstraintSet();
        this.shownConstraints = new androidx.constraintlayout.widget.ConstraintSet();
    }

    /**
     * Static accessors through which the anonymous click listener and the watcher class reach
     * private fields.
     */
    public static final void clearErrors(EncryptBackupFragment fragment) {
        fragment.clearInputErrors();
    }

    public static final EditText getPasswordCopy(EncryptBackupFragment fragment) {
        return fragment.passwordCopy;
    }

    public static final EditText getPassword(EncryptBackupFragment fragment) {
        return fragment.password;
    }

    public static final TextInputLayout getPasswordLayout(EncryptBackupFragment fragment) {
        return fragment.passwordLayout;
    }

    public static final TextInputLayout getPasswordCopyLayout(EncryptBackupFragment fragment) {
        return fragment.passwordCopyLayout;
    }

    public static final Button getEncryptButton(EncryptBackupFragment fragment) {
        return fragment.encryptButton;
    }

    public static final CheckBox getSavePassword(EncryptBackupFragment fragment) {
        return fragment.savePassword;
    }

    public static final EncryptBackupFragment.Companion Companion = new EncryptBackupFragment.Companion(null);

    /** The companion's factory as a static method, for the Kotlin callers. */
    public static EncryptBackupFragment newInstance(String id) {
        return Companion.newInstance(id);
    }

    public static final class Companion {

        /**
         * Stores the destination id under "di_id", the key the presenter's factory also uses.
         */
        public final EncryptBackupFragment newInstance(String id) {
            EncryptBackupFragment fragment = new EncryptBackupFragment();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", id);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


}
