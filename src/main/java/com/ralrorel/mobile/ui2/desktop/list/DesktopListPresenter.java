package com.ralrorel.mobile.ui2.desktop.list;

import android.os.Bundle;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;
import com.ralrorel.mobile.model.Archive;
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

import kotlin.e0.i_2;
import kotlin.y.d.k_2;

public final class DesktopListPresenter extends RestoreSelectionPresenter {
    public static final Companion Companion = new Companion(null);
    private HashMap viewCache;

    public DesktopListPresenter() {
        super(null, true);
        setTag("DesktopListPresenter");
    }

    public static final LinkedList getDesktopItems(DesktopListPresenter desktopListPresenter) {
        return desktopListPresenter.getItems();
    }

    public static final void notifyListUpdated(DesktopListPresenter desktopListPresenter) {
        desktopListPresenter.cancelRestore();
    }

    @Override
    public void updateRestoreState(final boolean force) {
        ((DesktopListView) getViewState()).showListLoading();
        if (hasActiveTask("GET_CHILDREN_TAG")) {
            timber.log.Timber.w("Ignore updateList(" + force + ") process because has active one");
            return;
        }
        timber.log.Timber.v("updateList(" + force + ")");
        if (force) {
            getItems().clear();
        }
        if (!getItems().isEmpty()) {
            ((DesktopListView) getViewState()).showItems(getItemsFor(getItems()));
            ((DesktopListView) getViewState()).hideListLoading();
            cancelRestore();
            return;
        }
        f.a.x.c_2 disposable = f.a.t.l(new Callable<List<? extends FileEntry>>() {
            @Override
            public final List<FileEntry> call() throws MissingPlatformUrlException {
                Iterator it = i_2.h(getRepository().catalog(getDestinationId()).listBackupTasks().getValue(RefreshPolicy.CACHED_REFRESH_IF_NULL)).iterator();
                Object obj = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    if (k_2.a(((BackupTask) next).getId(), getArchiveId())) {
                        obj = next;
                        break;
                    }
                }
                Archive task = (BackupTask) obj;
                if (task != null) {
                    DesktopListPresenter desktopListPresenter = DesktopListPresenter.this;
                    Session openSession = task.openSession(desktopListPresenter.getRepositoryObjectId(), force);
                    if (openSession != null) {
                        if (openSession instanceof FileTree) {
                            FileTree fileTree = (FileTree) openSession;
                            return i_2.x(i_2.h(fileTree.getChildren(RefreshPolicy.CACHED_REFRESH_IF_NULL)));
                        }
                        throw new RuntimeException("The object is not DesktopBrowsable instance but " + openSession);
                    }
                    throw new RuntimeException("An object with id=" + DesktopListPresenter.this.getRepositoryObjectId() + " not found");
                }
                throw new RuntimeException("An archive with id=" + DesktopListPresenter.this.getArchiveId() + " not found");
            }
        }).o(DesktopItemMapper.INSTANCE).t(f.a.d0.a.c()).p(f.a.w.b.a.a()).c(new f.a.y.a() {
            @Override
            public final void run() {
                removeAndDisposeTask("GET_CHILDREN_TAG");
            }
        }).r(new f.a.y.e_2() {
            public final void accept(List<DesktopListItem> list) {
                DesktopListPresenter desktopListPresenter = DesktopListPresenter.this;
                k_2.b(list, "desktopListItems");
                desktopListPresenter.getItemsFor(list);
                getDesktopItems(DesktopListPresenter.this).addAll(list);
                ((DesktopListView) DesktopListPresenter.this.getViewState()).showItems(list);
                ((DesktopListView) DesktopListPresenter.this.getViewState()).hideListLoading();
                notifyListUpdated(DesktopListPresenter.this);
            }

            @Override
            public void accept(Object o) {
                accept((List) o);
            }
        }, new f.a.y.e_2<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                ((DesktopListView) DesktopListPresenter.this.getViewState()).hideListLoading();
                DesktopListView desktopListView = (DesktopListView) DesktopListPresenter.this.getViewState();
                k_2.b(th, "t");
                MvpView.DefaultImpls.showError(desktopListView, th, null, 2, null);
                notifyListUpdated(DesktopListPresenter.this);
            }
        });
        k_2.b(disposable, "Single.fromCallable {\n  \u2026                       })");
        addTaggedDisposable("GET_CHILDREN_TAG", disposable);
    }

    public final boolean isOtherDestination(Credentials repositoryObjectId, String destinationItemId, String archiveId, long sliceId) {
        k_2.f(repositoryObjectId, "repositoryObjectId");
        k_2.f(destinationItemId, "destinationItemId");
        k_2.f(archiveId, "archiveId");
        return isOtherSelection(destinationItemId, archiveId, sliceId) || !k_2.a(getRepositoryObjectId(), repositoryObjectId);
    }

    @Override
    public void onRefreshRequested(boolean z) {
        if (!z) {
            removeAndDisposeTask("GET_CHILDREN_TAG");
        }
        super.onRefreshRequested(z);
    }

    public void openItem(DesktopListItem desktopListItem) {
        k_2.f(desktopListItem, "item");
        if (desktopListItem.getDesktopType() == FileEntry.Type.REGULAR) {
            selectOnlyItem(desktopListItem);
        } else {
            ((DesktopNavigator) getNavigator()).openDesktopObject(desktopListItem.getDesktopObject(), getDestinationId(), getArchiveId(), getSliceId());
        }
    }

    public final void refreshList() {
        updateRestoreState(false);
    }

    @Override
    public Set getPermissions(Collection itemsToRestore) {
        k_2.f(itemsToRestore, "itemsToRestore");
        return AppUtils.Companion.setOf(ResourceKind.Photos);
    }

    @Override
    public void openItem(SelectableItem item) {
        openItem((DesktopListItem) item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public List getItemsFor(List list) {
        k_2.f(list, "list");
        return list;
    }

    public static final class Companion {
        private Companion() {
        }

        public final DesktopListPresenter newInstance(Credentials repositoryObjectId, String destinationId, String archiveId, long sliceId) {
            k_2.f(repositoryObjectId, "repositoryObjectId");
            k_2.f(destinationId, "destinationId");
            k_2.f(archiveId, "archiveId");
            DesktopListPresenter desktopListPresenter = new DesktopListPresenter();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("archive_id", archiveId);
            bundle.putLong("slice_id", sliceId);
            bundle.putSerializable("rep_object_id", repositoryObjectId);
            desktopListPresenter.setArguments(bundle);
            return desktopListPresenter;
        }

        public Companion(kotlin.y.d.g_2 marker) {
            this();
        }
    }
}
