/*
 * Shows a screen where the user types a password for an archive, may tick a box to keep it, and
 * hands both to a presenter. onViewCreated binds the views and wires three inputs: typing clears
 * the error and enables the continue button only for non-empty text, the keyboard's send action
 * submits, and the button hides the keyboard and then submits. Each submit passes the destination
 * id, archive id, repository object, password text and check box state to the presenter. The
 * presenter drives the screen back through the view methods: a wrong password sets an error on the
 * input layout, progress shows a cancellable message whose cancel reaches onCancel, and closing
 * notifies the host.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.BaseMvpFragment;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.TreeStyle;
import com.ralrorel.mobile.ui2.archivepassword.BackupDialogView;
import com.ralrorel.mobile.ui2.util.KeyboardUtilsKt;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Objects;

public final class ArchivePasswordFragment extends BaseMvpFragment<ArchivePasswordFragmentPresenter, BackupDialogView>
        implements BackupDialogView, Titled, Styled {
    private HashMap viewCache20;

    /**
     * Shared factory that creates the fragment with its argument bundle already set.
     */
    public static final ArchivePasswordFragment.Factory Companion = new ArchivePasswordFragment.Factory();

    /**
     * Returned by getStyle and fixed to TreeStyle.HIDDEN in the constructor.
     */
    private final TreeStyle navigationState;

    private TextInputLayout passwordLayout;
    private EditText passwordField;
    private CheckBox savePasswordCheckBox;
    private View continueButton;

    /**
     * These static entry points let the anonymous listeners in onViewCreated reach the private
     * submit and the view fields.
     */
    public static final void submitFromEditor(ArchivePasswordFragment fragment) {
        fragment.submit();
    }

    public static final View getContinueButton(ArchivePasswordFragment fragment) {
        return fragment.continueButton;
    }

    public static final EditText getPasswordField(ArchivePasswordFragment fragment) {
        return fragment.passwordField;
    }

    public static final TextInputLayout getPasswordLayout(ArchivePasswordFragment fragment) {
        return fragment.passwordLayout;
    }

    /**
     * Reads the text and check box state at the moment of the call, so it depends on onViewCreated
     * having bound these fields.
     */
    private final void submit() {
        this.getPresenter().submitPassword(
                this.getDestinationId(),
                this.getArchiveId(),
                this.getRepObjectId(),
                this.passwordField.getText().toString(),
                this.savePasswordCheckBox.isChecked()
        );
    }

    @Override
    public void startBackup(String destinationId, String archiveId, Credentials repositoryObjectId, String archiveName) {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_archive_password, container, false);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // passwordField is set only in onViewCreated, so this relies on the view having been
        // created before the screen stops.
        KeyboardUtilsKt.hideKeyboard(this.passwordField);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The casts assume the layout declares a TextInputLayout, an EditText and a CheckBox under
        // these ids.
        View foundView = view.findViewById(R.id.archive_password_password_layout);
        this.passwordLayout = (TextInputLayout) foundView;
        foundView = view.findViewById(R.id.archive_password_password);
        this.passwordField = (EditText) foundView;
        foundView = view.findViewById(R.id.archive_password_save_password_check_box);
        this.savePasswordCheckBox = (CheckBox) foundView;
        foundView = view.findViewById(R.id.archive_password_continue_button);
        this.continueButton = foundView;

        this.passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an earlier wrong-password error, and the button stays enabled
                // only while text is present: typing one letter enables it, and deleting that
                // letter disables it again.
                ArchivePasswordFragment.getPasswordLayout(ArchivePasswordFragment.this).setError(null);
                ArchivePasswordFragment.getContinueButton(ArchivePasswordFragment.this).setEnabled(s.length() != 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // 4 is EditorInfo.IME_ACTION_SEND
                if (actionId == 4) {
                    // Unlike the button, this path submits without hiding the keyboard; returning
                    // true consumes the action, and any other action id falls through with false.
                    ArchivePasswordFragment.submitFromEditor(ArchivePasswordFragment.this);
                    return true;
                }
                return false;
            }
        });

        // Starts disabled because the field is empty until the watcher reports text.
        this.continueButton.setEnabled(false);
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Hides the keyboard first, then submits the current text.
                KeyboardUtilsKt.hideKeyboard(ArchivePasswordFragment.getPasswordField(ArchivePasswordFragment.this));
                ArchivePasswordFragment.submitFromEditor(ArchivePasswordFragment.this);
            }
        });
    }

    @Override
    public void dismissDialog() {
        // Keeps the screen open and shows the invalid-password message under the field; the text
        // watcher clears it on the next edit. showPasswordError routes here.
        this.passwordLayout.setError(this.getString(R.string.fragment_archive_password_invalid_password_message));
    }

    @Override
    public void showError() {
        // Passes this fragment as the cancel listener, so cancelling the message reaches onCancel;
        // showProgress routes here.
        String message = this.getString(R.string.fragment_archive_password_progress_text);
        this.showCancellableMessage(message, this);
    }

    @Override
    public String getTitle() {
        return this.getDestinationName();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Tells the presenter that entry was cancelled for this destination and archive.
        this.getPresenter().cancelPasswordEntry(this.getDestinationId(), this.getArchiveId());
    }

    @Override
    public void initPresenterDependencies() {
        // Looks for a retained presenter under the same tag that the presenter's constructor sets.
        ArchivePasswordFragmentPresenter existing =
                (ArchivePasswordFragmentPresenter) this.getPresentersHolder().findByTag("ArchivePasswordFragmentPresenter");
        ArchivePasswordFragmentPresenter reused = null;
        // A retained presenter is reused only for the same destination and archive.
        if (existing != null) {
            reused = Objects.equals(existing.getDestinationItemId(), this.getDestinationId())
                    && Objects.equals(existing.getArchiveId(), this.getArchiveId()) ? existing : null;
        }

        // Without a matching presenter, a new one is built from this fragment's destination,
        // archive, repository object and archive name.
        this.setPresenter(reused == null
                ? ArchivePasswordFragmentPresenter.Companion.newInstance(this.getDestinationId(), this.getArchiveId(), this.getRepObjectId(), this.getArchiveName())
                : reused);
        // Runs after setPresenter because both calls read the presenter back through getPresenter;
        // a reused presenter also gets a fresh navigator for the current context.
        this.getPresentersHolder().register(this.getPresenter());
        this.getPresenter().setNavigator(this.getNavigation().create(DesktopNavigator.class, this.requireContext(), this.getFragmentNavigation()));
    }

    @Override
    public void onBackPressed() {
        // Back press only notifies the host, the same step that closeDialog and hideProgress take.
        super.notifyHostOnStop();
    }

    public void clearCache() {
        if (this.viewCache20 != null) {
            this.viewCache20.clear();
        }
    }

    @Override
    public TreeStyle getStyle() {
        return this.navigationState;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public ArchivePasswordFragment() {
        this.navigationState = TreeStyle.HIDDEN;
    }

    public static final class Factory {

        /**
         * Puts five arguments under fixed keys; the repository object goes in through
         * putSerializable, so Credentials is a Serializable type.
         */
        public final ArchivePasswordFragment newInstance(String destinationId, String destinationName, String archiveId, Credentials repositoryObjectId, String archiveName) {
            ArchivePasswordFragment archivePasswordFragment = new ArchivePasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("name", destinationName);
            bundle.putString("archive_id", archiveId);
            bundle.putSerializable("rep_object_id", repositoryObjectId);
            bundle.putString("archive_name", archiveName);
            archivePasswordFragment.setArguments(bundle);
            return archivePasswordFragment;
        }

        private Factory() {
        }

    }

    // The activity's password request, its wrong-password message and its closing: this screen is the request itself.

    @Override
    public void showCredentials(String dlgReqKey, String stgDpd, Credentials cr, String tag) {
    }

    @Override
    public void showPasswordError() {
        this.dismissDialog();
    }

    @Override
    public void closeDialog() {
        // Closing the request notifies the host, as back press does.
        this.notifyHostOnStop();
    }

    /** While the password is checked: the cancellable progress message. */
    @Override
    public void showProgress() {
        this.showError();
    }

    @Override
    public void hideProgress() {
        this.notifyHostOnStop();
    }

    /** The base's view cache hook: this screen's cache is {@link #clearCache}. */
    public void clearViewCache() {
        this.clearCache();
    }
}
