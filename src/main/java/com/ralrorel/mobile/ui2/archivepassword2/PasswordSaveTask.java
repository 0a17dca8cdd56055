/*
 * Zero-argument task that opens the archive through the presenter's navigator once the password
 * step is over, whether or not storing the password worked. It takes the destination's id and
 * name, the archive id given at construction and the presenter's archive name, and passes true and
 * LoginSourceScreen.ARCHIVE_PASSWORD to openArchiveForSlices. Both the completion and the error
 * callback call save, on the main thread because the subscription observes there.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PasswordSaveTask extends Lambda implements Function0 {

    public final void save() {
        DesktopNavigator navigator = this.listener.presenter.getNavigator();
        String destinationId = this.destination.getId();
        String destinationName = this.destination.getName();
        if (destinationName == null) {
            throw new NullPointerException();
        }

        navigator.openArchiveForSlices(destinationId, destinationName, this.archiveId, this.listener.presenter.getArchiveName(), true, LoginSourceScreen.ARCHIVE_PASSWORD);

    }

    @Override
    public Object invoke() {
        this.save();
        return Unit.INSTANCE;
    }

    PasswordSaveTask(PasswordSubmitListener listener, Destination destination, String archiveId) {
        super(0);
        this.listener = listener;
        this.destination = destination;
        this.archiveId = archiveId;
    }

    private final PasswordSubmitListener listener;
    private final String archiveId;
    private final Destination destination;


}
