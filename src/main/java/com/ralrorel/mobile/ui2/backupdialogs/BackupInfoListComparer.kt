package com.ralrorel.mobile.ui2.backupdialogs

import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.util.contentEquals

internal object BackupInfoListComparer : f.a.y.c_2<List<BackupInfo>, List<BackupInfo>> {
    override fun a(list1: List<BackupInfo>, list2: List<BackupInfo>): Boolean = list1.contentEquals(list2) { info1, info2 -> info1.equalsAllFields(info2) }
}
