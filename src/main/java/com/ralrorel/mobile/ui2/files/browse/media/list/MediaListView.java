package com.ralrorel.mobile.ui2.files.browse.media.list;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;

import java.util.List;

public interface MediaListView extends MvpView, FilesView {
  void showItems(List<MediaItem> mediaItems);

  void notifySortChanged();

  void showProgress();

  void hideProgress();
}
