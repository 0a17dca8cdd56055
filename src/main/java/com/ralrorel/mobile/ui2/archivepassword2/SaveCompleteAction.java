/*
 * Completion callback for the password store, which runs the shared PasswordSaveTask to open the
 * archive.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

final class SaveCompleteAction implements io.reactivex.functions.Action {

    @Override
    public final void run() {
        this.saveTask.save();
    }

    SaveCompleteAction(PasswordSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    private final PasswordSaveTask saveTask;
}
