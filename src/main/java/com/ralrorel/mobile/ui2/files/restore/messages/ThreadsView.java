/*
 * View contract for a paged list of message threads: the presenter signals load start and finish,
 * delivers each next batch of thread items, and can ask for a deferred refresh.
 */
package com.ralrorel.mobile.ui2.files.restore.messages;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;
import com.ralrorel.mobile.ui2.messages.MessageThreadItem;

import java.util.List;

public interface ThreadsView extends MvpView, FilesView {
    public void showLoading();

    public void showLoadingFinished();

    public void scheduleRefresh();

    public void showNextItems(List<MessageThreadItem> threadsListItems);
}
