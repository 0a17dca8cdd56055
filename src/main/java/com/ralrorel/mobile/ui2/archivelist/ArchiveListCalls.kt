package com.ralrorel.mobile.ui2.archivelist

import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.desktop.Backup
import com.ralrorel.mobile.desktop.BackupTask
import com.ralrorel.mobile.desktop.BackupTaskProvider
import com.ralrorel.mobile.desktop.DeviceRepository
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.ui2.BaseClickableAdapter
import com.ralrorel.mobile.ui2.ItemListAdapter
import com.ralrorel.mobile.session.SafeRunner

// The archive list's calls under the names of the members that do the work.

/** The destination's desktop archives, page by page. */
fun BackupTaskProvider.getDesktopArchives(refresh: RefreshPolicy): Sequence<List<BackupTask>> = getBackupTasks(refresh)

/** The destination's mobile archives. */
fun DeviceRepository.getItems(refresh: Boolean): List<Backup> = list(refresh)

/** Runs the block under the connection's lock (a read lock when [readLock]). */
fun <R> SafeRunner.execute(readLock: Boolean, block: () -> R): R = executeWithLock(readLock, block)

/** Whether the "no data to recover" hint was shown once. */
fun DestinationSettings.isTitleHintShown(): Boolean = isShownInfoAboutHasNotDataToRecover()

fun DestinationSettings.setTitleHintShown(shown: Boolean) = setShownInfoAboutHasNotDataToRecover(shown)

/** When the destination list last changed. */
fun DestinationRepository.getLastUpdateTime(): Long = lastUpdated

/** Whether the list holds no item. */
val ItemListAdapter<*, *, *>.isEmpty: Boolean get() = isEmpty2()

/** Removes all items. */
fun BaseClickableAdapter<*, *>.clear() = clearItems()

/** Adds the item in its sorted place. */
fun <E : Any> BaseClickableAdapter<E, *>.add(item: E) = addItem(item)
