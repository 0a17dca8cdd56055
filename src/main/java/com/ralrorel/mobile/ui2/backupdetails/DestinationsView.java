package com.ralrorel.mobile.ui2.backupdetails;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.backupdialogs.BackupListItem;
import com.ralrorel.mobile.ui2.settings2.SettingsListItem;

import java.util.List;

/**
 * The view of a backup's details (BackupDetailsFragment, driven by BackupDetailsPresenter): its settings items,
 * the account behind it, and the progress of deleting the backup or unlinking its destination.
 */
public interface DestinationsView extends MvpView {
    void showDetails(BackupListItem compositeBackupsListItem);

    void showDestinations(List<SettingsListItem> backupDetailsListItems);

    void showDestination(SettingsListItem settingsListItem);

    void showAccount(Destination destinationItem);

    void showProgress();

    void hideProgress();

    /** Deleting the backup: the progress over the details. */
    default void showDeleteProgress() {
        showError();
    }

    /** The destination is unlinked: the progress goes. */
    default void hideUnlinkProgress() {
        hideEmpty();
    }

    void showEmpty();

    void showRemoved();

    void hideError();

    /** Hides the progress over the details. */
    void hideEmpty();

    /** Shows the progress over the details. */
    void showError();
}
