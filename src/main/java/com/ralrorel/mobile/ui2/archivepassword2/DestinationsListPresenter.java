/*
 * Drives a screen that lists the destinations holding one archive and lets the user open or remove
 * the archive in each of them. updateList queries every destination id from the arguments and
 * turns each (destination, outcome) pair into a DestinationsListItem, which goes to the view as
 * soon as it arrives. Background work runs on the io scheduler and reports on the main thread.
 * Each job is kept under a tag: opening and removing dispose any earlier job with the same tag,
 * while updateList skips when one is still running, and doFinally clears the tag when a job ends.
 * Backup state changes for this archive, and full list changes, both run updateList again.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import android.content.Context;
import android.os.Bundle;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.archive.DestinationArchives;
import com.ralrorel.mobile.exception.NoArchiveFoundException;
import com.ralrorel.mobile.navigation.CloudNavigator;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.BackupStatePresenter;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter;
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen;
import com.ralrorel.mobile.util.Failure;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.mobile.util.Outcome;
import com.ralrorel.mobile.util.Success;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class DestinationsListPresenter extends BackupStatePresenter<DestinationsListView, DesktopNavigator> {

    /**
     * Only read by clearFindViewByIdCache, which empties it when it is non-null.
     */
    private HashMap findViewCache;

    public static final class Factory {
        private Factory() {
        }

        /**
         * Builds a presenter with its arguments in a Bundle: the archive id under archive_id, the
         * name under archive_name and the destination ids to list under di_ids.
         */
        public final DestinationsListPresenter newInstance(String archiveId, String archiveName, String[] destinationsIds) {
            DestinationsListPresenter presenter = new DestinationsListPresenter();
            Bundle bundle = new Bundle();
            bundle.putString("archive_id", archiveId);
            bundle.putString("archive_name", archiveName);
            bundle.putStringArray("di_ids", destinationsIds);
            presenter.setArguments(bundle);
            return presenter;
        }

        /**
         * Accessors for the tag strings, so callers and the anonymous handlers below use exactly
         * the same keys.
         */
        public final String getOpenArchiveTag() {
            return DestinationsListPresenter.getOpenArchiveTag();
        }

        public final String getRemoveArchiveTag() {
            return DestinationsListPresenter.getRemoveArchiveTag();
        }

        public final String getPresenterTag() {
            return DestinationsListPresenter.presenterTag();
        }

        public final String getUpdateListTag() {
            return DestinationsListPresenter.getUpdateListTag();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Single shared Factory; the DefaultConstructorMarker constructor only delegates to the
     * private one, so passing null here is fine.
     */
    public static final Factory COMPANION = new Factory(null);
    private static final String TAG_PRESENTER = "DestinationsListPresenter";
    private static final String TAG_UPDATE_LIST = "UPDATE_LIST_TAG";
    private static final String TAG_OPEN_ARCHIVE = "OPEN_ARCHIVE_TAG";
    private static final String TAG_REMOVE_ARCHIVE = "REMOVE_ARCHIVE_TAG";

    public static final String getOpenArchiveTag() {
        return TAG_OPEN_ARCHIVE;
    }

    public static final String getRemoveArchiveTag() {
        return TAG_REMOVE_ARCHIVE;
    }

    public static final String presenterTag() { // static: the instance getPresenterTag is ViewStatePresenter's
        return TAG_PRESENTER;
    }

    public static final String getUpdateListTag() {
        return TAG_UPDATE_LIST;
    }

    /**
     * Each instance tags itself with TAG_PRESENTER and gets its dependencies injected from the app
     * component before it is used.
     */
    public DestinationsListPresenter() {
        setTag(TAG_PRESENTER);
        App.Companion.getAppComponent().inject(this);
    }

    /**
     * Static bridges that let the function references in updateList and the empty source in
     * loadArchive reach the private handlers.
     */
    public static final void forwardError(DestinationsListPresenter presenter, Throwable throwable) {
        presenter.onError(throwable);
    }

    public static final void forwardNextItem(DestinationsListPresenter presenter, Pair pair) {
        presenter.onNextItem(pair);
    }

    /**
     * Shared error path: it ends the loading state, shows the error with showError's second
     * argument left at its default, and for a missing archive also navigates back to choosing
     * backups.
     */
    private final void onError(Throwable throwable) {
        getViewState().onFinishGet();
        MvpView.MvpViewDefaults.showError$default(getViewState(), throwable, null, 2, null);
        if (throwable instanceof NoArchiveFoundException) {
            getNavigator().openChooseBackups();
        }
    }

    /**
     * Maps one lookup result to a row. A Success yields its item; a Failure shows its error and is
     * then treated as if nothing was found, so the row still appears, marked noArchive.
     */
    private final void onNextItem(Pair<? extends Destination, ? extends Outcome<? extends Item>> pair) {
        String str;
        Item item;
        boolean noArchive = false;
        Long timestamp;
        Destination component1 = pair.getFirst();
        Outcome<? extends Item> component2 = pair.getSecond();
        if (component2 instanceof Success) {
            item = (Item) ((Success) component2).getValue();
        } else {
            if (component2 instanceof Failure) {
                MvpView.MvpViewDefaults.showError$default(getViewState(), ((Failure) component2).getError(), null, 2, null);
            }
            item = null;
        }
        // For a Backup, the row's archiveId field takes the display name of the device returned by
        // getLastBackup, or null when that call returns null.
        if (item instanceof Backup) {
            Device lastBackup = ((Backup) item).getLastBackup(RefreshPolicy.ONLY_CACHED_WITH_NULL);
            timestamp = item.getSize();
            if (lastBackup != null) {
                str = lastBackup.getDisplayName();
            } else {
                str = null;
            }
        } else if (item instanceof BackupTask) {
            timestamp = item.getSize();
            str = item.getId();
        } else if (item != null) {
            onError(new RuntimeException("Bad archive with id=" + getArchiveId()));
            return;
        } else {
            noArchive = true;
            str = null;
            timestamp = null;
        }
        // Destination id, type and name always come from the destination, whatever the lookup
        // returned.
        DestinationsListItem item2 = new DestinationsListItem(component1.getId(), component1.getType(), component1.getName(), timestamp, str, noArchive);
        getViewState().showDestinationItem(item2);
    }

    /**
     * Opens one destination's copy of the archive. filterArchives narrows the search to this
     * single destination id. For each pair it emits, the password presenter is bound to that
     * destination, and the navigator then opens either the password screen or, when no password is
     * needed, the slices screen.
     */
    private final void loadArchive(String destinationId, final String archiveId, final ArchivePasswordPresenter<CloudNavigator> archivePasswordPresenter) {
        getViewState().showPasswordProgress();
        // Disposes any open that is still running, so two quick taps do not both navigate.
        removeAndDisposeTask(TAG_OPEN_ARCHIVE);
        String str = TAG_OPEN_ARCHIVE;
        // The lookup runs on io and every handler below touches the view on the main thread;
        // doFinally clears the tag however the stream ends.
        Disposable subscribe = getArchiveInteractor().filterArchives(new String[]{destinationId}, archiveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public final void run() {
                DestinationsListPresenter.this.removeAndDisposeTask(DestinationsListPresenter.COMPANION.getOpenArchiveTag());
            }
        }).switchIfEmpty(new ObservableSource<Pair<Destination, Item>>() {
            // Reached when no archive was found in the destination.
            @Override
            public final void subscribe(Observer<? super Pair<Destination, Item>> observer) {
                // The observer is never signalled here, so the error and completion handlers below
                // do not run for this case; onError ends loading and, because this is a
                // NoArchiveFoundException, goes to choosing backups.
                DestinationsListPresenter.forwardError(DestinationsListPresenter.this, new NoArchiveFoundException(archiveId));
            }
        }).subscribe(new Consumer<Pair<? extends Destination, ? extends Item>>() {
            @Override
            public final void accept(Pair<? extends Destination, ? extends Item> pair) {
                Destination component1 = pair.getFirst();
                Item component2 = pair.getSecond();
                DestinationsListPresenter.this.getViewState().hideLoading();
                // Binds the password presenter to this destination and makes it the destination's
                // connection listener before choosing which screen to open.
                archivePasswordPresenter.setDestinationItem(component1);
                component1.setConnectionListener(archivePasswordPresenter);
                // The last argument tells either screen whether the item is a Backup rather than a
                // BackupTask.
                if (archivePasswordPresenter.needsPassword(component1, component2)) {
                    DestinationsListPresenter.this.getNavigator().openArchiveForPassword(archivePasswordPresenter, component1, component2.getHostname(), component2.getPath(), DestinationsListPresenter.this.getArchiveName(), component2 instanceof Backup);
                } else {
                    DesktopNavigator navigator = DestinationsListPresenter.this.getNavigator();
                    String destinationId = component1.getId();
                    String name = component1.getName();
                    // A null name throws a NullPointerException inside this consumer; RxJava's
                    // lambda observer then disposes the stream and passes the exception to the
                    // error consumer below, which shows it.
                    if (name == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    navigator.openArchiveForSlices(destinationId, name, component2.getHostname(), component2.getPath(), component2 instanceof Backup, LoginSourceScreen.BACKUPS_LIST);
                }
            }
        }, new Consumer<Throwable>() {
            // Errors and completion both hide the loading indicator; errors are also shown on the
            // view.
            @Override
            public final void accept(Throwable th) {
                DestinationsListPresenter.this.getViewState().hideLoading();
                DestinationsListView viewState = DestinationsListPresenter.this.getViewState();
                MvpView.MvpViewDefaults.showError$default(viewState, th, null, 2, null);
            }
        }, new Action() {
            @Override
            public final void run() {
                DestinationsListPresenter.this.getViewState().hideLoading();
            }
        });
        // Stored under TAG_OPEN_ARCHIVE so the next open, or the doFinally above, can find and
        // dispose it.
        addTaggedDisposable(str, subscribe);
    }

    @Override
    public void onBackupStatesChanged(List<? extends Triple<String, String, ? extends BackupStatePresenter.BackupChangeType>> mustUpdateList) {
        timber.log.Timber.v("onMustUpdate " + mustUpdateList, new Object[0]);
        for (Triple<String, String, ? extends BackupStatePresenter.BackupChangeType> triple : mustUpdateList) {
            if (Intrinsics.areEqual(getArchiveId(), triple.getSecond())) {
                updateList();
            }
        }
    }

    /**
     * A full list change always reloads, subject to the same guard.
     */
    @Override
    public void onBackupListChanged() {
        timber.log.Timber.v("onMustUpdateFull", new Object[0]);
        updateList();
    }

    /**
     * Disposing the remove job stops the chain in removeArchive from going on; nothing here
     * reverts steps that have already finished.
     */
    public final void cancelArchiveDelete() {
        timber.log.Timber.v("cancelArchiveDelete", new Object[0]);
        removeAndDisposeTask(TAG_REMOVE_ARCHIVE);
    }

    /**
     * Removal runs three steps in order, each starting only when the previous one completes:
     * cancel the continuous backup for this destination, delete the archive there, then remove it
     * through the repository. The first failure stops the rest and is shown; on success the view
     * is told and the list reloads.
     */
    public final void removeArchive(final Context context, final String destinationId) {
        timber.log.Timber.v("doRemoveArchive", new Object[0]);
        getViewState().showRemoveProgress();
        removeAndDisposeTask(TAG_REMOVE_ARCHIVE);
        String str = TAG_REMOVE_ARCHIVE;
        // getArchiveRepository returns the same object as getArchiveInteractor, so both calls here
        // go to one DestinationArchives.
        Disposable subscribe = getContinuousBackupEngine().cancelBackup(destinationId).andThen(getArchiveInteractor().deleteArchive(destinationId, getArchiveId())).andThen(getArchiveRepository().removeArchive(destinationId, getArchiveId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public final void run() {
                DestinationsListPresenter.this.removeAndDisposeTask(DestinationsListPresenter.COMPANION.getRemoveArchiveTag());
            }
        }).subscribe(new Action() {
            @Override
            public final void run() {
                DestinationsListPresenter.this.getViewState().hideRemoveProgress();
                DestinationsListPresenter.this.getViewState().onArchiveRemoved();
                DestinationsListPresenter.this.updateList();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                DestinationsListPresenter.this.getViewState().hideRemoveProgress();
                DestinationsListView viewState = DestinationsListPresenter.this.getViewState();
                MvpView.MvpViewDefaults.showError$default(viewState, th, null, 2, null);
            }
        });
        addTaggedDisposable(str, subscribe);
    }

    /**
     * Only the archive id and the destination ids decide the result; archiveName is not compared,
     * so a rename alone returns false. Arrays.equals compares elements in order, so the same ids
     * in a different order count as a change.
     */
    public final boolean isArchiveChanged(String archiveId, String archiveName, String[] destinationsIds) {
        if (!Intrinsics.areEqual(getArchiveId(), archiveId) || !Arrays.equals(getDestinationsIds(), destinationsIds)) {
            return true;
        }
        return false;
    }

    public final void openArchivePassword(DestinationsListItem destinationsListItem, ArchivePasswordPresenter<CloudNavigator> archivePasswordPresenter) {
        loadArchive(destinationsListItem.getDestinationId(), getArchiveId(), archivePasswordPresenter);
    }

    /**
     * A CLOUD destination goes straight to the cloud deletion request when
     * FeatureFlags.usesDefaultUrl() is true. A LOCAL destination, or any destination while the
     * flag is false, gets the destination menu. Any other type with the flag true does nothing.
     */
    public final void openDestination(DestinationsListItem destinationsListItem) {
        if (destinationsListItem.getDestinationType() == DestinationType.CLOUD && FeatureFlags.INSTANCE.usesDefaultUrl()) {
            getNavigator().requestCloudArchiveDeletion(destinationsListItem.getDestinationId(), getArchiveId());
        } else if (destinationsListItem.getDestinationType() == DestinationType.LOCAL || !FeatureFlags.INSTANCE.usesDefaultUrl()) {
            getViewState().showDestinationMenu(destinationsListItem);
        }
    }

    /**
     * Reloads every row, but returns at once if an update job is still active, so overlapping
     * triggers produce only one load.
     */
    public final void updateList() {
        if (hasActiveTask(TAG_UPDATE_LIST)) {
            timber.log.Timber.w("Ignore updateList() process because has active one", new Object[0]);
            return;
        }
        timber.log.Timber.v("updateList()", new Object[0]);
        getViewState().showProgress();
        // Clears whatever is left under the tag before the new job is stored.
        removeAndDisposeTask(TAG_UPDATE_LIST);
        String str = TAG_UPDATE_LIST;
        DestinationArchives archives = getArchiveInteractor();
        String archiveId = getArchiveId();
        String[] destinationsIds = getDestinationsIds();
        // findArchivesInDestinations gets a copy of the id array; the tag is cleared once the
        // stream ends or is disposed.
        Observable observable = archives.findArchivesInDestinations(Arrays.copyOf(destinationsIds, destinationsIds.length), archiveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public final void run() {
                DestinationsListPresenter.this.removeAndDisposeTask(DestinationsListPresenter.COMPANION.getUpdateListTag());
            }
        });

        // Function reference to onNextItem.
        final class NextItemReference extends FunctionReference implements Function1 {
            @Override
            public Object invoke(Object obj) {
                handleNextItem((Pair) obj);
                return Unit.INSTANCE;
            }

            /**
             * Forwards to onNextItem on the bound presenter; getName, getOwner and getSignature
             * only describe that target for Kotlin reflection.
             */
            public final void handleNextItem(Pair<? extends Destination, ? extends Outcome<? extends Item>> pair) {
                DestinationsListPresenter.forwardNextItem((DestinationsListPresenter) receiver, pair);
            }

            NextItemReference(DestinationsListPresenter presenter) {
                super(1, presenter);
            }

            @Override
            public final String getName() {
                return "onNextItem";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(DestinationsListPresenter.class);
            }

            @Override
            public final String getSignature() {
                return "onNextItem(Lkotlin/Pair;)V";
            }
        }

        // Function reference to onError.
        final class ErrorReference extends FunctionReference implements Function1 {
            @Override
            public Object invoke(Object obj) {
                handleError((Throwable) obj);
                return Unit.INSTANCE;
            }

            /**
             * Forwards to onError on the bound presenter in the same way.
             */
            public final void handleError(Throwable throwable) {
                DestinationsListPresenter.forwardError((DestinationsListPresenter) receiver, throwable);
            }

            ErrorReference(DestinationsListPresenter presenter) {
                super(1, presenter);
            }

            @Override
            public final String getName() {
                return "onError";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(DestinationsListPresenter.class);
            }

            @Override
            public final String getSignature() {
                return "onError(Ljava/lang/Throwable;)V";
            }
        }

        // Each emission runs onNextItem, an error runs onError, and completion calls the view's
        // onFinishGet, so both ways the stream can end finish the loading state.
        NextItemReference onNextItemReference = new NextItemReference(this);
        ErrorReference onErrorReference = new ErrorReference(this);
        FinishGetFunction onFinishGetReference = new FinishGetFunction(getViewState());
        Disposable subscribe = observable.subscribe(new FunctionConsumer(onNextItemReference), new FunctionConsumer(onErrorReference), new CompletionAction(onFinishGetReference));
        addTaggedDisposable(str, subscribe);
    }

    /**
     * Empties the view cache after the base class's view teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    /**
     * Does nothing if the cache was never created.
     */
    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /** The destinations that hold the archive (the screen's "di_ids"). */
    private String[] getDestinationsIds() {
        return getDestinationItemsIds();
    }

    /** The archives of the destinations: deletes the archive and forgets it. */
    private DestinationArchives getArchiveRepository() {
        return getArchiveInteractor();
    }
}
