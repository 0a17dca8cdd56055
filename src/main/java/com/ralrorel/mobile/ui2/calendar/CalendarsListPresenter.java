/*
 * Loads the calendars stored in one backup slice so the user can pick them for restore, and shows
 * them on a CalendarsListView. A presenter is built through FACTORY, which puts the destination
 * id, archive id and slice id into its arguments bundle. updateRestoreState runs one Rx chain
 * tagged GET_LIST_TASK_TAG. The chain looks up the destination on the io scheduler, shows its name
 * as the title, picks a device, streams that device's file batches, wraps each batch as list items
 * and appends them to the inherited item list on the main thread. Items already loaded are shown
 * again from memory unless reset is passed.
 */
package com.ralrorel.mobile.ui2.calendar;

import android.os.Bundle;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.FileRef;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.ui2.FlowExtensionsKt;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class CalendarsListPresenter extends RestoreSelectionPresenter<CalendarsListItem, CalendarsListView> {

    /**
     * The private constructor leaves FACTORY as the only instance, and each call to create builds
     * a new presenter.
     */
    public static final class Factory {
        private Factory(){}

        public final CalendarsListPresenter create(String destinationId,
                                                   String archiveId,
                                                   long sliceId) {
            CalendarsListPresenter instance = new CalendarsListPresenter();
            Bundle arguments = new Bundle();
            arguments.putString("di_id", destinationId);
            arguments.putString("archive_id", archiveId);
            // A sliceId of -1 makes updateRestoreState use the latest backup instead of searching
            // for a device.
            arguments.putLong("slice_id", sliceId);
            instance.setArguments(arguments);
            return instance;
        }
    }

    public static final Factory FACTORY = new Factory();

    /**
     * update view to state
     *
     * @param reset drop already loaded items before loading
     */
    @Override
    public void updateRestoreState(final boolean reset) {
        // The loader is shown before the active-task check, so a call made during a running load
        // still ends with the running chain hiding the loader.
        getViewState().showLoading2();
        // Only one list load runs at a time: while the tagged task is registered, further calls
        // return here, and doFinally removes the tag.
        if (hasActiveTask("GET_LIST_TASK_TAG")) {
            timber.log.Timber.i("Ignore updateList(" + reset + ") process because has active one");
            return;
        }
        timber.log.Timber.d("updateList(" + reset + ")");
        if (reset) {
            getItems().clear();
        }
        // If items remain from an earlier load and reset was false, the list is redrawn from
        // memory and no backend lookup is made.
        if (!getItems().isEmpty()) {
            getViewState()
                    .showItems(getItemsFor(getItems()));
            getViewState().hideLoading2();
            cancelRestore();
            return;
        }
        // Nothing runs until subscribe; subscribeOn moves the destination lookup, the device
        // search and the item mapping onto the io scheduler.
        io.reactivex.disposables.Disposable disposable = Single.fromCallable(new Callable<Destination>() {
            @Override
            public final Destination call() {
                return getDestinationManager().findItem(getDestinationId());
            }
        })
                .doOnSuccess(new io.reactivex.functions.Consumer<Destination>() {
                    @Override
                    public final void accept(Destination data) {
                        // This runs on the io scheduler, because observeOn is applied further down
                        // the chain.
                        CalendarsListPresenter.this.destinationName2 = data.getName();
                        getViewState().showTitle();
                    }
                })
                .flatMapObservable(new io.reactivex.functions.Function<Destination, Observable<List<FileRef>>>() {
                    @Override
                    public final Observable<List<FileRef>> apply(Destination destinationItem) {
                        // The reset flag is also passed to find, so a forced reload reaches the
                        // backup lookup too.
                        Backup backup = destinationItem.getSecurity().find(CalendarsListPresenter.this.getArchiveId(), reset);
                        Device device = null;
                        // With -1 the latest backup is used; any other value selects the device
                        // whose string id parses to that number, e.g. slice 42 matches id "42". A
                        // non-numeric id makes parseLong throw, which ends the chain in the error
                        // consumer.
                        if (getSliceId() == -1L) {
                            if (backup != null) {
                                device = backup.getLastBackup(RefreshPolicy.CACHED_REFRESH_IF_NULL);
                            }
                        } else if (backup != null) {
                            Iterable devices = backup.getDevices(false);
                            if (devices != null) {
                                Object found = null;
                                for (Object element : devices) {
                                    Device candidate = (Device) element;
                                    if (Long.parseLong(candidate.getId()) == CalendarsListPresenter.this.getSliceId()) {
                                        found = element;
                                        break;
                                    }
                                }
                                // If no device id matches, device stays null and the chain
                                // completes without emitting.
                                device = (Device) found;
                            }
                        }
                        if (device != null) {
                            // Each element of the sequence is one batch of files, and toObservable
                            // emits the batches one by one, so the view refreshes after every
                            // batch.
                            kotlin.sequences.Sequence<List<FileRef>> files = device.getFiles(false, initialLoad);
                            if (files != null) {
                                Observable<List<FileRef>> observable = FlowExtensionsKt.toObservable(files);
                                if (observable != null) {
                                    return observable;
                                }
                            }
                        }
                        // A missing backup, device or file sequence all lead here; the empty
                        // Observable only completes, so the loader is hidden without an error.
                        return Observable.empty();
                    }
                })
                .map(new io.reactivex.functions.Function<List<FileRef>, ArrayList<CalendarsListItem>>() {
                    @Override
                    public final ArrayList<CalendarsListItem> apply(List<FileRef> calendars) {
                        // The title set lives for one batch only. The first file with a new title
                        // gets an extra header entry built from the same file, marked selected and
                        // not highlighted, placed before its own item. E.g. titles A, A, B give
                        // header A, A, A, header B, B.
                        HashSet hashSet = new HashSet();
                        ArrayList arrayList = new ArrayList();
                        for(FileRef file:calendars) {
                            CalendarsListItem item3 = new CalendarsListItem(file);
                            // Each item's checked state comes from the inherited accepts check.
                            item3.setChecked(accepts(item3));
                            if (hashSet.add(item3.getTitle())) {
                                CalendarsListItem headerItem = new CalendarsListItem(file);
                                headerItem.setSelected(true);
                                headerItem.setHighlighted(false);
                                arrayList.add(headerItem);
                            }
                            arrayList.add(item3);
                        }
                        return arrayList;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        // The tag is removed after success, error or completion, so the next
                        // updateRestoreState can start a new load.
                        CalendarsListPresenter.this.removeAndDisposeTask("GET_LIST_TASK_TAG");
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<ArrayList<CalendarsListItem>>() {
                    @Override
                    public final void accept(ArrayList<CalendarsListItem> items3) {
                        // Batches are appended, so showItems always gets the whole accumulated
                        // list rather than only the newest batch.
                        CalendarsListPresenter.this.getItems().addAll(items3);
                        CalendarsListView view = getViewState();
                        List list = CalendarsListPresenter.this.getItemsFor(CalendarsListPresenter.this.getItems());
                        view.showItems(list);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable t) {
                        // On error the loader is hidden and the restore is cancelled, as on
                        // completion, and the view is also given the throwable.
                        getViewState().hideLoading2();
                        getViewState().showError(t);
                        CalendarsListPresenter.this.cancelRestore();
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        getViewState().hideLoading2();
                        CalendarsListPresenter.this.cancelRestore();
                    }
                });
        addTaggedDisposable("GET_LIST_TASK_TAG", disposable);
    }

    private String destinationName2;
    private HashMap itemCache;
    /**
     * Passed as the second argument of device.getFiles; the constructor sets it to true.
     */
    private boolean initialLoad;


    /**
     * The bundle is ignored. The reload runs without reset, so items already loaded are
     * redisplayed instead of being fetched again.
     */
    public final void reloadList(Bundle args) {
        updateRestoreState(false);
    }


    /**
     * Handle restore item, selected by user
     * @param item selected item
     */
    @Override
    public void onItemSelected(CalendarsListItem item) {
        timber.log.Timber.d("onClickImpl " + item);
    }
    @Override
    public Set getPermissions(Collection itemsToRestore) {
        // The permission set depends only on the calendar resource kind, not on the items passed
        // in.
        return AppUtils.Companion.permissionsFor(ResourceKind.Calendars);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.itemCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public List getItemsFor(List list) {
        // The same list instance is returned, so the view receives the presenter's own item list.
        return list;
    }

    public CalendarsListPresenter() {
        // Restore is limited to the calendar resource kind.
        super(EnumSet.of(ResourceKind.Calendars), false);
        setTag("CalendarsListPresenter");
        initialLoad = true;
    }
}
