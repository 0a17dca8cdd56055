package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

import android.os.Bundle;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Resource;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.di.modules.DestinationItemHolder;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.ui2.FlowExtensionsKt;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.ui2.calendars.SelectableItemsFragment;
import com.ralrorel.mobile.ui2.media.sort.MediaType;
import com.ralrorel.mobile.ui2.media.sort.SortField;
import com.ralrorel.mobile.ui2.media.sort.SortOrder;
import com.ralrorel.mobile.ui2.media.sort.SortSetting;
import com.ralrorel.mobile.ui2.files.browse.media.list.FileComparators;
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaItem;
import com.ralrorel.mobile.util.AppUtils;

import f.a.t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.r;
import kotlin.y.d.q;
import kotlin.y.d.v;

public final class MediaViewerPresenter extends SelectableItemsFragment {

    public static final Factory Factory = new Factory(null);

    public com.bumptech.glide.j_2 requestManager;

    private final kotlin.f_2 filterTypeDelegate;

    private final kotlin.f_2 showDeletedDelegate;

    private final kotlin.f_2 sortTypeDelegate;

    public Destination destinationItem;
    private HashMap viewCache;

    static final kotlin.d0.g_2[] delegatedProperties;

    static {
        kotlin.d0.g_2[] properties = new kotlin.d0.g_2[3];
        q mediaFilter = new q(v.b(MediaViewerPresenter.class), "mediaFilter",
                "getMediaFilter()Lcom/ralrorel/mobile/ui2/files/browse/media/MediaFilter;");
        v.f(mediaFilter);
        properties[0] = mediaFilter;
        q sort = new q(v.b(MediaViewerPresenter.class), "sort", "getSort()Lcom/ralrorel/mobile/ui2/files/browse/media/Sort;");
        v.f(sort);
        properties[1] = sort;
        q showDeleted = new q(v.b(MediaViewerPresenter.class), "showDeleted", "getShowDeleted()Z");
        v.f(showDeleted);
        properties[2] = showDeleted;
        delegatedProperties = properties;
    }

    public MediaViewerPresenter() {
        super(EnumSet.of(ResourceKind.Photos, ResourceKind.Videos), false, 2, null);

        this.filterTypeDelegate = kotlin.g_2.a(new kotlin.y.c.a<MediaType>() {
            @Override
            public MediaType c() {
                Bundle arguments = MediaViewerPresenter.this.G3();
                if (arguments == null) {
                    kotlin.y.d.k_2.l();
                    throw null;
                }
                return (MediaType) arguments.getSerializable("filter_type");
            }
        });

        this.sortTypeDelegate = kotlin.g_2.a(new kotlin.y.c.a<SortSetting>() {
            @Override
            public SortSetting c() {
                Bundle arguments = MediaViewerPresenter.this.G3();
                if (arguments == null) {
                    kotlin.y.d.k_2.l();
                    throw null;
                }
                return (SortSetting) arguments.getSerializable("sort_type");
            }
        });

        this.showDeletedDelegate = kotlin.g_2.a(new kotlin.y.c.a<Boolean>() {
            @Override
            public Boolean c() {
                Bundle arguments = MediaViewerPresenter.this.G3();
                if (arguments == null) {
                    kotlin.y.d.k_2.l();
                    throw null;
                }
                return arguments.getBoolean("show_deleted");
            }
        });
        setTag("MediaViewerPresenter");
    }

    private final MediaType getFilterType() {
        kotlin.f_2 delegate = this.filterTypeDelegate;
        kotlin.d0.g_2 property = delegatedProperties[0];
        return (MediaType) delegate.getValue();
    }

    private final SortSetting getSortType() {
        kotlin.f_2 delegate = this.sortTypeDelegate;
        kotlin.d0.g_2 property = delegatedProperties[1];
        return (SortSetting) delegate.getValue();
    }

    private final boolean getShowDeleted() {
        kotlin.f_2 delegate = this.showDeletedDelegate;
        kotlin.d0.g_2 property = delegatedProperties[2];
        return ((Boolean) delegate.getValue()).booleanValue();
    }

    // Accessors used by the anonymous classes below
    public static final LinkedList getItemList(MediaViewerPresenter presenter) {
        return presenter.getItems();
    }

    public static final boolean showDeletedOf(MediaViewerPresenter presenter) {
        return presenter.getShowDeleted();
    }

    public static final SortSetting sortTypeOf(MediaViewerPresenter presenter) {
        return presenter.getSortType();
    }

    private final void openItem(SelectableItem item) {
        ((MediaViewerView) getViewState()).showItem(item);
    }

    private final void loadItems(final boolean clear) {
        ((MediaViewerView) getViewState()).showItemsLoading();
        if (hasActiveTask("LOAD_IMAGE_TAG")) {
            timber.log.Timber.w("Ignore 'loadItem' process because has active one");
            return;
        }
        timber.log.Timber.v("loadItem=" + getSourceId() + getItemId());
        if (clear) {
            getItems().clear();
        }

        if (!getItems().isEmpty()) {
            final List<MediaItem> itemsFor = getItemsFor(getItems());

            MediaViewerView view = (MediaViewerView) getViewState();
            // Position of the currently opened item, or -1 if it is not in the list
            int position = -1;
            int index = 0;
            for (MediaItem mediaItem : itemsFor) {
                if (kotlin.y.d.k_2.a(mediaItem.getDescription(), getSourceId()) && kotlin.y.d.k_2.a(mediaItem.getId(), getItemId())) {
                    position = index;
                    break;
                }
                index++;
            }
            view.showItems(itemsFor, position);
            ((MediaViewerView) getViewState()).hideItemsLoading();

            return;
        }

        f.a.x.c_2 disposable = t.l(new Callable<Destination>() {
            @Override
            public Destination call() {

                return MediaViewerPresenter.this.getDestinationsManager().fetchDestination(MediaViewerPresenter.this.getDestinationId());
            }
        }).j(new f.a.y.g_2<Destination, f.a.o<List<Resource>>>() {
            @Override
            public f.a.o<List<Resource>> apply(Destination destinationItem) {
                kotlin.y.d.k_2.f(destinationItem, "destinationItem");
                Device lastBackup;
                kotlin.e0.f_2<List<Resource>> media;
                f.a.o<List<Resource>> observable;
                Backup backup = destinationItem.getSecurity().findBackup(MediaViewerPresenter.this.getArchiveId(), clear);
                if (backup == null || (lastBackup = backup.getLastBackup(RefreshPolicy.CACHED_REFRESH_IF_NULL)) == null
                        || (media = lastBackup.getMedia(clear, MediaViewerPresenter.showDeletedOf(MediaViewerPresenter.this))) == null) {
                    observable = null;
                } else {
                    observable = FlowExtensionsKt.toObservable(media);
                }
                if (observable != null) {
                    return observable;
                }
                observable = f.a.o.s();
                kotlin.y.d.k_2.b(observable, "Observable.empty()");
                return observable;
            }
        }).R(f.a.d0.a.c()).F(f.a.w.b.a.a()).p(new f.a.y.a() {
            @Override
            public final void run() {
                MediaViewerPresenter.this.removeAndDisposeTask("LOAD_IMAGE_TAG");
            }
        }).O(new f.a.y.e_2<List<? extends Resource>>() {

            @Override
            public final void accept(List<? extends Resource> list) {

                kotlin.y.d.k_2.b(list, "resources");
                ArrayList arrayList = new ArrayList(kotlin.s.l.l(list, 10));
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    arrayList.add(new MediaItem((Resource) iterator.next()));
                }

                MediaViewerPresenter.getItemList(MediaViewerPresenter.this).addAll(arrayList);
                LinkedList items = MediaViewerPresenter.getItemList(MediaViewerPresenter.this);
                FileComparators instance = FileComparators.INSTANCE;
                SortSetting sortSetting = MediaViewerPresenter.sortTypeOf(MediaViewerPresenter.this);

                if (sortSetting == null) {
                    sortSetting = new SortSetting(SortField.DATE, SortOrder.DESC);
                }

                kotlin.s.l.t(items, instance.getComparator(sortSetting));

                final List<MediaItem> filteredItems = MediaViewerPresenter.this.getItemsFor(MediaViewerPresenter.getItemList(MediaViewerPresenter.this));
                MediaViewerView view = (MediaViewerView) MediaViewerPresenter.this.getViewState();
                // Position of the currently opened item, or -1 if it is not in the list
                int position = -1;
                int index = 0;
                for (MediaItem mediaItem : filteredItems) {
                    if (kotlin.y.d.k_2.a(mediaItem.getDescription(), MediaViewerPresenter.this.getSourceId()) && kotlin.y.d.k_2.a(mediaItem.getId(), MediaViewerPresenter.this.getItemId())) {
                        position = index;
                        break;
                    }
                    index++;
                }
                view.showItems(filteredItems, position);
            }
        }, new f.a.y.e_2<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                ((MediaViewerView) MediaViewerPresenter.this.getViewState()).hideItemsLoading();
                MediaViewerView view = (MediaViewerView) MediaViewerPresenter.this.getViewState();
                kotlin.y.d.k_2.b(error, "t");
                MvpView.MvpViewDefaults.showError(view, error, null, 2, null);
            }
        }, new f.a.y.a() {
            @Override
            public final void run() {

                ((MediaViewerView) MediaViewerPresenter.this.getViewState()).hideItemsLoading();
            }
        });

        kotlin.y.d.k_2.b(disposable, "Single.fromCallable { de\u2026                       })");
        addTaggedDisposable("LOAD_IMAGE_TAG", disposable);
    }

    @Override
    public void onOperationFinished() {
        ((MediaViewerView) getViewState()).showEmpty();
    }

    @Override
    public void updateRestoreState(boolean myWrite) {
    }

    @Override
    public void c3(boolean refreshOnly) {

        if (!refreshOnly) {
            removeAndDisposeTask("LOAD_IMAGE_TAG");
            resetItems();
        }

        super.c3(refreshOnly);
    }

    @Override
    public void onItemClicked(SelectableItem selectSources) {
        onItemClicked((MediaItem) selectSources);
    }

    public void onItemClicked(MediaItem selectSources) {
        kotlin.y.d.k_2.f(selectSources, "item");
        timber.log.Timber.v("onClickImpl");
    }

    public final void resolveDestination(kotlin.y.c.a<r> func) {
        kotlin.y.d.k_2.f(func, "func");

        Destination it = this.destinationItem;

        if (it == null || !kotlin.y.d.k_2.a(it.getId(), getDestinationId())) {
            this.destinationItem = getDestinationsManager().getDestination(getDestinationId());
            Destination destination = this.destinationItem;
            if (destination == null) {
                kotlin.y.d.k_2.p("destinationItem");
                throw null;
            }
            App.Companion.getAppComponent().createComponent(new DestinationItemHolder(destination)).inject(this);
        }

        func.c();
    }

    public final void openItemAt(int position) {

        Object itemAt = getItems().get(position);

        kotlin.y.d.k_2.b(itemAt, "list[position]");
        setCurrentItem((SelectableItem) itemAt);
    }

    public final void onRefresh(Bundle args) {
        loadItems(false);
    }

    public final void onItemSelected(List<MediaItem> items, int position) {
        kotlin.y.d.k_2.f(items, "items");

        Bundle arguments = G3();
        if (arguments == null) {
            kotlin.y.d.k_2.l();
            throw null;
        }
        arguments.putString("item_id", items.get(position).getId());

        openItemAt(position);
        openItem(items.get(position));
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache;

        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void G4() {
        super.G4();
        clearCache();
    }

    @Override
    public Set getPermissions(Collection itemsToRestore) {
        kotlin.y.d.k_2.f(itemsToRestore, "itemsToRestore");
        return AppUtils.Companion.enumSetOf(ResourceKind.Photos);
    }

    @Override
    public List getItemsFor(List list) {
        kotlin.y.d.k_2.f(list, "list");

        MediaType filterType = getFilterType();
        if (filterType == null) {
            return list;
        }

        ArrayList arrayList = new ArrayList();

        for (Object obj : list) {
            if (((MediaItem) obj).getKind() == filterType.getKind()) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    public final void refresh() {
        ((MediaViewerView) getViewState()).finishView();
    }

    public final boolean isDifferentFrom(String destinationItemId, String archiveId, long forVersion, String sourceId, String id, MediaType filterType, SortSetting typeOfSort, boolean showDeleted) {
        kotlin.y.d.k_2.f(destinationItemId, "destinationItemId");
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        kotlin.y.d.k_2.f(sourceId, "sourceId");
        kotlin.y.d.k_2.f(id, "itemId");

        return super.isDifferentSlice(destinationItemId, archiveId, forVersion) || !kotlin.y.d.k_2.a(getSourceId(), sourceId) || !kotlin.y.d.k_2.a(getItemId(), id) || getFilterType() != filterType || !kotlin.y.d.k_2.a(getSortType(), typeOfSort) || getShowDeleted() != showDeleted;
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(kotlin.y.d.g_2 marker) {
            this();
        }

        public final MediaViewerPresenter create(String destinationId, String archiveId, long forVersion, String sourceId, String id, MediaType filterType, SortSetting typeOfSort, boolean showDeleted) {

            kotlin.y.d.k_2.f(destinationId, "destinationId");
            kotlin.y.d.k_2.f(archiveId, "archiveId");
            kotlin.y.d.k_2.f(sourceId, "sourceId");
            kotlin.y.d.k_2.f(id, "itemId");

            MediaViewerPresenter presenter = new MediaViewerPresenter();

            Bundle arguments = new Bundle();

            arguments.putString("di_id", destinationId);
            arguments.putString("archive_id", archiveId);
            arguments.putLong("slice_id", forVersion);
            arguments.putString("source_id", sourceId);
            arguments.putString("item_id", id);
            arguments.putSerializable("filter_type", filterType);
            arguments.putSerializable("sort_type", typeOfSort);
            arguments.putBoolean("show_deleted", showDeleted);

            presenter.F5(arguments);
            return presenter;
        }
    }

}
