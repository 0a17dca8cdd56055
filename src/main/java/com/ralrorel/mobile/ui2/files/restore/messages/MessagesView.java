/*
 * View contract for a paged list of messages: the presenter signals when loading starts, hands
 * over each next batch of items, and signals when loading has finished.
 */
package com.ralrorel.mobile.ui2.files.restore.messages;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;
import com.ralrorel.mobile.ui2.messages.MessageListItem;

import java.util.List;

public interface MessagesView extends MvpView, FilesView {
    public void showLoadingFinished();

    public void showNextItems(List<MessageListItem> messageListItems);

    public void showLoading();
}
