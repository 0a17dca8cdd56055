/*
 * Loads the children of one file tree inside a backup archive, caches them as list items and
 * drives a DesktopListView through loading, content and error states. updateRestoreState either
 * reuses the cached items or starts a single background load tagged GET_CHILDREN_TAG. That load
 * finds the backup task by archive id, opens a session for the repository object, requires a
 * FileTree and maps its children with DesktopItemMapper. Results and errors come back on the main
 * thread, and the tag is dropped when the load ends. Opening a REGULAR item selects it, and any
 * other item is opened through the navigator.
 */
package com.ralrorel.mobile.ui2.desktop.list;

import android.os.Bundle;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.FileEntry;
import com.ralrorel.mobile.desktop.FileTree;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.util.AppUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.sequences.SequencesKt;
import kotlin.jvm.internal.Intrinsics;

public final class DesktopListPresenter extends RestoreSelectionPresenter<DesktopListItem, DesktopListView> {
    public static final Companion Companion = new Companion(null);
    /**
     * Cleared by clearCache when the view is destroyed; a null map is tolerated.
     */
    private HashMap viewCache;

    public DesktopListPresenter() {
        super(null, true);
        setTag("DesktopListPresenter");
    }

    /**
     * Static accessor that lets the anonymous callbacks below reach the cached item list.
     */
    public static final LinkedList getDesktopItems(DesktopListPresenter desktopListPresenter) {
        return desktopListPresenter.getItems();
    }

    /**
     * Runs after every load, whether it succeeded or failed, and also when cached items are shown;
     * it only forwards to cancelRestore.
     */
    public static final void notifyListUpdated(DesktopListPresenter desktopListPresenter) {
        desktopListPresenter.cancelRestore();
    }

    @Override
    public void updateRestoreState(final boolean force) {
        // The loader is shown before the busy check, so if a load is already running, that load's
        // callbacks hide it again.
        getViewState().showListLoading();
        // Only one children load may run at a time; a second call while one is tagged is dropped,
        // not queued.
        if (hasActiveTask("GET_CHILDREN_TAG")) {
            timber.log.Timber.w("Ignore updateList(" + force + ") process because has active one");
            return;
        }
        timber.log.Timber.v("updateList(" + force + ")");
        // A forced update discards the cache so the items must be fetched from the session again.
        if (force) {
            getItems().clear();
        }
        // A non-empty cache is shown directly with no background work.
        if (!getItems().isEmpty()) {
            getViewState().showItems(getItemsFor(getItems()));
            getViewState().hideListLoading();
            cancelRestore();
            return;
        }
        io.reactivex.disposables.Disposable disposable = io.reactivex.Single.fromCallable(new Callable<List<? extends FileEntry>>() {
            @Override
            public final List<FileEntry> call() throws MissingPlatformUrlException {
                // Flattens every backup task of the destination item into one sequence and keeps
                // the first task whose id equals the archive id; with no match obj stays null.
                Iterator it = SequencesKt.flattenSequenceOfIterable(getDestinationManager().getItemById(getDiId()).getFlags().getBackupTasks(RefreshPolicy.CACHED_REFRESH_IF_NULL)).iterator();
                Object obj = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    if (Intrinsics.areEqual(((BackupTask) next).getId(), getArchiveId())) {
                        obj = next;
                        break;
                    }
                }
                BackupTask task = (BackupTask) obj;
                if (task != null) {
                    DesktopListPresenter desktopListPresenter = DesktopListPresenter.this;
                    // force is passed on to openSession as well.
                    Session openSession = task.openSession(desktopListPresenter.getRepObjectId(), force);
                    if (openSession != null) {
                        // Only a FileTree can list children; another session type, a null session
                        // or a missing task each throw a RuntimeException, which reaches the error
                        // consumer.
                        if (openSession instanceof FileTree) {
                            FileTree fileTree = (FileTree) openSession;
                            return SequencesKt.toList(SequencesKt.flattenSequenceOfIterable(fileTree.getChildren(RefreshPolicy.CACHED_REFRESH_IF_NULL)));
                        }
                        throw new RuntimeException("The object is not DesktopBrowsable instance but " + openSession);
                    }
                    throw new RuntimeException("An object with id=" + DesktopListPresenter.this.getRepObjectId() + " not found");
                }
                throw new RuntimeException("An archive with id=" + DesktopListPresenter.this.getArchiveId() + " not found");
            }
        }).map(DesktopItemMapper.INSTANCE).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(new io.reactivex.functions.Action() {
            @Override
            public final void run() {
                // Runs on success, error or disposal and clears the tag, so hasActiveTask lets the
                // next load through.
                removeAndDisposeTask("GET_CHILDREN_TAG");
            }
        }).subscribe(new io.reactivex.functions.Consumer() {
            public final void accept(List<DesktopListItem> list) {
                DesktopListPresenter desktopListPresenter = DesktopListPresenter.this;
                Intrinsics.checkNotNullExpressionValue(list, "desktopListItems");
                desktopListPresenter.getItemsFor(list);
                // New items are appended to the cache, so the next non-forced update shows them
                // without reloading.
                getDesktopItems(DesktopListPresenter.this).addAll(list);
                DesktopListPresenter.this.getViewState().showItems(list);
                DesktopListPresenter.this.getViewState().hideListLoading();
                notifyListUpdated(DesktopListPresenter.this);
            }

            @Override
            public void accept(Object o) {
                accept((List) o);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                // On failure the cache is left as it was; the loader is hidden and the error
                // shown.
                DesktopListPresenter.this.getViewState().hideListLoading();
                DesktopListView desktopListView = DesktopListPresenter.this.getViewState();
                Intrinsics.checkNotNullExpressionValue(th, "t");
                MvpView.MvpViewDefaults.showError$default(desktopListView, th, null, 2, null);
                notifyListUpdated(DesktopListPresenter.this);
            }
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "Single.fromCallable {\n  \u2026                       })");
        // Registering under the tag is what lets hasActiveTask see the load and lets
        // onRefreshRequested dispose it.
        addTaggedDisposable("GET_CHILDREN_TAG", disposable);
    }

    /**
     * True when the inherited hasChanged check reports a different destination, archive or slice,
     * or when the repository object differs from this presenter's own.
     */
    public final boolean isOtherDestination(Credentials repositoryObjectId, String destinationItemId, String archiveId, long sliceId) {
        Intrinsics.checkNotNullParameter(repositoryObjectId, "repositoryObjectId");
        Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
        Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        return hasChanged(destinationItemId, archiveId, sliceId) || !Intrinsics.areEqual(getRepObjectId(), repositoryObjectId);
    }

    @Override
    public void onRefreshRequested(boolean z) {
        // With z false the running load is disposed before the superclass handles the refresh;
        // with z true it keeps running.
        if (!z) {
            removeAndDisposeTask("GET_CHILDREN_TAG");
        }
        super.onRefreshRequested(z);
    }

    public void openItem(DesktopListItem desktopListItem) {
        Intrinsics.checkNotNullParameter(desktopListItem, "item");
        // A REGULAR entry becomes the only selected item; any other type is opened as a nested
        // desktop object with the current destination, archive and slice ids.
        if (desktopListItem.getDesktopType() == FileEntry.FileEntryType.REGULAR) {
            selectOnlyItem(desktopListItem);
        } else {
            getNavigator().openDesktopObject(desktopListItem.getDesktopObject(), getDiId(), getArchiveId(), getSliceId());
        }
    }

    public final void refreshList() {
        // Not forced, so cached items are reused when present.
        updateRestoreState(false);
    }

    @Override
    public Set getPermissions(Collection itemsToRestore) {
        Intrinsics.checkNotNullParameter(itemsToRestore, "itemsToRestore");
        // Ignores the items and always requests the Photos permissions.
        return AppUtils.permissionsFor(ResourceKind.Photos);
    }

    @Override
    public void onItemSelected(DesktopListItem item) {
        openItem(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public List getItemsFor(List list) {
        Intrinsics.checkNotNullParameter(list, "list");
        return list;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Packs the four ids into the arguments bundle under fixed keys, so any code that reads
         * these arguments must use the same key strings.
         */
        public final DesktopListPresenter newInstance(Credentials repositoryObjectId, String destinationId, String archiveId, long sliceId) {
            Intrinsics.checkNotNullParameter(repositoryObjectId, "repositoryObjectId");
            Intrinsics.checkNotNullParameter(destinationId, "destinationId");
            Intrinsics.checkNotNullParameter(archiveId, "archiveId");
            DesktopListPresenter desktopListPresenter = new DesktopListPresenter();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("archive_id", archiveId);
            bundle.putLong("slice_id", sliceId);
            bundle.putSerializable("rep_object_id", repositoryObjectId);
            desktopListPresenter.setArguments(bundle);
            return desktopListPresenter;
        }

        /**
         * Delegates to the private constructor; the static Companion field is built through it
         * with a null marker.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
