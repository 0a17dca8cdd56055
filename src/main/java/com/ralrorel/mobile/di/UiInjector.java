/*
 * Declares member-injection entry points for twelve UI classes, each under its own abstract method
 * name. Overloaded default inject methods sit on top and forward to the matching abstract method,
 * and the argument's static type chooses the overload. Adding a UI target therefore takes both an
 * abstract injectX method and an inject overload. DiscoverPresenter also has a second route,
 * injectDetails, which reaches the same abstract method.
 */
package com.ralrorel.mobile.di;

import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterPresenter;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudResetPasswordPresenter;
import com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupPresenter;
import com.ralrorel.mobile.ui2.qrscan.DiscoverPresenter;
import com.ralrorel.mobile.ui2.contacts.ContactsListPresenter;
import com.ralrorel.mobile.ui2.contactdetails.ContactDetailsPresenter;
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaListPresenter;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerPresenter;
import com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.device.PlayerDestinationFragment;
import com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer.ViewerDestinationFragment;
import com.ralrorel.mobile.ui2.messages.MessagesListFragment2;
import com.ralrorel.mobile.ui2.messages.ThreadsListFragment;

public interface UiInjector {
    void injectScreenA(MediaViewerPresenter fragment);

    void injectDialogB(DiscoverPresenter fragment);

    void injectFragmentC(MessagesListFragment2 fragment);

    void injectFragmentD(ThreadsListFragment fragment);

    void injectActivityE(ConfirmDeleteBackupPresenter activity);

    void injectViewF(ContactDetailsPresenter view);

    void injectPresenterG(PlayerDestinationFragment presenter);

    void injectPresenterH(ViewerDestinationFragment view);

    void injectViewI(MediaListPresenter view);

    void injectLoginJ(CloudResetPasswordPresenter presenter);

    void injectLoginK(CloudRegisterPresenter fragment);

    void injectViewL(ContactsListPresenter view);

    // The one name that the callers use for the member injections above.

    default void inject(MediaViewerPresenter target) {
        // Each overload delegates to exactly one abstract method, so an implementation only has to
        // supply the twelve injectX methods. The target is passed through unchanged, null
        // included.
        injectScreenA(target);
    }

    default void inject(DiscoverPresenter target) {
        injectDialogB(target);
    }

    default void inject(MessagesListFragment2 target) {
        injectFragmentC(target);
    }

    default void inject(ThreadsListFragment target) {
        injectFragmentD(target);
    }

    default void inject(ConfirmDeleteBackupPresenter target) {
        injectActivityE(target);
    }

    default void inject(ContactDetailsPresenter target) {
        injectViewF(target);
    }

    default void inject(PlayerDestinationFragment target) {
        injectPresenterG(target);
    }

    default void inject(ViewerDestinationFragment target) {
        injectPresenterH(target);
    }

    default void inject(MediaListPresenter target) {
        injectViewI(target);
    }

    default void inject(CloudResetPasswordPresenter target) {
        injectLoginJ(target);
    }

    default void inject(CloudRegisterPresenter target) {
        injectLoginK(target);
    }

    default void inject(ContactsListPresenter target) {
        injectViewL(target);
    }

    /** The discovery presenter's injection under the name that it calls. */
    default void injectDetails(DiscoverPresenter target) {
        // Calls the same injectDialogB as inject(DiscoverPresenter), so both routes inject a
        // discovery presenter in the same way.
        injectDialogB(target);
    }
}
