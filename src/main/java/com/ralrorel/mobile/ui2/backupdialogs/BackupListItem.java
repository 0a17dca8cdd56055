/*
 * Mutable row model pairing a Destination with its BackupInfo and a timestamp, plus the
 * BackupCardView the adapter last bound to it. The card methods forward to the card only when one
 * is set and otherwise do nothing.
 */
package com.ralrorel.mobile.ui2.backupdialogs;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.ui2.widget.BackupCardView;

public final class BackupListItem {
    private BackupCardView cardView;
    private BackupInfo storageItem;
    private Destination item;
    /**
     * Set to the current time at construction and overwritten by replaceItems; the adapter's
     * areContentsTheSame compares it.
     */
    private long timestamp;

    public BackupListItem(Destination item, BackupInfo storageItem) {
        this.item = item;
        this.storageItem = storageItem;

        timestamp = System.currentTimeMillis();
    }

    /**
     * Passes isChecked straight to disableButton, so true disables the card button.
     */
    public final void setChecked(boolean isChecked) {
        if (this.cardView != null) {
            this.cardView.disableButton(isChecked);
        }

    }

    public final void resetCard() {
        if (this.cardView != null) {
            this.cardView.enableButton();
        }

    }

    public final BackupCardView getCardView() {
        return this.cardView;
    }

    public final BackupInfo getStorageItem() {
        return this.storageItem;
    }

    public final Destination getItem() {
        return this.item;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void refreshCard() {
        if (this.cardView != null) {
            this.cardView.refreshIfPaused();
        }

    }

    @Override
    public String toString() {
        Destination destination = this.item;
        if (destination != null) {
            String name = destination.getName();
            if (name != null) {
                return name;
            }
        }
        // Returned when there is no destination or its name is null.
        return "Fake";
    }

    public final void setCardView(BackupCardView cardView) {
        this.cardView = cardView;
    }

    public final void setStorageItem(BackupInfo storageItem) {
        this.storageItem = storageItem;
    }

    public final void setItem(Destination item) {
        this.item = item;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
