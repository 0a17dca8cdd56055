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

import f.a.o;
import f.a.t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class CalendarsListPresenter extends RestoreSelectionPresenter {

    public static final class Factory {
        private Factory(){}

        public final CalendarsListPresenter create(String destinationId,
                                                   String archiveId,
                                                   long sliceId) {
            CalendarsListPresenter instance = new CalendarsListPresenter();
            Bundle arguments = new Bundle();
            arguments.putString("di_id", destinationId);
            arguments.putString("archive_id", archiveId);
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
        ((CalendarsListView)getViewState()).showLoading2();
        if (hasActiveTask("GET_LIST_TASK_TAG")) {
            k.a.a.i("Ignore updateList(" + reset + ") process because has active one");
            return;
        }
        k.a.a.h("updateList(" + reset + ")");
        if (reset) {
            getItems().clear();
        }
        if (!getItems().isEmpty()) {
            ((CalendarsListView)getViewState())
                    .showItems(getItemsFor(getItems()));
            ((CalendarsListView)getViewState()).hideLoading2();
            cancelRestore();
            return;
        }
        f.a.x.c_2 disposable = t.l(new Callable<Destination>() {
            @Override
            public final Destination call() {
                return getDestinationManager().findDestination(getDestinationId());
            }
        })
                .g(new f.a.y.e_2<Destination>() {
                    @Override
                    public final void accept(Destination data) {
                        CalendarsListPresenter.this.destinationName2 = data.getName();
                        ((CalendarsListView)getViewState()).showTitle();
                    }
                })
                .j(new f.a.y.g_2<Destination, o<List<FileRef>>>() {
                    @Override
                    public final o<List<FileRef>> apply(Destination destinationItem) {
                        Backup backup = destinationItem.getSecurity().findBackup(CalendarsListPresenter.this.getArchiveId(), reset);
                        Device device = null;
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
                                device = (Device) found;
                            }
                        }
                        if (device != null) {
                            kotlin.e0.f_2<List<FileRef>> files = device.getFiles(false, initialLoad);
                            if (files != null) {
                                o<List<FileRef>> observable = FlowExtensionsKt.toObservable(files);
                                if (observable != null) {
                                    return observable;
                                }
                            }
                        }
                        o empty = o.s();
                        return empty;
                    }
                })
                .D(new f.a.y.g_2<List<FileRef>, ArrayList<CalendarsListItem>>() {
                    @Override
                    public final ArrayList<CalendarsListItem> apply(List<FileRef> calendars) {
                        HashSet hashSet = new HashSet();
                        ArrayList arrayList = new ArrayList();
                        for(FileRef file:calendars) {
                            CalendarsListItem item3 = new CalendarsListItem(file);
                            item3.setChecked(accepts(item3));
                            if (hashSet.add(item3.getTitle())) {
                                CalendarsListItem headerItem = new CalendarsListItem(file);
                                headerItem.setSelected(true);
                                headerItem.setSelectable(false);
                                arrayList.add(headerItem);
                            }
                            arrayList.add(item3);
                        }
                        return arrayList;
                    }
                })
                .R(f.a.d0.a.c())
                .F(f.a.w.b.a.a())
                .p(new f.a.y.a() {
                    @Override
                    public final void run() {
                        CalendarsListPresenter.this.removeAndDisposeTask("GET_LIST_TASK_TAG");
                    }
                })
                .O(new f.a.y.e_2<ArrayList<CalendarsListItem>>() {
                    @Override
                    public final void accept(ArrayList<CalendarsListItem> items3) {
                        CalendarsListPresenter.this.getItems().addAll(items3);
                        CalendarsListView view = (CalendarsListView)getViewState();
                        List list = CalendarsListPresenter.this.getItemsFor(CalendarsListPresenter.this.getItems());
                        view.showItems(list);
                    }
                }, new f.a.y.e_2<Throwable>() {
                    @Override
                    public final void accept(Throwable t) {
                        ((CalendarsListView)getViewState()).hideLoading2();
                        MvpView.DefaultImpls.showError$default((MvpView)(CalendarsListView)getViewState(), t, null, 2, null);
                        CalendarsListPresenter.this.cancelRestore();
                    }
                }, new f.a.y.a() {
                    @Override
                    public final void run() {
                        ((CalendarsListView)getViewState()).hideLoading2();
                        CalendarsListPresenter.this.cancelRestore();
                    }
                });
        addTaggedDisposable("GET_LIST_TASK_TAG", disposable);
    }

    private String destinationName2;
    private HashMap itemCache;
    private boolean initialLoad;


    public final void reloadList(Bundle args) {
        updateRestoreState(false);
    }


    /**
     * Handle restore item, selected by user
     * @param item selected item
     */
    public void onItemClick(CalendarsListItem item) {
        k.a.a.h("onClickImpl " + item);
    }
    @Override
    public Set getPermissions(Collection itemsToRestore) {
        return AppUtils.Companion.permissionsFor(ResourceKind.Calendars);
    }

    @Override
    public void onItemClick(SelectableItem a1) {
        onItemClick((CalendarsListItem) a1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this.itemCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public List getItemsFor(List list) {
        return list;
    }

    public CalendarsListPresenter() {
        super(EnumSet.of(ResourceKind.Calendars), false, 2, null);
        setTag("CalendarsListPresenter");
        initialLoad = true;
    }
}
