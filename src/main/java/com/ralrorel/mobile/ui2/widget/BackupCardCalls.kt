package com.ralrorel.mobile.ui2.widget

// The backup card is written against other names for members of the session tracker (ProcessController, a
// PremiumObservable), the backup info and Result. These joins map each called name onto the member with its role.

import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.util.Observer
import com.ralrorel.mobile.util.PremiumObservable
import com.ralrorel.mobile.util.Result

internal fun PremiumObservable.removeObserver(tag: String) = removeObserverByTag(tag)

internal fun PremiumObservable.addObserver(tag: String, observer: Observer) = addObserverWithTag(tag, observer)

/** What the tracker hands its observers on each change: its progress trackers. */
internal val ProcessController.currentData: List<ProcessController.ProgressTracker>
    get() = trackers

/** The resources still to back up. */
internal val BackupInfo.pendingItemsCount: Long
    get() = countResourcesToBackUp

internal fun <T> Result<T>.orNull(): T? = value
