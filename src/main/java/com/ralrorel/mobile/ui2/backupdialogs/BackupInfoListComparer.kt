/*
 * Treats two BackupInfo lists as equal when contentEquals accepts them, with equalsAllFields as
 * the element comparison rather than plain equality.
 */
package com.ralrorel.mobile.ui2.backupdialogs

import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.util.contentEquals

internal object BackupInfoListComparer : io.reactivex.functions.BiPredicate<List<BackupInfo>, List<BackupInfo>> {
    override fun test(list1: List<BackupInfo>, list2: List<BackupInfo>): Boolean = list1.contentEquals(list2) { info1, info2 -> info1.equalsAllFields(info2) }
}
