/*
 * Loads message threads for one archive, optionally for one slice, from a destination and hands
 * them to a ThreadsListView for selection and restore. loadThreads resolves the destination on an
 * io thread and finds the archive by archiveId. It then takes the last backup when sliceId is -1,
 * or else the device whose id equals sliceId, and wraps that entry's albums as ThreadListItem
 * objects pre-checked through accepts. The running load is tracked under "GET_LIST_TASK_TAG": a
 * second call while it is active returns at once, and a non-refresh request disposes it. Loaded
 * rows stay in items and are replayed without reloading once destinationName2 is known.
 */
package com.ralrorel.mobile.ui2.messages

import android.app.Activity
import android.content.ContentResolver
import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.desktop.RefreshPolicy as CachePolicy
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.di.modules.DestinationItemHolder
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.restore.RepositoryObjectRef as RestorableRepositoryObject
import com.ralrorel.mobile.restore.UiRestoreParams
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost as ImageLoaderProvider
import com.ralrorel.mobile.ui2.toObservable
import com.ralrorel.mobile.util.AppUtils
import com.bumptech.glide.RequestManager
import com.tbruyelle.rxpermissions2.RxPermissions
import okhttp3.OkHttpClient
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.EnumSet
import java.util.HashMap
import javax.inject.Inject
import timber.log.Timber
import com.ralrorel.mobile.ui2.files.restore.messages.ThreadsView as ThreadsListView
import com.ralrorel.mobile.ui2.messages.MessageThreadItem as ThreadListItem

class ThreadsListFragment :
  RestoreSelectionPresenter<ThreadListItem, ThreadsListView>(EnumSet.of(ResourceKind.Messages)),
  ImageLoaderProvider {

  @Inject lateinit var glide: RequestManager
  /**
   * Injected, then replaced again in runWithDestination by the destination looked up for diId.
   */
  @Inject lateinit var destinationItem: Destination

  private var destinationName2: String? = null
  /**
   * Passed both to getAlbums and to openMessageThread.
   */
  private var showHidden = true
  private var cachedItems: HashMap<*, *>? = null
  init {
    setTag("ThreadsListPresenter")
  }

  companion object Factory {
    /**
     * Stores the destination id, archive id and slice under "di_id", "archive_id" and "slice_id".
     * A sliceId of -1 makes loadThreads use the last backup.
     */
    fun newInstance(
        destinationId: String,
        archiveId: String,
        sliceId: Long
    ): ThreadsListFragment {
      val fragment = ThreadsListFragment()
      val bundle = Bundle()
      bundle.putString("di_id", destinationId)
      bundle.putString("archive_id", archiveId)
      bundle.putLong("slice_id", sliceId)
      fragment.arguments = bundle
      return fragment
    }
    
  }


  /**
   * uiRestoreParams is not used; every call restores through restoreWithPermissionCheck with
   * false.
   */
  override fun restoreWithParams(
    activity: Activity,
    rxPermissions: RxPermissions,
    uiRestoreParams: UiRestoreParams
  ) {
    restoreWithPermissionCheck(
      activity,
      rxPermissions,
      false
    )
  }

  override fun deselectMessagesAndRestore(
    activity: Activity,
    rxPermissions: RxPermissions
  ) {
  }

  override fun getImageLoader(): RequestManager {
    return this.glide
  }

  /**
   * A non-refresh request disposes any running list load first, so the active-task check in
   * loadThreads no longer finds it.
   */
  override fun onRefreshRequested(refresh: Boolean) {
    if (!refresh) {
      removeAndDisposeTask("GET_LIST_TASK_TAG")
    }
    super.onRefreshRequested(refresh)
  }


  /**
   * Looks up the destination for diId and builds a component around it. It then re-injects this
   * object, refreshing glide and destinationItem, and runs func synchronously afterwards.
   */
  fun runWithDestination(func: () -> Unit) {
    this.destinationItem = destinationManager.getItemById(diId)
    App.component.createComponent(
        DestinationItemHolder(
            destinationItem
        )
    ).inject(this)
    func.invoke()
  }

  /**
   * Requires navigator to be a DesktopNavigator and the item's restorableItem to be a
   * RepositoryObjectRef; otherwise the casts throw.
   */
  override fun onItemSelected(item: ThreadListItem) {
    (this.navigator as DesktopNavigator).openMessageThread(
        this.diId,
        this.archiveId,
        this.sliceId,
        (item.restorableItem as RestorableRepositoryObject).repositoryObjectId,
        item.recipients,
        showHidden
    )
  }

  fun onViewReady(
    savedInstanceState: Bundle?,
    rxPermissions: RxPermissions,
    contentResolver: ContentResolver
  ) {
    loadThreads(false, rxPermissions, contentResolver)
  }

  /**
   * The view's loading indicator is hidden first, then the active-task check may end the call.
   */
  fun loadThreads(refresh: Boolean, rxPermissions: RxPermissions, contentResolver: ContentResolver) {
    viewState.hideLoading()
    
    val hasActiveTask =
      hasActiveTask("GET_LIST_TASK_TAG")

    if (hasActiveTask) {
      Timber.i("Ignore updateList($refresh) process because has active one")
      return
    }
    Timber.v("updateList($refresh)")
    // Clearing items on refresh forces the reload branch below.
    if (refresh) {
      items.clear()
    }

    // Reloads only when nothing is cached or the destination name is still unknown. For example, a
    // second non-refresh call after a load that produced rows takes the replay branch.
    if (items.isEmpty() || this.destinationName2 == null) {
      val threadsOo = Single.fromCallable {
        destinationManager.getItemById(diId)
      }.doOnSuccess {
        this.destinationName2 = it.getName()
        AndroidSchedulers.mainThread().scheduleDirect { viewState.showLoading() } // the list view is the main thread's
      }.flatMapObservable { destination ->
        val source =
          destination.getSecurity().find(
              archiveId,
              refresh
          )
        // A null archive source, a null last backup or no device with a matching id all give null
        // here.
        val devicesO =
          if (sliceId == -1L) {
            source?.let {
              return@let it.getLastBackup(CachePolicy.CACHED_REFRESH_IF_NULL)
            }
          } else {
            source?.let {
              it.getDevices(
                    false
                )?.firstOrNull { device -> device.getId().toLong() == sliceId }
            }
          }

        // Any null along the way turns into an empty Observable, so the subscriber completes
        // without rows.
        if (devicesO != null) {
          val threads =
            devicesO.getAlbums(
                false
                , showHidden
            )
              ?.toObservable()
          if (threads != null) {
            return@flatMapObservable threads
          }
        }
        Observable.empty()
      }.map { threads ->
        threads.map {
          ThreadListItem(
              it,
              rxPermissions,
              contentResolver
          ).apply {
            checked = accepts(this)
          }
        }
      }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally {
          removeAndDisposeTask("GET_LIST_TASK_TAG")
        }

      // Each emitted list is added to items and the whole list is shown again. Both error and
      // completion end the loading state.
      addTaggedDisposable(
          "GET_LIST_TASK_TAG",
          threadsOo.subscribe({ applets ->
            items.addAll(applets)
            viewState.showNextItems(getItemsFor(items))
          }, { th ->
            viewState.showLoadingFinished()
            viewState.showError(th)
            hideLoading()
          },
              {
                viewState.showLoadingFinished()
                hideLoading()
              })
      )
    }
    else {
      
      // Replays the cached rows without any network or disk work.
      viewState.showNextItems(getItemsFor(items))
      viewState.showLoadingFinished()
      hideLoading()
    }
  }

  /**
   * Reads destinationItem, so it needs injection to have happened first.
   */
  override fun getHttpClient(): OkHttpClient {
    val httpClient = destinationItem.getRxScheduler()
    return httpClient
  }

  override fun updateRestoreState(enabled: Boolean) {
    //NOP
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }

  fun clearCache() {
    cachedItems?.clear()
  }

  override fun getItemsFor(items: List<ThreadListItem>): List<ThreadListItem> {
    return items
  }


  /**
   * Returns the Messages permissions whatever items are being restored.
   */
  override fun getPermissions(itemsToRestore: Collection<Pair<String, com.ralrorel.mobile.restore.ArchiveItem>>): Set<String> {
    val permissions = AppUtils.permissionsFor(
        ResourceKind.Messages
    )
    return permissions
  }

}
