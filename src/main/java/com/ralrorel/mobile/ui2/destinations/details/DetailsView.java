/*
 * Operations DetailsPresenter drives on the details screen: the unlink dialog, progress, and the
 * four detail fields.
 */
package com.ralrorel.mobile.ui2.destinations.details;

import com.ralrorel.mobile.ui2.MvpView;

public interface DetailsView extends MvpView {
    void showUnlinkDialog(String name);

    void hideProgress();

    void showProgress();

    void setIpAddress(String address);

    void setLogin(String login);

    void setHost(String host);

    void setDate(String date);
}
