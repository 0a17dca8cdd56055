package com.ralrorel.mobile.di;

import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterPresenter;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudResetPasswordPresenter;
import com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupPresenter;
import com.ralrorel.mobile.ui2.qrscan.DiscoverPresenter;
import com.ralrorel.mobile.ui2.contacts.ContactsListFragment2;
import com.ralrorel.mobile.ui2.contactdetails.ContactDetailsFragment2;
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaListFragment2;
import com.ralrorel.mobile.ui2.files.browse.media.list.device.DeviceResource;
import com.ralrorel.mobile.ui2.files.browse.media.list.device.media.MediaDevicePresenter;
import com.ralrorel.mobile.ui2.files.browse.media.list.device.viewer.ViewerPresenter;
import com.ralrorel.mobile.ui2.messages.MessagesListFragment2;
import com.ralrorel.mobile.ui2.messages.ThreadsListFragment;

public interface UiInjector {
    void injectDeviceResource(DeviceResource fragment);

    void injectDiscoverPresenter(DiscoverPresenter fragment);

    void injectMessagesList(MessagesListFragment2 fragment);

    void injectThreadsList(ThreadsListFragment fragment);

    void injectConfirmDeleteBackup(ConfirmDeleteBackupPresenter activity);

    void injectContactDetails(ContactDetailsFragment2 view);

    void injectMediaDevice(MediaDevicePresenter presenter);

    void injectViewer(ViewerPresenter view);

    void injectMediaList(MediaListFragment2 view);

    void injectCloudResetPassword(CloudResetPasswordPresenter presenter);

    void injectCloudRegister(CloudRegisterPresenter fragment);

    void injectContactsList(ContactsListFragment2 view);
}
