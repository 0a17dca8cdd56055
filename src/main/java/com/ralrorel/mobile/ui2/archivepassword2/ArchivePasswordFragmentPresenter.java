/*
 * Presenter for the password screen: it keeps the destination item id, archive id, repository
 * object and archive name in its arguments and hands a submitted password to a
 * PasswordSubmitListener. On attach it checks that the cached destination matches the stored id
 * and loads it from the destination manager otherwise, so the listener finds the right destination
 * when a password is used. The fragment finds a retained instance by the tag set in the
 * constructor and reuses it only when getDestinationItemId and getArchiveId match its own.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import android.os.Bundle;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.archivepassword.BackupDialogView;

import java.util.HashMap;
import java.util.Objects;

public final class ArchivePasswordFragmentPresenter extends com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter<DesktopNavigator> {

    private HashMap viewCache20;
    public static final ArchivePasswordFragmentPresenter.Companion Companion = new ArchivePasswordFragmentPresenter.Companion();

    @Override
    public void attachView(BackupDialogView viewState) {
        super.attachView(viewState);
        Destination destination = this.getDestinationItem();
        // Reload the destination when the cached one belongs to another id.
        if (!Objects.equals(destination != null ? destination.getId() : null, this.getDestinationItemId())) {
            // For example, a fresh presenter has no cached destination, so null is compared with
            // the stored id and the item is loaded; a reused presenter whose item has the same id
            // keeps that item.
            this.setDestinationItem(this.getDestinationManager().getItemById(this.getDestinationItemId()));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public void clearCache() {
        if (this.viewCache20 != null) {
            this.viewCache20.clear();
        }

    }

    public ArchivePasswordFragmentPresenter() {
        // The fragment's lookup in its presenter holder uses this same tag string, so the two must
        // stay equal.
        this.setTag("ArchivePasswordFragmentPresenter");
        // The listener holds this presenter to reach its destination, navigator and archive name.
        this.setListener(new PasswordSubmitListener(this));
    }

    public static final class Companion {

        /**
         * Uses the same argument keys as the fragment factory, except that no destination name is
         * stored.
         */
        public final ArchivePasswordFragmentPresenter newInstance(String destinationItemId, String archiveId, Credentials repositoryObjectId, String archiveName) {
            ArchivePasswordFragmentPresenter presenter = new ArchivePasswordFragmentPresenter();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationItemId);
            bundle.putString("archive_id", archiveId);
            bundle.putSerializable("rep_object_id", repositoryObjectId);
            bundle.putString("archive_name", archiveName);
            presenter.setArguments(bundle);
            return presenter;
        }

        private Companion() {
        }

    }

    /** The destination of the archive that the password is for. */
    public final String getDestinationItemId() {
        // Delegates to getDiId; the fragment compares the result with its own destination id when
        // deciding whether to reuse this presenter.
        return this.getDiId();
    }

    /** The base's view cache hook: this screen's cache is {@link #clearCache}. */
    public void clearViewCache() {
        this.clearCache();
    }
}
