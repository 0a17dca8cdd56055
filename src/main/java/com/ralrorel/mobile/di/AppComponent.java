/*
 * Declares the injection and provision entry points of the application graph. Each injection
 * target has an abstract method with its own name, and default inject overloads forward to those
 * names, so callers write inject(target) and Java picks the overload from the argument's static
 * type. The default methods add no logic; the implementing component supplies the abstract ones. A
 * few targets have no inject overload and are reached only by their own method name.
 */
package com.ralrorel.mobile.di;

import android.content.Context;

import com.ralrorel.mobile.di.modules.DestinationItemHolder;
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter;
import com.ralrorel.mobile.navigation.CloudNavigator;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.service.MigrationService;
import com.ralrorel.mobile.service.backup.BackupWorkUpdater;
import com.ralrorel.mobile.service.worker.workers.BaseBackupWorker;
import com.ralrorel.mobile.service.worker.workers.CheckProtectionWorker;
import com.ralrorel.mobile.ui2.ArchiveDestinationFragment;
import com.ralrorel.mobile.ui2.ArchiveItemsFragment;
import com.ralrorel.mobile.ui2.BaseActivity;
import com.ralrorel.mobile.ui2.MainPresenter;
import com.ralrorel.mobile.ui2.callbacks.OnboardingPresenter;
import com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListPresenter;
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsListPresenter;
import com.ralrorel.mobile.ui2.notifications.NotificationsPresenter;
import com.ralrorel.mobile.ui2.destinations.details.DetailsPresenter;
import com.ralrorel.mobile.ui2.archivepassword2.DestinationsListPresenter;
import com.ralrorel.mobile.ui2.qrscan.DiscoverPresenter;
import com.ralrorel.mobile.ui2.feedback.FeedbackPresenter;
import com.ralrorel.mobile.ui2.settings.SettingsPresenter;
import com.ralrorel.mobile.ui2.permissions.PermissionsPresenter;
import com.ralrorel.mobile.ui2.widget.BackupCardView;
import com.ralrorel.mobile.navigation.AccountNavigator;
import com.ralrorel.mobile.service.boot.BootReceiver;
import com.ralrorel.mobile.service.job.SchedulerHelper;

/**
 * Component that provides dependencies from different modules and injects them into final classes
 */
public interface AppComponent {

  void injectBackupCard(BackupCardView target);

  void injectPlanView(CompositeArchivesListPresenter target);

  /**
   * DesktopNavigator has no inject overload, so callers must use this name.
   */
  void injectStatus(DesktopNavigator target);

  void injectCard(DetailsPresenter target);

  void injectEditor(SettingsPresenter target);

  void injectHeader(OnboardingPresenter target);

  void injectListItem(FeedbackPresenter target);

  /**
   * CompositeBackupsListPresenter has no inject overload; this name is the only way in.
   */
  void injectSelector(CompositeBackupsListPresenter target);

  void injectDialog(NotificationsPresenter target);

  void injectFilter(DestinationsListPresenter target);

  /**
   * PermissionsPresenter has no inject overload; callers use this name directly.
   */
  void injectNavigation(PermissionsPresenter target);

  void injectMain(BaseActivity target);

  void injectPanel(MainPresenter target);

  void injectScreen(ArchiveItemsFragment target);

  void injectSettings(BackupsNavigationPresenter target);

  /**
   * DiscoverPresenter has no inject overload; callers use this name directly.
   */
  void injectDetails(DiscoverPresenter target);

  /**
   * CloudNavigator has no inject overload; callers use this name directly.
   */
  void injectTask(CloudNavigator target);


  Context getContext();

  BackupWorkUpdater getBackupComponent();

  /**
   * Takes the DestinationItemHolder module and returns a UiInjector; the default
   * inject(DestinationItemHolder) near the end only forwards here.
   */
  UiInjector createComponent(DestinationItemHolder module);

  void injectActivity(ArchiveDestinationFragment target);

  void injectMigrationService(MigrationService target);


  /**
   * Unlike the void injections this returns a BaseBackupWorker, and neither worker injection has
   * an inject overload.
   */
  BaseBackupWorker injectBaseBackupWorker(BaseBackupWorker baseBackupWorker);

  void injectCheckProtectionWorker(CheckProtectionWorker checkProtectionWorker);

  // The one name that the callers use for the member injections above.

  default void inject(BaseActivity target) {
    // Overload choice is static: an argument whose compile-time type is a BaseActivity subclass
    // with no overload of its own resolves to this method.
    injectMain(target);
  }

  default void inject(ArchiveItemsFragment target) {
    injectScreen(target);
  }

  default void inject(ArchiveDestinationFragment target) {
    injectActivity(target);
  }

  default void inject(MainPresenter target) {
    injectPanel(target);
  }

  default void inject(BackupsNavigationPresenter target) {
    injectSettings(target);
  }

  default void inject(SettingsPresenter target) {
    injectEditor(target);
  }

  default void inject(CompositeArchivesListPresenter target) {
    injectPlanView(target);
  }

  default void inject(BackupCardView target) {
    injectBackupCard(target);
  }

  default void inject(MigrationService target) {
    injectMigrationService(target);
  }

  default void inject(FeedbackPresenter target) {
    injectListItem(target);
  }

  default void inject(DetailsPresenter target) {
    injectCard(target);
  }

  default void inject(OnboardingPresenter target) {
    injectHeader(target);
  }

  default void inject(NotificationsPresenter target) {
    injectDialog(target);
  }

  default void inject(DestinationsListPresenter target) {
    injectFilter(target);
  }

  void injectAccountNavigator(AccountNavigator target);

  /** JobRunner's and BootReceiver's planner of the periodic backup jobs; the component's one SchedulerService runs their tasks. */
  SchedulerHelper getSchedulerHelper();

  void injectBootReceiver(BootReceiver target);

  /**
   * Added next to its abstract method, like the other overloads, so callers keep using the single
   * name inject.
   */
  default void inject(BootReceiver target) {
    injectBootReceiver(target);
  }

  default void inject(AccountNavigator target) {
    injectAccountNavigator(target);
  }

  /** The UI sub-component of one destination, under the name that the login presenters call. */
  default UiInjector inject(DestinationItemHolder module) {
    return createComponent(module);
  }
}
