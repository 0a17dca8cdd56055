/*
 * Drives the main screen by watching two sources: the destination list, which decides the
 * first-start route (migration, onboarding, backups or no change), and restore progress on the
 * destinations' providers. Destination emissions are mapped on the destination manager's
 * scheduler, where stored settings are also updated, and the resulting Triple goes to the
 * CloudNavigator scenario on the main thread. For restores, watchRestoreObserver is attached to
 * each active or enabled destination's provider, records the relevant tracker in currentRestore
 * and pushes the controller into dashboardSubject. That subject is sampled every 250 ms and turned
 * into download-state or error calls on the view. The destination watch is kept under one
 * disposable tag, so it has to be disposed before it can be started again.
 */
package com.ralrorel.mobile.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.backupstate.ProgressData;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.RestoreException;
import com.ralrorel.mobile.interactor.migration.LegacyDataReader;
import com.ralrorel.mobile.navigation.CloudNavigator;
import com.ralrorel.mobile.navigation.ScenarioBase;
import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.provider.media.VolumeResolver;
import com.ralrorel.mobile.storage.Settings2;
import com.ralrorel.mobile.util.Observer;
import com.ralrorel.mobile.util.PremiumObservable;
import com.ralrorel.mobile.util.RestoreNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class MainPresenter extends ViewStatePresenter<Navigator, CloudNavigator> {

	/**
	 * Fed by watchRestoreObserver. Only the latest controller in each 250 ms window reaches
	 * updateRestoreState, which reads currentRestore when the item is delivered, not when it was
	 * emitted.
	 */
	private final io.reactivex.subjects.PublishSubject<ProcessController> dashboardSubject;

	/**
	 * Only touched by clearViewCache, which allows it to be null.
	 */
	private HashMap pendingTasks;

	/**
	 * Public so SettingsInjector can assign it. getSettings fails while it is still null.
	 */
	public Settings2 settings;

	/**
	 * Restore tracker chosen by watchRestoreObserver. While it is null, updateRestoreState hides
	 * progress and finishes the screen.
	 */
	private ProcessController.ProgressTracker currentRestore;

	/**
	 * One shared instance, so addObserverIfAbsent and removeObserver on the providers match the
	 * same observer on attach and detach.
	 */
	private final Observer watchRestoreObserver;

	public MainPresenter() {
		setTag("TheMainActivityPresenter");
		App.Companion.getAppComponent().inject(this);

		io.reactivex.subjects.PublishSubject<ProcessController> th = io.reactivex.subjects.PublishSubject.create();
		// sample keeps the last item per window: five notifications inside 250 ms give one
		// updateRestoreState call, with the fifth controller. An error, including one thrown by
		// updateRestoreState, goes to ProgressErrorLogger and ends this subscription, so later
		// onNext calls are not delivered.
		th.sample(250L, TimeUnit.MILLISECONDS)
		  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
		  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
		  .subscribe(new io.reactivex.functions.Consumer<ProcessController>() {

			  @Override
			  public final void accept(ProcessController dashboard) {
				  MainPresenter.this.updateRestoreState(dashboard);
			  }
		  }, (io.reactivex.functions.Consumer<Throwable>) ProgressErrorLogger.INSTANCE);
		Intrinsics.checkExpressionValueIsNotNull(th, "PublishSubject.create<Da\u2026\n                })\n    }");
		this.dashboardSubject = th;

		watchRestoreObserver = new Observer() {
			private final String tag = "watchRestoreObserver";

			@Override
			public void update(PremiumObservable premiumObservable, Object o) {
				Intrinsics.checkParameterIsNotNull(premiumObservable, "o");
				ProcessController processController = (ProcessController) premiumObservable;

				// A List payload counts only through its last tracker, and only if that tracker is
				// a restore. Otherwise nothing is recorded or emitted.
				if (o != null && o instanceof List) {
					ProcessController.ProgressTracker progressTracker = (ProcessController.ProgressTracker) kotlin.collections.CollectionsKt.lastOrNull((List) o);
					if (progressTracker != null) {
						boolean z = progressTracker.getProcessType() == ProcessController.ProcessType.RESTORE ? true : false;

						ProcessController.ProgressTracker lastRestoreProgress = z ? progressTracker : null;
						if (lastRestoreProgress != null) {
							currentRestore = lastRestoreProgress;
							dashboardSubject.onNext(processController);
						}
					}
				} else {
					// Without a List payload the controller's own trackers are read. With fewer
					// than two of them, currentRestore keeps its old value, but the controller is
					// still emitted below.
					List<ProcessController.ProgressTracker> myList = processController.getTrackers();
					int size = myList.size();
					if (size > 1) {
						ProcessController.ProgressTracker engineStatus = myList.get(size - 1);
						ProcessController.ProgressTracker lastEngineStatus = myList.get(size - 2);

						// Report the latest tracker, or the preceding restore if it ended with an error
						if (engineStatus.getProcessType() == ProcessController.ProcessType.RESTORE) {
							currentRestore = engineStatus;
						} else if (engineStatus.getProcessType() == ProcessController.ProcessType.IDLE && lastEngineStatus.getProcessType() == ProcessController.ProcessType.RESTORE && lastEngineStatus.getProcessState() == ProcessController.ProcessState.ERROR) {
							currentRestore = lastEngineStatus;
						} else if (engineStatus.getProcessType() == ProcessController.ProcessType.IDLE) {
							currentRestore = engineStatus;
						}
					}

					dashboardSubject.onNext(processController);
				}
			}

			@Override
			public void onRemoved() {
				timber.log.Timber.v(getObserverTag() + " onDelete");
			}

			@Override
			public String getObserverTag() {
				return tag;
			}
		};
	}

	/**
	 * Builds a Single that, on the destination manager's scheduler, keeps each destination that is
	 * active or enabled. The observer attach and detach paths both rely on this same filter.
	 */
	private final io.reactivex.Single<List<Destination>> getActiveDestinations() {
		io.reactivex.Single<List<Destination>> destinations = io.reactivex.Single.fromCallable(new Callable() {

			@Override
			public final List<Destination> call() {
				Iterable items = MainPresenter.this.getDestinationManager().getItems();
				ArrayList arrayList = new ArrayList<>();

				for (Object obj : items) {
					Destination destination = (Destination) obj;
					int o = destination.isActive() || destination.isEnabled() ? 1 : 0;
					if (o != 0) {
						arrayList.add(obj);
					}
				}
				return arrayList;
			}
		}).subscribeOn(getDestinationManager().getScheduler());

		Intrinsics.checkExpressionValueIsNotNull(destinations, "Single.fromCallable {\n  \u2026ationManager.dbScheduler)");

		return destinations;
	}

	/**
	 * Runs on the main thread and maps the state of currentRestore onto the view. The dashboard
	 * argument is only used to build the error action.
	 */
	private final void updateRestoreState(ProcessController dashboard) {
		if (currentRestore != null) {
			timber.log.Timber.v("watchRestoreObserver update: " + currentRestore);
			ProcessController.ProgressTracker tracker = currentRestore;
			if (tracker == null) {
				Intrinsics.throwNpe();
				throw null;
			}
			ProcessController.ProcessState restoreState = tracker.getProcessState();

			ProgressData stateData = null;
			// Only START and PROGRESS show progress. START shows an empty ProgressData, and
			// PROGRESS shows the aggregate of the last statistics, or null if none were recorded
			// yet.
			switch (restoreState) {

				case UNDEFINED:
					getViewState().showDownloadState(null);
					break;

				case IDLE:
					getViewState().showDownloadState(null);
					break;

				case START:
					getViewState().showDownloadState(new ProgressData());
					break;

				case PROGRESS: {
					ProcessController.ProgressTracker tracker1 = currentRestore;
					if (tracker1 == null) {
						Intrinsics.throwNpe();
						throw null;
					}
					OperationStatistics operationStatus = tracker1.getLastProgress();
					getViewState().showDownloadState(operationStatus != null ? operationStatus.aggregate() : stateData);

					break;
				}

				case FINISH:
					getViewState().showDownloadState(null);
					break;

				case ERROR: {

					// ERROR hides the progress first. It then reports the tracker's own error, or
					// a generic "Restore error" when there is no statistic or no error. A
					// CancelException shows nothing, so a cancelled restore stays silent.
					getViewState().showDownloadState(null);

					ProcessController.ProgressTracker tracker1 = currentRestore;
					if (tracker1 == null) {
						Intrinsics.throwNpe();
						throw null;
					}
					OperationStatistics operationStatus1 = tracker1.getLastProgress();
					Throwable throwable = operationStatus1 == null || (operationStatus1.getError() == null) ? new Exception("Restore error") : operationStatus1.getError();

					if (!(throwable instanceof CancelException)) {
						// The error is shown with an action that calls finish() on this
						// controller.
						getViewState().showError(new RestoreException(null, throwable, 1, null), new DashboardReleaseAction(dashboard));
					}
					break;
				}

				case NON_FATAL_ERROR: {

					// NON_FATAL_ERROR leaves the download state as it is and reports the error
					// without an action. As with ERROR, a CancelException is not shown.
					ProcessController.ProgressTracker tracker1 = currentRestore;
					if (tracker1 == null) {
						Intrinsics.throwNpe();
						throw null;
					}
					OperationStatistics operationProgress2 = tracker1.getLastProgress();
					Throwable throwable2 = operationProgress2 == null || operationProgress2.getError() == null ? new Exception("Restore error") : operationProgress2.getError();
					if (!(throwable2 instanceof CancelException))
						MvpView.MvpViewDefaults.showError$default(getViewState(), new RestoreException(null, throwable2, 1, null), null, 2, null);
					break;
				}

				default:
					getViewState().showDownloadState(null);
					break;
			}
		} else {
			// No restore tracker recorded yet, or ever: the progress is hidden and the screen is
			// finished.
			getViewState().showDownloadState(null);
			getViewState().finishScreen();
		}
	}

	private final void onUnWatchRestoreError(Throwable t) {
		timber.log.Timber.e("onUnWatchRestoreError: " + t);
	}

	private final void onWatchRestoreError(Throwable t) {
		timber.log.Timber.e("onWatchRestoreError: " + t);
	}

	/**
	 * Subscribes to destination list changes and maps each list to a first-start decision for the
	 * scenario, taking firstStart into account only once.
	 */
	private final void watchDestinations(final Context context, boolean firstStart) {
		// If a watch is already registered under this tag, the call does nothing. restartWatching
		// disposes the watch first for this reason.
		if (hasActiveTask("WATCH_DESTINATIONS_TAG"))
			return;

		// Mutable holder so the mapping function can consume firstStart. After the first unlocked
		// emission it stays false.
		final kotlin.jvm.internal.Ref.BooleanRef firstStartRef = new kotlin.jvm.internal.Ref.BooleanRef();
		firstStartRef.element = firstStart;

		io.reactivex.disposables.Disposable disposable = getDestinationManager()
				.observeItems()
				.map(new io.reactivex.functions.Function<List<Destination>, kotlin.Triple<? extends CloudNavigator.FirstStartType, ? extends DestinationItemFactory.DestinationStatus, ? extends Destination>>() {
					@Override
					public final kotlin.Triple<CloudNavigator.FirstStartType, DestinationItemFactory.DestinationStatus, Destination> apply(List<Destination> destinationsList) {

						Intrinsics.checkParameterIsNotNull(destinationsList, "destinationsList");
						boolean migrationNeeded = false;

						// A destination whose state cannot be read is signed out before the error is rethrown
						for (Destination it : destinationsList) {
							try {
								it.isActive();
							} catch (Throwable t2) {
								timber.log.Timber.e("Cannot obtain data about signed in state of " + it + ". Sign out from this destination.");
								getSignOutCompletable(it.getId(), true).blockingAwait();
								// Rethrowing fails the stream. The error consumer shows the error
								// and the subscription ends, so later destination changes go
								// unhandled until watching is restarted.
								throw t2;
							}
						}

						ArrayList arrayList = new ArrayList<>();

						for (Object obj : destinationsList) {
							Destination it = (Destination) obj;
							if (it.accept(true)) arrayList.add(obj);
						}

						// These three counts are used only in the log line below.
						int signedInDestinations = arrayList.size();

						ArrayList arrayList_ = new ArrayList<>();

						for (Object obj : destinationsList) {
							Destination it = (Destination) obj;
							int o = it.isEnabled() || it.isActive() ? 1 : 0;
							if (o != 0) {
								arrayList_.add(obj);
							}
						}

						int destinationsWhereActiveOrMigrated = arrayList_.size();

						ArrayList arrayList__ = new ArrayList<>();

						for (Object obj : destinationsList) {
							Destination it = (Destination) obj;
							boolean o = it.isEnabled();
							if (o) {
								arrayList__.add(obj);
							}
						}

						int destinationsOnlyMigrating = arrayList__.size();

						timber.log.Timber.v("Main checking: full destinationList size: " + destinationsList.size() + ", filtered by active size: " + signedInDestinations + " where logged in & migrating count: " + destinationsWhereActiveOrMigrated + " only migrating count: " + destinationsOnlyMigrating);

						String currentVersionName = getSettings().getVersionName();
						int currentVersionCode = getSettings().getVersionCode();
						timber.log.Timber.v("currentVersionCode: 60 storedVersionCode: " + currentVersionCode);


						if (getDestinationManager().isLocked()) {
							timber.log.Timber.w("Ignore destinations changes...");

							// Returns before firstStartRef is read, so a first start that arrives
							// while the manager is locked carries over to the next unlocked
							// emission.
							return new kotlin.Triple<>(CloudNavigator.FirstStartType.NO_CHANGE, null, null);
						} else {
							// No stored version code means the first launch of this version line
							if (currentVersionCode == -1) {
								// First-run defaults. The migration check happens only on this
								// path.
								getSettings().setContinuousBackup(true);
								getSettings().setBackupOnWifiOnly(true);

								migrationNeeded = LegacyDataReader.INSTANCE.hasSettingsDatabase(context);
							}

							// The flag is cleared as soon as it is read, so each stored true
							// yields ONBOARDING at most once.
							boolean onboardingNeeded = getSettings().isShowOnboarding();
							if (onboardingNeeded)
								getSettings().setShowOnboarding(false);

							// The version is written when either the code or the name differs.
							// After the first unlocked emission the code is 60, so the -1 branch
							// is not taken again.
							if (currentVersionCode != 60 || !Intrinsics.areEqual(currentVersionName, "5.5.0")) {
								getSettings().setVersionCode(60);
								getSettings().setVersionName("5.5.0");
							}

							timber.log.Timber.v("firstStart: " + firstStartRef.element + ", migrateNeeded: " + migrationNeeded + ", showOnboarding: " + onboardingNeeded);

							boolean firstStart = firstStartRef.element;
							firstStartRef.element = false;

							// Precedence is MIGRATION, then ONBOARDING, then BACKUPS, then
							// NO_CHANGE. For example, firstStart true, code -1 and a legacy
							// settings database yield MIGRATION, and firstStart is still consumed.
							// Every path here returns null for the second and third elements.
							return migrationNeeded ? new kotlin.Triple<>(CloudNavigator.FirstStartType.MIGRATION, null, null) : (onboardingNeeded ? new kotlin.Triple<>(CloudNavigator.FirstStartType.ONBOARDING, null, null) : (firstStart ? new kotlin.Triple<>(CloudNavigator.FirstStartType.BACKUPS, null, null) : new kotlin.Triple<>(CloudNavigator.FirstStartType.NO_CHANGE, null, null)));
						}
					}
				})
				.subscribeOn(getDestinationManager().getScheduler())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<kotlin.Triple<? extends CloudNavigator.FirstStartType, ? extends DestinationItemFactory.DestinationStatus, ? extends Destination>>() {
					@Override
					public final void accept(kotlin.Triple<? extends CloudNavigator.FirstStartType, ? extends DestinationItemFactory.DestinationStatus, ? extends Destination> triple) {
						Intrinsics.checkParameterIsNotNull(triple, "triple");
						CloudNavigator scenario = getScenario();
						// Runs on the main thread. The scenario receives every Triple, NO_CHANGE
						// included.
						scenario.handleDestinationsChanged(triple);
					}
				}, new io.reactivex.functions.Consumer<Throwable>() {

					public final void accept(Throwable th) {
						Navigator viewState = MainPresenter.this.getViewState();
						Intrinsics.checkExpressionValueIsNotNull(th, "t");
						// Errors from the map, such as the rethrown sign-in probe failure, reach
						// the view here.
						MvpView.MvpViewDefaults.showError$default(viewState, th, null, 2, null);
					}
				});

		Intrinsics.checkExpressionValueIsNotNull(disposable, "destinationManager.watch\u2026                       })");
		// The tag lets hasActiveTask detect this watch and removeAndDisposeTask end it.
		addTaggedDisposable("WATCH_DESTINATIONS_TAG", disposable);
	}

	public final void releaseView() {
		// Cancels through the scenario only and does not touch the view.
		getScenario().cancelRestore();
	}

	/**
	 * Fails with an uninitialized-property exception until settings has been assigned.
	 */
	public final Settings2 getSettings() {
		Settings2 settings2 = settings;
		if (settings2 != null) {
			return settings2;
		}
		Intrinsics.throwUninitializedPropertyAccessException("settings");
		throw null;
	}

	public final void showMainScreen() {
		getViewState().goBack();
	}

	public final void startWatching(Context context, Bundle bundle) {
		Intrinsics.checkParameterIsNotNull(context, "context");

		// A null bundle is treated as a first start, which allows the BACKUPS route.
		watchDestinations(context, bundle == null);
	}

	/**
	 * Files, backups and settings map to tab indexes 1, 0 and 2. Switching and logging happen only
	 * when the tapped tab differs from currentSelectedTabId. Returns true for these three items
	 * and false for any other.
	 */
	public final boolean onTabSelected(MenuItem menuItem, int currentSelectedTabId) {
		Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
		switch (menuItem.getItemId()) {
			case R.id.action_files:
				if (currentSelectedTabId != 1) {
					App.Companion.getAnalytics().logEvent("tab_browse");
					getScenario().switchToFiles(false);
				}
				return true;
			case R.id.action_backups:
				if (currentSelectedTabId != 0) {
					App.Companion.getAnalytics().logEvent("tab_backups");
					getScenario().switchToBackups(false);
				}
				return true;
			case R.id.action_settings:
				if (currentSelectedTabId != 2) {
					App.Companion.getAnalytics().logEvent("tab_settings");
					getScenario().switchToAccount(false);
				}
				return true;
		}
		return false;
	}

	public final void resetRestoreParams() {
		// Pushes a RestoreParams with every boolean argument false to the view.
		getViewState().setRestoreParams(new RestoreParams(false, false, false, false, false, false, false, false, 254, null));
	}

	public final void onCancelClick(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		getViewState().cancelRestore();
	}

	public final void onRefreshClick(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		getViewState().refresh();
	}

	@Override
	public void onRefreshRequested(final boolean shouldHide) {
		super.onRefreshRequested(shouldHide);

		// Only a refresh with shouldHide false disposes the destination watch, and it is not
		// restarted here.
		if (!shouldHide) {
			removeAndDisposeTask("WATCH_DESTINATIONS_TAG");
		}
	}

	public final void onSettingsClick(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		getViewState().openSettings();
	}

	/**
	 * Routes a picked URI: one from the external-storage documents provider is saved and the
	 * restore opens directly; any other URI clears the saved path and goes through
	 * startActivityForResult. A missing data URI fails with a null-pointer exception.
	 */
	public final void handleExternalUri(Intent intent, RestoreParams restoreParams) {
		Intrinsics.checkParameterIsNotNull(intent, "data");
		Intrinsics.checkParameterIsNotNull(restoreParams, "restoreParams");
		Uri uri = intent.getData();
		if (uri == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		if (Intrinsics.areEqual(uri.getHost(), "com.android.externalstorage.documents")) {
			getSettingsInteractor().setLastPathToDownload(uri.toString());
			getViewState().startActivity(intent);
			// These flags tell the restore to use the path saved just above.
			restoreParams.setUseLastPathToDownload(true);
			restoreParams.setIgnoreSelectPathForAnotherBackup(true);
			getViewState().openRestore(restoreParams);
		} else {
			getSettingsInteractor().setLastPathToDownload(null);
			getViewState().startActivityForResult(intent, restoreParams);
		}
	}

	public final void handleRestoreIntent(Context context, Intent intent, RestoreParams restoreParams) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(intent, "data");
		Intrinsics.checkParameterIsNotNull(restoreParams, "restoreParams");
		Uri uri = intent.getData();
		if (uri == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		// Checks the non-primary storage roots for one matching the picked tree URI. On a match it
		// saves the URI and opens the restore; otherwise it clears the saved URI and shows the
		// screen with restoreParams.
		Iterable roots = VolumeResolver.getRoots(context);
		ArrayList arrayList = new ArrayList<>();

		for (Object obj : roots) {
			if (!((StorageRoot) obj).isPrimary())
				arrayList.add(obj);
		}

		Iterator iterator = arrayList.iterator();

		Object match = null;

		// Look for a non-primary storage root whose name matches the picked document
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			Object obj = iterator.next();
			StorageRoot collapse = (StorageRoot) obj;

			// Matches the last path segment against the root's directory name plus a colon. For
			// example, URI path /tree/1A2B-3C4D: gives the name 1A2B-3C4D:, which matches a root
			// at /storage/1A2B-3C4D.
			if (Intrinsics.areEqual(new File(uri.getPath()).getName(), collapse.getPath().getName() + ":")) {
				match = obj;
				break;
			}
		}

		boolean exist = match != null;
		if (exist) {
			getSettingsInteractor().setTreeUriForGrantedAccessToSdCard(uri.toString());
			getViewState().startActivity(intent);
			getViewState().openRestore(restoreParams);
		} else {
			getSettingsInteractor().setTreeUriForGrantedAccessToSdCard(null);
			getViewState().showScreen(restoreParams);
		}
	}

	public final void dismissDialog(boolean shouldDismiss, Confirmable object) {
		// isConfirmable is called only when the object is non-null and shouldDismiss is false, and
		// its result is discarded.
		if (object != null && !shouldDismiss) {
			object.isConfirmable();
		}
	}

	public final void restartWatching(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		// The watch is disposed first so the tag guard in watchDestinations does not skip the new
		// subscription. The restart is treated as a first start.
		removeAndDisposeTask("WATCH_DESTINATIONS_TAG");
		getScenario().clearStack(null);
		watchDestinations(context, true);
	}

	public final void requestStorageAccess(Activity activityContext) {
		Intrinsics.checkParameterIsNotNull(activityContext, "activity");

		RestoreNavigator.Companion.startRestore(activityContext, getSettingsInteractor());
	}

	/**
	 * Detaches watchRestoreObserver from the provider of each active or enabled destination,
	 * logging any failure.
	 */
	public final void watchAllDestinations() {
		getActiveDestinations().subscribe(new io.reactivex.functions.Consumer<List<Destination>>() {
			@Override
			public final void accept(List<Destination> list) {
				Intrinsics.checkExpressionValueIsNotNull(list, "list");

				for (Destination destination : list) {
					destination.getProvider().removeObserver(MainPresenter.this.watchRestoreObserver);
				}
			}
		}, new io.reactivex.functions.Consumer<Throwable>() {

			public final void accept(Throwable th) {
				MainPresenter mainPresenter = MainPresenter.this;

				Intrinsics.checkExpressionValueIsNotNull(th, "t");

				mainPresenter.onUnWatchRestoreError(th);
			}
		});
	}

	/**
	 * Attaches watchRestoreObserver to the provider of each active or enabled destination, and
	 * finishes the screen when there are none.
	 */
	public final void stopWatchingAll() {
		getActiveDestinations().subscribe(new io.reactivex.functions.Consumer<List<Destination>>() {
			@Override
			public final void accept(List<Destination> list) {
				if (list.isEmpty()) {
					MainPresenter.this.getViewState().finishScreen();
				} else {
					Intrinsics.checkExpressionValueIsNotNull(list, "list");

					for (Destination destination : list) {
						boolean addResult = destination.getProvider().addObserverIfAbsent(MainPresenter.this.watchRestoreObserver);
						// markChangedAndNotify runs only when addObserverIfAbsent returned true,
						// so a provider that already held the observer is left alone.
						if (addResult) {
							destination.getProvider().markChangedAndNotify();
						}
					}
				}
			}
		}, new io.reactivex.functions.Consumer<Throwable>() {

			public final void accept(Throwable th) {
				MainPresenter mainPresenter = MainPresenter.this;

				Intrinsics.checkExpressionValueIsNotNull(th, "t");

				mainPresenter.onWatchRestoreError(th);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the base teardown and empties pendingTasks.
		clearViewCache();
	}

	@Override
	public void clearViewCache() {
		HashMap hashMap = pendingTasks;
		if (hashMap != null) {
			hashMap.clear();
		}
	}
}
