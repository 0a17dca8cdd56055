/*
 * When called, looks up the backup at the destination's URL through its security object, passing
 * false, and converts the outcome with toMaybe.
 */
package com.ralrorel.mobile.ui2.backupdialogs

import com.ralrorel.mobile.desktop.Backup
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.util.Result
import com.ralrorel.mobile.util.toMaybe
import java.util.concurrent.Callable

internal class BackupInfoCallable(private val destination: Destination) : Callable<Result<Backup>> {
    override fun call(): Result<Backup> = destination.security.find(destination.url, false).toMaybe()
}
