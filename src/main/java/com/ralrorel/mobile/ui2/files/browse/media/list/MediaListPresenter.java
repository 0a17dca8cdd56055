package com.ralrorel.mobile.ui2.files.browse.media.list;

import android.os.Bundle;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.di.AppComponent;
import com.ralrorel.mobile.di.modules.DestinationItemHolder;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.provider.CalendarKt;
import com.ralrorel.mobile.ui2.FlowExtensionsKt;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter;
import com.ralrorel.mobile.ui2.media.sort.MediaType;
import com.ralrorel.mobile.ui2.media.sort.SortField;
import com.ralrorel.mobile.ui2.media.sort.SortOrder;
import com.ralrorel.mobile.ui2.media.sort.SortSetting;
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost;
import com.ralrorel.mobile.util.AppUtils;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Presents the media items of a backup slice, grouped into sections by the current sort setting
 */
public final class MediaListPresenter extends RestoreSelectionPresenter<MediaItem, MediaListView> implements ThumbnailHost {
    private boolean needsReload;
    private boolean includeChildren;
    private ViewMode viewType;
    private MediaType kindFilter;
    private SortSetting sortSpec;
    private HashMap cache15;

    public static final Companion Companion = new Companion();
    public Destination destinationItem;

    /**
     * Builds instances with the destination, archive and slice arguments
     */
    public static final class Companion {
        private Companion() {
        }

        /**
        * Returns a new instance of this fragment
         * @param destinationId ID of the destination
         * @param archiveId ID of the archive
         * @param sliceId ID of the slice
         */
        public final MediaListPresenter newInstance(String destinationId, String archiveId, long sliceId) {
            Intrinsics.checkNotNullParameter(destinationId, "destinationId");
            Intrinsics.checkNotNullParameter(archiveId, "archiveId");
            MediaListPresenter fragment = new MediaListPresenter();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("archive_id", archiveId);
            bundle.putLong("slice_id", sliceId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Inject
    public com.bumptech.glide.RequestManager glide;

    public MediaListPresenter() {
        super(EnumSet.of(ResourceKind.Photos, ResourceKind.Videos), false);
        setTag("MediaListPresenter");
        includeChildren = true;
        viewType = ViewMode.GRID;
        sortSpec = new SortSetting(SortField.DATE, SortOrder.DESC);
    }

    private final void updateHeaderSelection(MediaItem mediaItem) {
        int items = 0;
        int selectedItems = 0;
        LinkedList<MediaItem> list = getItems();
        boolean sectionFinished = false;
        int selectedHeader = -1;
        int currentHeader = 0;
        Iterator<MediaItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            MediaItem item = iterator.next();
            if (item.isReady()) {
                if (sectionFinished) {
                    break;
                }
                items = 0;
                selectedItems = 0;
                selectedHeader = currentHeader;
            } else {
                if (Intrinsics.areEqual(item, mediaItem)) {
                    sectionFinished = true;
                }
                ++items;
                if (item.getLocked()) {
                    ++selectedItems;
                }
            }
            ++currentHeader;
        }
        MediaItem selectedSectionHeader = getItems().get(selectedHeader);
        Intrinsics.checkNotNullExpressionValue(selectedSectionHeader, "list[lastHeaderIndex]");
        boolean isSelected = (items == selectedItems);
        if (selectedSectionHeader.isSelected() != isSelected) {
            selectedSectionHeader.setSelected(isSelected);
            this.getViewState().showItem(selectedSectionHeader);
        }

    }

    private final void reindex(LinkedList<MediaItem> list) {
        int index = 0;
        for (MediaItem it : list) {
            it.setPosition(index++);
        }

    }

    private final LinkedList<MediaItem> collectSection(MediaItem mediaItem) {
        LinkedList<MediaItem> selectedList = new LinkedList<>();
        int headerIndex = this.getItems().indexOf(mediaItem);
        int index = 0;
        Iterator<MediaItem> iterator = this.getItems().iterator();
        while (iterator.hasNext()) {
            MediaItem item = iterator.next();
            if (index > headerIndex) {
                if (item.isReady()) {
                    break;
                }

                selectedList.add(item);
            }
            ++index;
        }

        return selectedList;
    }

    private final LinkedList<MediaItem> buildList(List<? extends com.ralrorel.mobile.desktop.MediaItem> list) {
        LinkedList<MediaItem> ret = new LinkedList<>();
        Iterator<? extends com.ralrorel.mobile.desktop.MediaItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            MediaItem item = new MediaItem(iterator.next());
            item.setLocked(this.accepts(item));
            ret.add(item);
        }
        Collections.sort(ret, new Comparator<MediaItem>() {
            @Override
            public final int compare(MediaItem mediaItem, MediaItem mediaItem2) {
                Intrinsics.checkNotNullParameter(mediaItem, "o1");
                Intrinsics.checkNotNullParameter(mediaItem2, "o2");
                return FileComparators.INSTANCE.compare(mediaItem, mediaItem2, MediaListPresenter.this.sortSpec);
            }
        });
        if (sortSpec.getSortBy() == SortField.NAME) {
            reindex(ret);
            return ret;
        }
        Calendar calendar = Calendar.getInstance();
        Map<Long, List<MediaItem>> sections = new LinkedHashMap<>();

        // Group the sorted items by day (date sort) or by size threshold (size sort)
        for (MediaItem item : ret) {
            long sectionKey;
            SortField sortBy = sortSpec.getSortBy();
            switch (sortBy) {
                case NAME: {
                    sectionKey = 0L;
                    break;
                }
                case DATE: {
                    Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
                    CalendarKt.normalizeTimestamp(calendar, item.getTimestamp());
                    calendar.set(11, 0);
                    calendar.set(12, 0);
                    calendar.set(13, 0);
                    calendar.set(14, 0);
                    sectionKey = calendar.getTimeInMillis();
                    break;
                }
                case SIZE: {
                    Long applicableThreshold = null;
                    for (Long threshold : FileComparators.INSTANCE.getThresholds()) {
                        if (item.getOriginalSize() <= threshold.longValue()) {
                            applicableThreshold = threshold;
                            break;
                        }
                    }
                    sectionKey = (applicableThreshold != null) ? applicableThreshold.longValue() : Long.MAX_VALUE;
                    break;
                }
                default: {
                    throw new NoWhenBranchMatchedException();
                }
            }

            List<MediaItem> section = sections.get(sectionKey);
            if (section == null) {
                section = new ArrayList<>();
                sections.put(sectionKey, section);
            }

            section.add(item);
        }

        ret.clear();
        Iterator<Long> sectionKeys = sections.keySet().iterator();
        while (sectionKeys.hasNext()) {
            long headerPosition = sectionKeys.next().longValue();
            List<MediaItem> sectionItems = sections.get(headerPosition);
            if (sectionItems != null && !sectionItems.isEmpty()) {
                MediaItem first = sectionItems.get(0);
                MediaItem sectionHeader = new MediaItem(first.getMedia());
                sectionHeader.setAdapterPosition(headerPosition);
                sectionHeader.setSortSetting(sortSpec);
                ret.add(sectionHeader);
                ret.addAll(sectionItems);
            }
        }

        this.reindex(ret);
        return ret;
    }

    private final void updateHeaderStates() {
        int items = 0;
        int selectedItems = 0;
        LinkedList<MediaItem> list = getItems();
        int currentHeader = 0;
        int selectedHeader = -1;
        Iterator<MediaItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            MediaItem item = iterator.next();
            if (item.isReady()) {
                if (selectedHeader != -1) {
                    MediaItem lastHeader = getItems().get(selectedHeader);
                    Intrinsics.checkNotNullExpressionValue(lastHeader, "list[lastHeaderIndex]");
                    lastHeader.setSelected((items == selectedItems));
                }
                items = 0;
                selectedItems = 0;
                selectedHeader = currentHeader;
            } else {
                ++items;
                if (item.getLocked()) {
                    ++selectedItems;
                }
            }
            ++currentHeader;
        }

        // Lists sorted by name or without items have no section headers
        if (selectedHeader == -1) {
            return;
        }
        MediaItem lastHeader1 = getItems().get(selectedHeader);
        Intrinsics.checkNotNullExpressionValue(lastHeader1, "list[lastHeaderIndex]");
        lastHeader1.setSelected((items == selectedItems));
    }

    /**
     * Sets the sort order setting and triggers list update
     * @param sortSpec Sort order setting
     */
    private final void setSortSpec(SortSetting sortSpec) {
        if (Intrinsics.areEqual(sortSpec, this.sortSpec)) {
            return;
        }
        this.sortSpec = sortSpec;
        needsReload = true;
        getViewState().notifySortChanged();
        updateRestoreState(false);
    }

    private final void setAllHeaders(boolean selected) {
        List<MediaItem> headerItems = new ArrayList<>();
        for (MediaItem element : getItems()) {
            if (element.isReady()) {
                element.setSelected(selected);
                Intrinsics.checkNotNullExpressionValue(element, "item");
                headerItems.add(element);
            }
        }
        getViewState().showItems((Collection<MediaItem>) headerItems);
    }

    /**
     * Deselects all section header items
     */
    @Override
    public void onSelectionCommittedHook() {
        setAllHeaders(false);
    }

    /**
     * Selects all section header items
     */
    @Override
    public void onBeforeSelectAll() {
        setAllHeaders(true);
    }

    /**
     * Provides the injected image loader used for the thumbnails
     * @return j_2 object
     */
    @Override
    public com.bumptech.glide.RequestManager getImageLoader() {
        com.bumptech.glide.RequestManager imageLoader = this.glide;
        if (imageLoader != null) {
            return imageLoader;
        }
        Intrinsics.throwUninitializedPropertyAccessException("glide");
        throw null;
    }

    /**
     * Executes the media items list retrieval request
     */
    @Override
    public void updateRestoreState(boolean userRefresh) {
        updateList3(userRefresh, viewType);
    }

    /**
     * Shows the loaded media items or loads them from the backup slice
     * @param userRefresh Whether the list is reloaded
     * @param listViewType View mode of the list
     */
    public final void updateList3(boolean userRefresh, ViewMode listViewType) {
        Intrinsics.checkNotNullParameter(listViewType, "listViewType");
        if (viewType != listViewType) {
            needsReload = true;
            viewType = listViewType;
        }

        getViewState().showProgress();
        if (hasActiveTask("GET_LIST_TASK_TAG")) {
            timber.log.Timber.w("Ignore updateList(" + userRefresh + ") process because has active one");
            return;
        }

        timber.log.Timber.v("updateList(" + userRefresh + ")");
        if (userRefresh || needsReload) {
            getItems().clear();
            needsReload = false;
        }

        if (!getItems().isEmpty()) {
            getViewState().showItems(getItemsFor(getItems()));
            getViewState().hideProgress();
            hideLoading();
            return;
        }

        io.reactivex.disposables.Disposable disposable = Single.fromCallable(new Callable<Destination>() {
                    @Override
                    public final Destination call() {
                        return MediaListPresenter.this.getDestinationManager().findItem(MediaListPresenter.this.getDiId());
                    }
                })
                .flatMapObservable(new io.reactivex.functions.Function<Destination, io.reactivex.Observable<List<com.ralrorel.mobile.desktop.MediaItem>>>() {
                    @Override
                    public final io.reactivex.Observable<List<com.ralrorel.mobile.desktop.MediaItem>> apply(Destination it) {
                        Intrinsics.checkNotNullParameter(it, "destinationItem");
                        Backup backup = it.getSecurity().find(getArchiveId(), userRefresh);
                        Device device = null;
                        if (MediaListPresenter.this.getSliceId() == -1L) {
                            if (backup != null) {
                                device = backup.getLastBackup(RefreshPolicy.CACHED_REFRESH_IF_NULL);
                            }
                        } else if (backup != null) {
                            Iterable<Device> devices = backup.getDevices(false);
                            if (devices != null) {
                                for (Device candidate : devices) {
                                    if (Long.parseLong(candidate.getId()) == MediaListPresenter.this.getSliceId()) {
                                        device = candidate;
                                        break;
                                    }
                                }
                            }
                        }
                        io.reactivex.Observable<List<com.ralrorel.mobile.desktop.MediaItem>> observable;
                        if (device != null) {
                            kotlin.sequences.Sequence<List<com.ralrorel.mobile.desktop.MediaItem>> media = device.getMedia(userRefresh, isIncludeChildren());
                            if (media != null) {
                                observable = FlowExtensionsKt.toObservable(media);
                                if (observable != null) {
                                    return observable;
                                }
                            }
                        }

                        observable = io.reactivex.Observable.empty();
                        Intrinsics.checkNotNullExpressionValue(observable, "Observable.empty()");
                        return observable;
                    }
                })
                .map(new io.reactivex.functions.Function<List<com.ralrorel.mobile.desktop.MediaItem>, LinkedList<MediaItem>>() {
                    @Override
                    public final LinkedList<MediaItem> apply(List<com.ralrorel.mobile.desktop.MediaItem> resources) {
                        Intrinsics.checkNotNullParameter(resources, "resources");
                        return MediaListPresenter.this.buildList(resources);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        MediaListPresenter.this.removeAndDisposeTask("GET_LIST_TASK_TAG");
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<LinkedList<MediaItem>>() {
                    @Override
                    public final void accept(LinkedList<MediaItem> list) {
                        getItems().addAll(list);
                        updateHeaderStates();
                        getViewState().showItems(getItemsFor(getItems()));
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        getViewState().hideProgress();
                        MediaListView view = getViewState();
                        Intrinsics.checkNotNullExpressionValue(error, "t");
                        MvpView.MvpViewDefaults.showError$default(view, error, null, 2, null);
                        hideLoading();
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        getViewState().hideProgress();
                        hideLoading();
                    }
                });

        Intrinsics.checkNotNullExpressionValue(disposable, "Single.fromCallable { de\u2026                       })");
        addTaggedDisposable("GET_LIST_TASK_TAG", disposable);
    }

    /**
     * List refresh request callback
     * @param userRefresh Whether the refresh was requested; otherwise the running list task is dropped
     */
    @Override
    public void onRefreshRequested(boolean userRefresh) {
        if (!userRefresh) {
            removeAndDisposeTask("GET_LIST_TASK_TAG");
        }

        super.onRefreshRequested(userRefresh);
    }

    /**
     * Returns the media type filter of this list
     * @return Media type, or null when all types are shown
     */
    public final MediaType getKindFilter() {
        return kindFilter;
    }

    /**
     * Sets the included children value
     * @param value Desired flag value
     */
    public final void setIncludeChildren(boolean value) {
        if (includeChildren == value) {
            return;
        }
        includeChildren = value;
        needsReload = true;
    }

    /**
     * Returns the children inclusion flag
     * @return Bool value
     */
    public final boolean isIncludeChildren() {
        return includeChildren;
    }

    /**
     * Returns the items representation for this fragment (allows for applying specific fragment-wide filters)
     * @param list List instance
     */
    @Override
    public List getItemsFor(List list) {
        Intrinsics.checkNotNullParameter(list, "list");
        MediaType videoType = kindFilter;
        if (videoType == null) {
            return list;
        }
        List filtered = new ArrayList();
        for (Object item : list) {
            if (((MediaItem)item).getKind() == videoType.getKind()) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Returns the sort order setting
     * @return SortSetting instance
     */
    public final SortSetting getSortSpecValue() {
        return this.sortSpec;
    }

    /**
     * Executes a lambda once the destination of the current id is loaded. If it is missing or belongs to another id, it is reloaded and injected first
     * @param func function to execute
     */
    public final void ensureDestination(kotlin.jvm.functions.Function0<Unit> func) {
        Intrinsics.checkNotNullParameter(func, "func");
        Destination current = this.destinationItem;
        if (current != null) {
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("destinationItem");
                throw null;
            }

            if (Intrinsics.areEqual(current.getId(), getDiId())) {
                func.invoke();
                return;
            }
        }

        destinationItem = getDestinationManager().getItemById(getDiId());
        AppComponent component = App.Companion.getAppComponent();
        Destination destination = destinationItem;
        if (destination == null) {
            Intrinsics.throwUninitializedPropertyAccessException("destinationItem");
            throw null;
        } else {
            component.createComponent(new DestinationItemHolder(destination)).inject(this);
            func.invoke();
        }
    }

    /**
     * Section header toggle callback
     * @param headerItem Header view model
     */
    public final void toggleSection(MediaItem headerItem) {
        Intrinsics.checkNotNullParameter(headerItem, "headerItem");
        LinkedList<MediaItem> list = collectSection(headerItem);
        Collection<MediaItem> selected = new ArrayList<>();
        for (MediaItem item : list) {
            if (item.getLocked()) {
                selected.add(item);
            }
        }
        boolean allSelected = selected.size() == list.size();
        headerItem.setSelected(!allSelected);
        for (MediaItem selectable : list) {
            if (!selectable.getExpanded() && selectable.getHighlighted()) {
                selectable.setLocked(!allSelected);
            }
        }

        this.onSelectionChanged(headerItem);
        this.setSelectedItems(list);
    }

    /**
     * Provides the HTTP client of the destination
     * @return HTTP client instance
     */
    @Override
    public OkHttpClient getHttpClient() {
        Destination destination = this.destinationItem;
        if (destination != null) {
            return destination.getRxScheduler();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("destinationItem");
            throw null;
        }
    }

    /**
     * Selects the item and updates its section header
     * @param mediaItem selectable instance
     */
    @Override
    public void onItemClick(MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(mediaItem, "selectableItem");
        super.onItemClick(mediaItem);
        if (isEnabled()) {
            updateHeaderSelection(mediaItem);
        }
    }

    /**
     * Returns the permission scopes for the media restore operation
     * @param itemsToRestore Items to restore
     * @return Set of permissions scopes
     */
    @Override
    public Set getPermissions(Collection itemsToRestore) {
        Intrinsics.checkNotNullParameter(itemsToRestore, "itemsToRestore");
        return AppUtils.Companion.permissionsFor(ResourceKind.Photos);
    }

    /**
     * Opens the media item
     * @param item Media item view model
     */
    @Override
    public void onItemSelected(MediaItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        getScenario().openMediaItem(getDiId(), getArchiveId(), getSliceId(), item.getDescription(), item.getId(), item.getView(), kindFilter, sortSpec, includeChildren);
    }

    /**
     * Toggles the item and updates its section header
     * @param mediaItem selectable instance
     */
    @Override
    public void onItemLongClick(MediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(mediaItem, "selectableItem");
        super.onItemLongClick(mediaItem);
        if (isEnabled()) {
            updateHeaderSelection(mediaItem);
        }
    }

    /**
     * Reloads the list after the state is restored
     * @param savedInstanceState bundle instance
     */
    public final void onRestoreState(Bundle savedInstanceState) {
        updateRestoreState(false);
    }

    /**
     * Sets the media type filter of this list
     * @param videoType type
     */
    public final void setKindFilter(MediaType videoType) {
        if (kindFilter != videoType) {
            kindFilter = videoType;
        }
    }

    /**
     * Sorts items by date, keeping the sort order
     */
    public final void sortByDate() {
        this.setSortSpec(new SortSetting(SortField.DATE, this.sortSpec.getSortOrder()));
    }

    /**
     * Sorts items by name, keeping the sort order
     */
    public final void sortByName() {
        this.setSortSpec(new SortSetting(SortField.NAME, this.sortSpec.getSortOrder()));
    }

    /**
     * Sorts items by size, keeping the sort order
     */
    public final void sortBySize() {
        this.setSortSpec(new SortSetting(SortField.SIZE, this.sortSpec.getSortOrder()));
    }

    /**
     * Sorts items asc
     */
    public final void sortAscending() {
        this.setSortSpec(new SortSetting(this.sortSpec.getSortBy(), SortOrder.ASC));
    }

    /**
     * Sorts items desc
     */
    public final void sortDescending() {
        this.setSortSpec(new SortSetting(this.sortSpec.getSortBy(), SortOrder.DESC));
    }

    /**
     * Fragment lifecycle callback
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    /**
     * Clears the cached view lookups
     */
    public void clearCache() {
        HashMap cache = this.cache15;
        if (cache != null) {
            cache.clear();
        }
    }

    /** A new presenter for these arguments (see Companion.newInstance), as the media list calls it. */
    public static MediaListPresenter newInstance(String destinationId, String archiveId, long sliceId) {
        return Companion.newInstance(destinationId, archiveId, sliceId);
    }
}
