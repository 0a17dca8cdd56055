/*
 * Fragment-based presenter that lists the photo and video items of one destination's backup and
 * tells the view which item is open. Factory.create packs destination, archive, version, source,
 * item id, media filter, sort setting and show-deleted flag into the fragment arguments, and three
 * lazy delegates read the filter, sort and flag back on first use. loadItems reuses the items
 * already held when there are any. Otherwise it looks up the destination on an io thread, streams
 * media lists from the backup's last snapshot, then appends, sorts, filters and hands them to the
 * view on the main thread. The load is registered under "LOAD_IMAGE_TAG", so a second call while
 * one runs is skipped, and a full refresh cancels it.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

import android.os.Bundle;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.RefreshPolicy;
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

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class MediaViewerPresenter extends SelectableItemsFragment<MediaViewerView, MediaItem> {

    /**
     * Shared factory instance; its public constructor only takes the marker argument and delegates
     * to the private one.
     */
    public static final Factory Factory = new Factory(null);

    /**
     * Public so RequestManagerSetter, or injection, can assign the Glide request manager from
     * outside.
     */
    public com.bumptech.glide.RequestManager requestManager;

    /**
     * Each delegate reads its fragment argument once on first access and then returns the cached
     * value, so changing the arguments later does not change these values.
     */
    private final kotlin.Lazy filterTypeDelegate;

    private final kotlin.Lazy showDeletedDelegate;

    private final kotlin.Lazy sortTypeDelegate;

    public Destination destinationItem;
    /**
     * Only cleared here, and clearCache checks for null.
     */
    private HashMap viewCache;

    /**
     * Index 0 is mediaFilter, 1 is sort and 2 is showDeleted, matching the index each getter below
     * uses.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties;

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[3];
        PropertyReference1Impl mediaFilter = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaViewerPresenter.class), "mediaFilter",
                "getMediaFilter()Lcom/ralrorel/mobile/ui2/files/browse/media/MediaFilter;");
        Reflection.property1(mediaFilter);
        properties[0] = mediaFilter;
        PropertyReference1Impl sort = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaViewerPresenter.class), "sort", "getSort()Lcom/ralrorel/mobile/ui2/files/browse/media/Sort;");
        Reflection.property1(sort);
        properties[1] = sort;
        PropertyReference1Impl showDeleted = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MediaViewerPresenter.class), "showDeleted", "getShowDeleted()Z");
        Reflection.property1(showDeleted);
        properties[2] = showDeleted;
        delegatedProperties = properties;
    }

    public MediaViewerPresenter() {
        // Restricts the presenter to the Photos and Videos resource kinds.
        super(EnumSet.of(ResourceKind.Photos, ResourceKind.Videos), false, 2, null);

        // Throws if arguments were never set, so the presenter must be created through
        // Factory.create (or have arguments set) before the filter is first read; a null result
        // means no filtering in getItemsFor.
        this.filterTypeDelegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<MediaType>() {
            @Override
            public MediaType invoke() {
                Bundle arguments = MediaViewerPresenter.this.getArguments();
                if (arguments == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                return (MediaType) arguments.getSerializable("filter_type");
            }
        });

        // May yield null when no sort was passed; the load subscriber then falls back to date
        // descending.
        this.sortTypeDelegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<SortSetting>() {
            @Override
            public SortSetting invoke() {
                Bundle arguments = MediaViewerPresenter.this.getArguments();
                if (arguments == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                return (SortSetting) arguments.getSerializable("sort_type");
            }
        });

        this.showDeletedDelegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                // Same null-arguments rule as the other delegates; a missing "show_deleted" key
                // reads as false, per Bundle.getBoolean.
                Bundle arguments = MediaViewerPresenter.this.getArguments();
                if (arguments == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                return arguments.getBoolean("show_deleted");
            }
        });
        setTag("MediaViewerPresenter");
    }

    private final MediaType getFilterType() {
        kotlin.Lazy delegate = this.filterTypeDelegate;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (MediaType) delegate.getValue();
    }

    private final SortSetting getSortType() {
        kotlin.Lazy delegate = this.sortTypeDelegate;
        kotlin.reflect.KProperty property = delegatedProperties[1];
        return (SortSetting) delegate.getValue();
    }

    private final boolean getShowDeleted() {
        kotlin.Lazy delegate = this.showDeletedDelegate;
        kotlin.reflect.KProperty property = delegatedProperties[2];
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
        getViewState().showItem(item);
    }

    /**
     * With clear true the held items are dropped, and the same flag is passed to the backup lookup
     * and to getMedia, so a cleared load fetches again instead of reusing items.
     */
    private final void loadItems(final boolean clear) {
        // The spinner is shown even when the call is skipped; the already running load's complete
        // or error handler hides it.
        getViewState().showItemsLoading();
        if (hasActiveTask("LOAD_IMAGE_TAG")) {
            timber.log.Timber.w("Ignore 'loadItem' process because has active one");
            return;
        }
        timber.log.Timber.v("loadItem=" + getSourceId() + getItemId());
        if (clear) {
            getItems().clear();
        }

        // Items left from an earlier load were sorted then, so this path only filters them, finds
        // the open item and hides the spinner without any I/O.
        if (!getItems().isEmpty()) {
            final List<MediaItem> itemsFor = getItemsFor(getItems());

            MediaViewerView view = getViewState();
            // Position of the currently opened item, or -1 if it is not in the list
            int position = -1;
            int index = 0;
            for (MediaItem mediaItem : itemsFor) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(mediaItem.getDescription(), getSourceId()) && kotlin.jvm.internal.Intrinsics.areEqual(mediaItem.getId(), getItemId())) {
                    position = index;
                    break;
                }
                index++;
            }
            view.showItems(itemsFor, position);
            getViewState().hideItemsLoading();

            return;
        }

        // Runs the destination lookup inside fromCallable so it executes on the io scheduler
        // chosen below rather than on the caller's thread.
        io.reactivex.disposables.Disposable disposable = Single.fromCallable(new Callable<Destination>() {
            @Override
            public Destination call() {

                return MediaViewerPresenter.this.getDestinationManager().findItem(MediaViewerPresenter.this.getDiId());
            }
        }).flatMapObservable(new io.reactivex.functions.Function<Destination, io.reactivex.Observable<List<com.ralrorel.mobile.desktop.MediaItem>>>() {
            @Override
            public io.reactivex.Observable<List<com.ralrorel.mobile.desktop.MediaItem>> apply(Destination destinationItem) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");
                Device lastBackup;
                kotlin.sequences.Sequence<List<com.ralrorel.mobile.desktop.MediaItem>> media;
                io.reactivex.Observable<List<com.ralrorel.mobile.desktop.MediaItem>> observable;
                // Any missing link (no backup for the archive id, no last backup, or no media
                // sequence) yields an empty Observable. That completes with no emission, so only
                // the completion handler runs and hides the spinner.
                Backup backup = destinationItem.getSecurity().find(MediaViewerPresenter.this.getArchiveId(), clear);
                if (backup == null || (lastBackup = backup.getLastBackup(RefreshPolicy.CACHED_REFRESH_IF_NULL)) == null
                        || (media = lastBackup.getMedia(clear, MediaViewerPresenter.showDeletedOf(MediaViewerPresenter.this))) == null) {
                    observable = null;
                } else {
                    observable = FlowExtensionsKt.toObservable(media);
                }
                if (observable != null) {
                    return observable;
                }
                observable = io.reactivex.Observable.empty();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(observable, "Observable.empty()");
                return observable;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(new io.reactivex.functions.Action() {
            @Override
            public final void run() {
                MediaViewerPresenter.this.removeAndDisposeTask("LOAD_IMAGE_TAG");
            }
        }).subscribe(new io.reactivex.functions.Consumer<List<? extends com.ralrorel.mobile.desktop.MediaItem>>() {

            @Override
            public final void accept(List<? extends com.ralrorel.mobile.desktop.MediaItem> list) {

                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "resources");
                // Pre-sizes the list to the emitted list's size, or 10 if it is not a Collection.
                ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    arrayList.add(new MediaItem((com.ralrorel.mobile.desktop.MediaItem) iterator.next()));
                }

                // Each emission is appended to the items already held, and the whole list is
                // re-sorted. Several emissions therefore accumulate, and the view is refreshed
                // after each one with the open item's position recomputed.
                MediaViewerPresenter.getItemList(MediaViewerPresenter.this).addAll(arrayList);
                LinkedList items = MediaViewerPresenter.getItemList(MediaViewerPresenter.this);
                FileComparators instance = FileComparators.INSTANCE;
                SortSetting sortSetting = MediaViewerPresenter.sortTypeOf(MediaViewerPresenter.this);

                // Default when no sort argument was given: date field, descending order.
                if (sortSetting == null) {
                    sortSetting = new SortSetting(SortField.DATE, SortOrder.DESC);
                }

                kotlin.collections.CollectionsKt.sortWith(items, instance.getComparator(sortSetting));

                // Filtering happens after sorting the full list, so the view sees the filtered
                // items in sorted order.
                final List<MediaItem> filteredItems = MediaViewerPresenter.this.getItemsFor(MediaViewerPresenter.getItemList(MediaViewerPresenter.this));
                MediaViewerView view = MediaViewerPresenter.this.getViewState();
                // Position of the currently opened item, or -1 if it is not in the list
                int position = -1;
                int index = 0;
                for (MediaItem mediaItem : filteredItems) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(mediaItem.getDescription(), MediaViewerPresenter.this.getSourceId()) && kotlin.jvm.internal.Intrinsics.areEqual(mediaItem.getId(), MediaViewerPresenter.this.getItemId())) {
                        position = index;
                        break;
                    }
                    index++;
                }
                view.showItems(filteredItems, position);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // On failure the spinner is hidden first, then the error goes to the view with the
                // default for its second parameter.
                MediaViewerPresenter.this.getViewState().hideItemsLoading();
                MediaViewerView view = MediaViewerPresenter.this.getViewState();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "t");
                MvpView.MvpViewDefaults.showError$default(view, error, null, 2, null);
            }
        }, new io.reactivex.functions.Action() {
            @Override
            public final void run() {

                // Normal completion only hides the spinner; the items were already pushed in the
                // onNext handler.
                MediaViewerPresenter.this.getViewState().hideItemsLoading();
            }
        });

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(disposable, "Single.fromCallable { de\u2026                       })");
        // Registering under the tag is what lets hasActiveTask detect this load and
        // removeAndDisposeTask cancel it.
        addTaggedDisposable("LOAD_IMAGE_TAG", disposable);
    }

    @Override
    public void onOperationFinishedHook() {
        getViewState().showEmpty();
    }

    @Override
    public void updateRestoreState(boolean myWrite) {
    }

    @Override
    public void onRefreshRequested(boolean refreshOnly) {

        // A full refresh cancels any in-flight load and drops the held items, so the next
        // loadItems fetches from the backup; a refresh-only request keeps both.
        if (!refreshOnly) {
            removeAndDisposeTask("LOAD_IMAGE_TAG");
            getItems().clear();
        }

        super.onRefreshRequested(refreshOnly);
    }

    /**
     * Casts to MediaItem, so any other SelectableItem subtype throws ClassCastException; the typed
     * overload below only logs.
     */
    public void onItemClicked(SelectableItem selectSources) {
        onItemSelected((MediaItem) selectSources);
    }

    public void onItemSelected(MediaItem selectSources) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selectSources, "item");
        timber.log.Timber.v("onClickImpl");
    }

    /**
     * Reloads and re-injects only when no destination is held or its id differs from getDiId(),
     * then always runs func.
     */
    public final void resolveDestination(kotlin.jvm.functions.Function0<Unit> func) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(func, "func");

        Destination it = this.destinationItem;

        if (it == null || !kotlin.jvm.internal.Intrinsics.areEqual(it.getId(), getDiId())) {
            this.destinationItem = getDestinationManager().getItemById(getDiId());
            Destination destination = this.destinationItem;
            if (destination == null) {
                // getItemById returned null for the current id, so this throws instead of
                // injecting with no destination.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("destinationItem");
                throw null;
            }
            // Builds a component around the destination and injects this presenter with it.
            App.Companion.getAppComponent().createComponent(new DestinationItemHolder(destination)).inject(this);
        }

        func.invoke();
    }

    /**
     * position indexes the filtered list from getItemsFor, not the raw items, and an out-of-range
     * value throws.
     */
    public final void openItemAt(int position) {

        Object itemAt = getItemsFor(getItems()).get(position);

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemAt, "list[position]");
        selectOnlyItem((MediaItem) itemAt);
    }

    /**
     * The Bundle is ignored; loading without clearing reuses held items when there are any.
     */
    public final void onRefresh(Bundle args) {
        loadItems(false);
    }

    /**
     * position is used both on items and, through openItemAt, on the filtered held list, so both
     * lists must be in the same order. The chosen id is written back under "item_id" before
     * selection.
     */
    public final void onItemSelected(List<MediaItem> items, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");

        Bundle arguments = getArguments();
        if (arguments == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        // Same null-arguments rule as the lazy delegates.
        arguments.putString("item_id", items.get(position).getId());

        openItemAt(position);
        openItem(items.get(position));
    }

    public void clearCache() {
        HashMap hashMap = this.viewCache;

        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears after the superclass has torn the view down.
        clearCache();
    }

    @Override
    public Set getPermissions(Collection itemsToRestore) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemsToRestore, "itemsToRestore");
        return AppUtils.Companion.permissionsFor(ResourceKind.Photos);
    }

    @Override
    public List getItemsFor(List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "list");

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

    /**
     * Asks the view to finish; nothing is reloaded here.
     */
    public final void refresh() {
        getViewState().finishView();
    }

    /**
     * True when any input differs from this presenter's state. Destination, archive and version
     * are checked through hasChanged, source and item ids and the sort with equals, and the filter
     * by reference, so a null filter only matches null.
     */
    public final boolean isDifferentFrom(String destinationItemId, String archiveId, long forVersion, String sourceId, String id, MediaType filterType, SortSetting typeOfSort, boolean showDeleted) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "itemId");

        return hasChanged(destinationItemId, archiveId, forVersion) || !kotlin.jvm.internal.Intrinsics.areEqual(getSourceId(), sourceId) || !kotlin.jvm.internal.Intrinsics.areEqual(getItemId(), id) || getFilterType() != filterType || !kotlin.jvm.internal.Intrinsics.areEqual(getSortType(), typeOfSort) || getShowDeleted() != showDeleted;
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * filterType and typeOfSort may be null, while the four string ids are checked non-null;
         * forVersion is stored under "slice_id".
         */
        public final MediaViewerPresenter create(String destinationId, String archiveId, long forVersion, String sourceId, String id, MediaType filterType, SortSetting typeOfSort, boolean showDeleted) {

            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sourceId, "sourceId");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "itemId");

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

            // Arguments are set before the presenter is returned, so the lazy delegates find them
            // on first access.
            presenter.setArguments(arguments);
            return presenter;
        }
    }

    /** The presenter for these arguments, under the name the media viewer calls (see Factory.create). */
    public static MediaViewerPresenter create(String destinationId, String archiveId, long forVersion, String sourceId, String id, MediaType filterType, SortSetting typeOfSort, boolean showDeleted) {
        return Factory.create(destinationId, archiveId, forVersion, sourceId, id, filterType, typeOfSort, showDeleted);
    }
}
