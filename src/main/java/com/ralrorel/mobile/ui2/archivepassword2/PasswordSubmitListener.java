package com.ralrorel.mobile.ui2.archivepassword2;

import com.ralrorel.mobile.destinations.Destination;

public final class PasswordSubmitListener implements com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter.PasswordUsedListener {

    // Saves the password off the main thread when asked to, then opens the archive either way.
    @Override
    public void onPasswordUsed2(final String destinationId, final String archiveId, final String password, final boolean savePassword) {
        Destination destination = this.presenter.getDestinationItem();
        if (destination == null) {
            throw new NullPointerException();
        } else {
            PasswordSaveTask saveTask = new PasswordSaveTask(this, destination, archiveId);
            f.a.b_2.p(new PutPasswordCallable<>(savePassword, destination, archiveId, password))
                    .w(f.a.d0.a.c()).s(f.a.w.b.a.a())
                    .u(new SaveCompleteAction(saveTask),
                            new SaveErrorConsumer<>(saveTask));
        }
    }

    @Override
    public void onEnterCancelled2(String destinationId, String archiveId) {
    }

    PasswordSubmitListener(ArchivePasswordFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    final ArchivePasswordFragmentPresenter presenter;
}
