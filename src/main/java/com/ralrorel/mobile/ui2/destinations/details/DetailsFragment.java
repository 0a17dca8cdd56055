/*
 * Fragment that shows one destination's login, IP address, host and date and offers to unlink it.
 * Its Factory stores the destination id under di_id and the name under name in the arguments.
 * initPresenterDependencies reuses the DetailsPresenter held under the tag DetailsViewPresenter if
 * it belongs to the same destination, and otherwise creates and registers a new one. onViewCreated
 * binds all views before calling presenter.initialize, because that call loads the details and
 * feeds them back through the setters here. The unlink button asks the presenter to confirm, and
 * the presenter calls back showUnlinkDialog. A positive answer reaches onDialogAction, which calls
 * presenter.unlink, and showProgress and hideProgress bracket that work.
 */
package com.ralrorel.mobile.ui2.destinations.details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.BaseMvpFragment;
import com.ralrorel.mobile.ui2.ExpandableList;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.TreeStyle;
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment;
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener;
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogParams;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.collections.ArraysKt;

public final class DetailsFragment extends BaseMvpFragment<DetailsPresenter, DetailsView> implements DetailsView, Titled, ExpandableList, Styled, AlertDialogListener<Enum<DetailsFragment.DialogId>> {

    public static final class Factory {
        private Factory() {
        }

        /**
         * The di_id key matches the one DetailsPresenter.Factory writes, so fragment and presenter
         * use the same argument name for the destination id.
         */
        public final DetailsFragment create(String id, String name) {
            DetailsFragment fragment = new DetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putString("di_id", id);
            arguments.putString("name", name);
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    /**
     * Ids for the dialogs this fragment raises; SHOW_UNLINK_DIALOG is the unlink confirmation.
     */
    public static enum DialogId {
        SHOW_UNLINK_DIALOG;

        private DialogId() {
        }
    }

    @Override
    public int getLevel() {
        return this.titleResId;
    }

    @Override
    public boolean acceptsDialogId(Enum<?> d) {
        // Accepts a result only when its id equals one of DialogId's constants, so dialog results
        // keyed by other enums are left to other listeners.
        return ArraysKt.contains(DetailsFragment.DialogId.values(), d);
    }

    @Override
    public void onDialogAction(Enum<DialogId> dialogId, DialogInterface dialog, AlertDialogListener.ButtonResult which, Object result, Serializable params) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=" + dialogId + ", which=" + which);
        // Only the positive button of the unlink dialog does anything; any other button result is
        // just logged.
        if (dialogId == DetailsFragment.DialogId.SHOW_UNLINK_DIALOG) {
            switch (which) {
                case BUTTON_POSITIVE:
                    this.getPresenter().unlink();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment's container adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_destination_details_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View v = view.findViewById(R.id.button_unlink);
        this.unlink = (Button) v;
        Button button = this.unlink;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The presenter does not open the dialog itself; it calls back showUnlinkDialog
                // with this name.
                DetailsFragment.this.getPresenter().confirmUnlink(DetailsFragment.this.getDestinationName());
            }
        });
        v = view.findViewById(R.id.login_frame);
        this.loginFrame = v;
        v = view.findViewById(R.id.login_view);
        this.loginView = (TextView)v;
        v = view.findViewById(R.id.ip_frame);
        this.ipFrame = v;
        v = view.findViewById(R.id.ip_view);
        this.ipView = (TextView)v;
        view.findViewById(R.id.host_frame);
        v = view.findViewById(R.id.host_view);
        this.hostView = (TextView)v;
        view.findViewById(R.id.date_frame);
        v = view.findViewById(R.id.date_view);
        this.dateView = (TextView)v;
        v = view.findViewById(R.id.progress_background);
        this.progressBackground = v;
        v = view.findViewById(R.id.progress);
        this.progressBar = (ProgressBar)v;
        // All view fields are bound before initialize, because initialize starts the details load
        // and may call showProgress right away, and both use these fields.
        DetailsPresenter presenter = this.getPresenter();
        presenter.initialize(savedInstanceState);
    }

    @Override
    public boolean isExpandable() {
        return this.backEnabled;
    }

    @Override
    public String getTitle() {
        return this.getDestinationName();
    }

    @Override
    public boolean isFlat() {
        return this.expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return this.toolbarVisible;
    }

    @Override
    public ExpandableList.ExpandMode getExpandMode() {
        return this.collapseMode;
    }

    @Override
    public void showProgress() {
        // Disables the unlink button while work runs, so the user cannot start a second unlink
        // from the UI.
        Button button = this.unlink;
        button.setEnabled(false);
        View background = this.progressBackground;
        // 0 is View.VISIBLE: the background overlay and the spinner appear together.
        background.setVisibility(0);
        ProgressBar progress = this.progressBar;
        progress.setVisibility(0);
    }

    @Override
    public void hideProgress() {
        Button button = this.unlink;
        button.setEnabled(true);
        View background = this.progressBackground;
        // 8 is View.GONE, so the hidden overlay also stops taking layout space.
        background.setVisibility(8);
        ProgressBar progress = this.progressBar;
        progress.setVisibility(8);
    }

    @Override
    public int getPosition() {
        return this.subtitleResId;
    }

    @Override
    public void initPresenterDependencies() {
        // Reuses a retained presenter only for this fragment's destination id. A missing presenter
        // or one bound to another id is replaced by a new one, which is added to the holder.
        DetailsPresenter presenter = (DetailsPresenter) this.getPresentersHolder().find("DetailsViewPresenter");
        if (presenter == null || presenter.isOtherDestination(this.getDestinationId())) {
            presenter = DetailsPresenter.FACTORY.create(this.getDestinationId());
            this.getPresentersHolder().add(presenter);
        }

        // The navigator is set on every call, on a reused presenter too, so it is built from this
        // fragment's current context and fragment navigation.
        presenter.setNavigator(this.getNavigation().create(SettingsNavigator.class, this.getContext(), this.getFragmentNavigation()));
        this.setPresenter(presenter);
    }

    @Override
    public TreeStyle getStyle() {
        return TreeStyle.REGULAR;
    }

    @Override
    public void setHost(String host) {
        // The host row has no frame toggle here, so it stays visible; the presenter passes an
        // empty string when there is no archive name.
        TextView textView = this.hostView;
        textView.setText(host);
    }

    @Override
    public void setDate(String date) {
        // Receives the formatted date or, if formatting returns null, the raw metadata value,
        // which is empty when there is no date.
        TextView textView = this.dateView;
        textView.setText(date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


    @Override
    public void showUnlinkDialog(String name) {
        // The dialog answer returns to onDialogAction under SHOW_UNLINK_DIALOG, where only the
        // positive button starts the unlink.
        AlertDialogParams dialog = new AlertDialogParams(DialogId.SHOW_UNLINK_DIALOG);
        dialog.setTitle(this.getString(R.string.dialog_unlink_title));
        // The destination name fills the placeholder in the message string.
        dialog.setMessage(this.getString(R.string.dialog_unlink_message, new Object[]{name}));
        dialog.setPositiveButton(this.getString(R.string.button_unlink_yes_caption));
        dialog.setNegativeButton(this.getString(R.string.button_unlink_no_caption));
        // Dismissing the dialog with back or an outside tap does not unlink, because only the
        // positive result is acted on.
        dialog.setCancelable(true);
        this.getFragmentNavigation().showDialog(AlertDialogFragment.Companion.newInstance(dialog));
    }

    public static final DetailsFragment.Factory FACTORY = new DetailsFragment.Factory();
    private final boolean backEnabled = true;
    private final boolean toolbarVisible = true;
    private final ExpandableList.ExpandMode collapseMode;
    private boolean expanded;
    private TextView ipView;
    private TextView hostView;
    private TextView dateView;
    private int titleResId;
    private int subtitleResId;
    private View loginFrame;
    private TextView loginView;
    private View ipFrame;
    private Button unlink;
    private View progressBackground;
    private ProgressBar progressBar;
    private HashMap cache;

    @Override
    public void setLogin(String login) {
        // The login frame is GONE (8) when login is null and VISIBLE (0) otherwise. The presenter
        // passes the cloud host here, which is null unless the destination is CLOUD, so the row
        // then disappears.
        TextView textView = this.loginView;
        textView.setText(login);
        View frame = this.loginFrame;
        frame.setVisibility(login == null ? 8 : 0);
    }

    @Override
    public void setIpAddress(String address) {
        // The presenter sends a null address for any destination that is not LOCAL, or when no
        // endpoint exists, which hides the IP row.
        TextView textView = this.ipView;
        textView.setText(address);
        View frame = this.ipFrame;
        frame.setVisibility(address == null ? 8 : 0);
    }

    @Override
    public void clearViewCache() {
        // The map may never have been created, so a null map is skipped.
        HashMap hm = this.cache;
        if (hm != null) {
            hm.clear();
        }

    }

    public DetailsFragment() {
        // collapseMode is final and fixed to COLLAPSE here; getExpandMode returns it.
        this.collapseMode = ExpandableList.ExpandMode.COLLAPSE;
    }
}
