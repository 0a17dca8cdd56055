/*
 * Presenter that reads the destinations from the destination manager and keeps those whose
 * accept(true) returns true. It turns each one into a DestinationsListItem with a formatted date
 * and passes the list to the DestinationsListView. The read runs on the io scheduler and the
 * result arrives on the Android main thread. The running subscription is stored under a single
 * task tag, so a new load, a refresh request or the stream's own finish disposes it. Picking an
 * item goes through the SettingsNavigator to the details screen for that id.
 */
package com.ralrorel.mobile.ui2.destinations;

import android.os.Bundle;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.ViewStatePresenter;
import com.ralrorel.mobile.util.DateFormatter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;

public final class LinkedDestinationsListFragment extends ViewStatePresenter<DestinationsListView, SettingsNavigator> {

    /**
     * Builds instances through the shared FACTORY, since the constructor is private, and gives
     * each one an empty arguments Bundle.
     */
    public static final class Factory {
        private Factory() {
        }

        public final LinkedDestinationsListFragment create() {
            LinkedDestinationsListFragment fragment = new LinkedDestinationsListFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }

    }

    public LinkedDestinationsListFragment() {
        setTag("LinkedDestinationsListPresenter");
    }

    /**
     * A null item name is passed on as an empty string, so the navigator gets a non-null name
     * every time.
     */
    public final void openDestination(DestinationsListItem destinationsListItem) {
        SettingsNavigator navigator = this.getNavigator();
        String id = destinationsListItem.getId();
        String name = destinationsListItem.getName();
        if (name == null) {
            name = "";
        }

        navigator.showDestinationDetails(id, name);
    }

    public final void reload() {
        loadDestinations();
    }

    public final void loadDestinations() {
        // Cancels any load still in flight first, so only the newest load can deliver a list to
        // the view.
        removeAndDisposeTask(TASK_TAG_UPDATE_LIST);
        Disposable disposable = Single.fromCallable(new Callable<List<DestinationsListItem>>() {
            @Override
            public final List<DestinationsListItem> call() {
                // This runs on the io scheduler, so the manager is read off the main thread.
                Iterable destinations = LinkedDestinationsListFragment.this.getDestinationManager().getItems();
                ArrayList linked = new ArrayList();

                for (Object element : destinations) {
                    // Filter step: a destination reaches the list only if its accept(true) returns
                    // true.
                    if (((Destination) element).accept(true)) {
                        linked.add(element);
                    }
                }

                // Presizes the list to the filtered count. collectionSizeOrDefault uses the real
                // size for a collection such as this ArrayList, and 10 only for other iterables.
                ArrayList<DestinationsListItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(linked, 10));
                Iterator iterator = linked.iterator();

                while (iterator.hasNext()) {
                    Destination destination = (Destination) iterator.next();
                    String date = DateFormatter.INSTANCE.format(destination.getMetaData().get("date"));
                    // If the formatter returns null for the date metadata, the item gets an empty
                    // date string instead.
                    if (date == null) {
                        date = "";
                    }
                    items.add(new DestinationsListItem(destination.getId(), destination.getType(), destination.getName(), date));
                }

                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public final void run() {
                LinkedDestinationsListFragment.this.removeAndDisposeTask(LinkedDestinationsListFragment.TASK_TAG_UPDATE_LIST);
            }
        }).subscribe(new Consumer<List<DestinationsListItem>>() {
            @Override
            public final void accept(List<DestinationsListItem> filtered) {
                // The result arrives on the main thread, so the view is updated on the UI thread.
                DestinationsListView view = LinkedDestinationsListFragment.this.getViewState();
                view.showDestinations(filtered);
                LinkedDestinationsListFragment.this.getViewState().hideProgress();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                // On failure the progress is hidden before the error is shown, the same order as
                // the success path.
                LinkedDestinationsListFragment.this.getViewState().hideProgress();
                DestinationsListView view = LinkedDestinationsListFragment.this.getViewState();
                view.showError(t);
            }
        });
        // Registering under the tag lets reload, onRefreshRequested and the finally step cancel or
        // release this subscription.
        addTaggedDisposable(TASK_TAG_UPDATE_LIST, disposable);
    }

    public static final LinkedDestinationsListFragment.Factory FACTORY = new LinkedDestinationsListFragment.Factory();
    /**
     * One tag is shared by loadDestinations, its finally step and onRefreshRequested, so all three
     * act on the same subscription.
     */
    private static final String TASK_TAG_UPDATE_LIST = "UPDATE_LIST_TAG";
    private HashMap cache;

    /**
     * Cancels an in-flight list load, whether or not the refresh is silent, before the base
     * refresh handling runs.
     */
    @Override
    public void onRefreshRequested(boolean silent) {
        removeAndDisposeTask(TASK_TAG_UPDATE_LIST);
        super.onRefreshRequested(silent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final void onItemChanged(DestinationsListItem destinationsListItem) {
    }

    @Override
    public void clearViewCache() {
        // The map is created lazily, so a null map is skipped.
        HashMap hm = this.cache;
        if (hm != null) {
            hm.clear();
        }

    }
}
