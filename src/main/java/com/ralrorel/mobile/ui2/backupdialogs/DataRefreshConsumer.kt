/*
 * For each destination and backup pair, ignores the backup and calls markChangedAndNotify on the
 * destination's provider.
 */
package com.ralrorel.mobile.ui2.backupdialogs

import com.ralrorel.mobile.desktop.Backup
import com.ralrorel.mobile.destinations.Destination

internal object DataRefreshConsumer : io.reactivex.functions.Consumer<Pair<Destination, Backup>> {
    override fun accept(pair: Pair<Destination, Backup>) = pair.first.provider.markChangedAndNotify()
}
