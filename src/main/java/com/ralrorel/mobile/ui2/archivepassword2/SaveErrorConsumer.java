/*
 * Error callback for the password store: it logs the throwable with Timber and still runs the
 * PasswordSaveTask, so a failed save does not stop the archive from opening.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

final class SaveErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {

    @Override
    public final void accept(Throwable it) {
        timber.log.Timber.e("putArchivePassword " + it);
        this.saveTask.save();
    }

    SaveErrorConsumer(PasswordSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    private final PasswordSaveTask saveTask;
}
