/*
 * Offers one static method per collaborator, each of which writes the given value into one field
 * of an ArchiveDestinationFragment. The methods do no checking, so a null argument is stored as it
 * is. Parameter and field names often differ, so go by the assignment: injectStorage fills
 * backupStateWatcher, and injectRestoreState fills settingsInteractor. Two different
 * BackupController types are involved: injectProgressStore takes the one from the backup package,
 * and injectService the one from service.backup.
 */
package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.backup.BackupController;
import com.ralrorel.mobile.backup.CachedArchiveLoader;
import com.ralrorel.mobile.backup.DestinationBackupActions;
import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.backup.RestoreManager;
import com.ralrorel.mobile.archive.DestinationArchives;
import com.ralrorel.mobile.unlink.DestinationUnlinker;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.storage.StorageRepository;

public final class PresenterFieldInjector {

	public static void injectBackupStore(ArchiveDestinationFragment destinationPresenter, DestinationBackupActions backupStore) {
		destinationPresenter.backupPlanInteractor = backupStore;
	}

	public static void injectProgressStore(ArchiveDestinationFragment destinationPresenter, BackupController progressStore) {
		destinationPresenter.backupInteractor = progressStore;
	}

	public static void injectRestoreFlow(ArchiveDestinationFragment destinationPresenter, DestinationArchives RestoreStore) {
		destinationPresenter.archiveInteractor = RestoreStore;
	}

	public static void injectDestinationRepository(ArchiveDestinationFragment destinationPresenter, DestinationRepository destinationManager) {
		destinationPresenter.destinationManager = destinationManager;
	}

	public static void injectDestinationFlow(ArchiveDestinationFragment destinationPresenter, CachedArchiveLoader destinationStore) {
		destinationPresenter.lastBackupInteractor = destinationStore;
	}

	public static void injectDestinationState(ArchiveDestinationFragment destinationPresenter, DestinationItemFactory destinationState) {
		destinationPresenter.newDestinationInteractor = destinationState;
	}

	/**
	 * Despite the dashboardState name, the RestoreManager goes into restoreInteractor.
	 */
	public static void injectDashboardState(ArchiveDestinationFragment destinationPresenter, RestoreManager dashboardState) {
		destinationPresenter.restoreInteractor = dashboardState;
	}

	/**
	 * The DestinationUnlinker goes into unlinkInteractor, whatever the method name says.
	 */
	public static void injectNavigationState(ArchiveDestinationFragment destinationPresenter, DestinationUnlinker unlinkStore) {
		destinationPresenter.unlinkInteractor = unlinkStore;
	}

	public static void injectStorage(ArchiveDestinationFragment destinationPresenter, StorageRepository base) {
		destinationPresenter.backupStateWatcher = base;
	}

	public static void injectService(ArchiveDestinationFragment destinationPresenter, com.ralrorel.mobile.service.backup.BackupController backupService) {
		destinationPresenter.continuousBackupEngine = backupService;
	}

	public static void injectRestoreState(ArchiveDestinationFragment destinationPresenter, DestinationSettings settingsStore) {
		destinationPresenter.settingsInteractor = settingsStore;
	}
}
