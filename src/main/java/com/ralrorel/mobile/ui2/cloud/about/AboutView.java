/*
 * Calls the About presenter makes on its view: the three header strings, the progress on and off
 * toggles, and the list of entries to display.
 */
package com.ralrorel.mobile.ui2.cloud.about;

import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

public interface AboutView extends MvpView {
    void showProgress();

    void hideProgress();

    void setEnvironment(String environment);

    void setVersion(String environment);

    void setBuildDate(String environment);

    void showItems(List<AboutListItem> items);
}
