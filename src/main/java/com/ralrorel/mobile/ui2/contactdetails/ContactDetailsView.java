/*
 * Declares what a contact details screen must offer: switching among empty, progress and content
 * states, a retry action, and showing the detail rows.
 */
package com.ralrorel.mobile.ui2.contactdetails;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;

import java.util.List;

public interface ContactDetailsView extends MvpView, FilesView {
    void showEmptyView();

    void onRetry();

    void showProgress();

    void showContent();

    void showContacts(List<ContactDetailsItem> contactDetailsItems);

}
