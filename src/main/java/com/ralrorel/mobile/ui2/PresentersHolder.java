package com.ralrorel.mobile.ui2;

public interface PresentersHolder {
    void addPresenter(Presenter<?> presenter);

    Presenter<?> findPresenter(String tag);

    void removePresenter2(String tag);
}
