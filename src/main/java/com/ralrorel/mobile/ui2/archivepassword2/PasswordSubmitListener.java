/*
 * Receives a submitted password from the presenter, stores it in the destination's storage when
 * asked, then opens the archive. The store runs as a Completable on the io scheduler, and
 * completion and error are both observed on the main thread and end in the same PasswordSaveTask,
 * so a failed store only logs and still navigates. Cancellation does nothing here.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import com.ralrorel.mobile.destinations.Destination;

public final class PasswordSubmitListener implements com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter.PasswordUsedListener {

    // Saves the password off the main thread when asked to, then opens the archive either way.
    @Override
    public void onPasswordUsed(final String destinationId, final String archiveId, final String password, final boolean savePassword) {
        Destination destination = this.presenter.getDestinationItem();
        // The destination is the one cached by the presenter; without it the call throws before
        // anything is stored.
        if (destination == null) {
            throw new NullPointerException();
        } else {
            PasswordSaveTask saveTask = new PasswordSaveTask(this, destination, archiveId);
            io.reactivex.Completable.fromCallable(new PutPasswordCallable<>(savePassword, destination, archiveId, password))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SaveCompleteAction(saveTask),
                            new SaveErrorConsumer<>(saveTask));
        }
    }

    @Override
    public void onEnterCancelled(String destinationId, String archiveId) {
    }

    PasswordSubmitListener(ArchivePasswordFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    final ArchivePasswordFragmentPresenter presenter;
}
