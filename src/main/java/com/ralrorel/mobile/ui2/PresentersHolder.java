/*
 * Stores presenters and finds or removes them by a tag string. Every default method is an alias
 * that delegates to one of the three abstract methods, so an implementer only supplies those
 * three.
 */
package com.ralrorel.mobile.ui2;

public interface PresentersHolder {
    void addPresenter(Presenter<?> presenter);

    Presenter<?> findPresenter(String tag);

    void removePresenter2(String tag);
    // the names the fragments call them by
    default void add(Presenter<?> presenter) { addPresenter(presenter); }
    default void put(Presenter<?> presenter) { addPresenter(presenter); }
    default Presenter<?> find(String tag) { return findPresenter(tag); }
    default Presenter<?> get(String tag) { return findPresenter(tag); }
    default Presenter<?> getPresenter(String tag) { return findPresenter(tag); }
    default Presenter<?> findByTag(String tag) { return findPresenter(tag); }
    default void register(Presenter<?> presenter) { addPresenter(presenter); }
    default void remove(String tag) { removePresenter2(tag); }
}
