/*
 * Contract the resources screen's presenter drives: it either shows resource items or an empty
 * state, and toggles progress.
 */
package com.ralrorel.mobile.ui2.providers;

import com.ralrorel.mobile.ui2.DialogCallbacks;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface ResourcesView extends MvpView, FilesView, DialogCallbacks {

    void showResources(@NotNull List<ResourceItem> list);

    void showNoResources();

    void showProgress();

    void hideProgress();
}
