package com.ralrorel.mobile.ui2.backupdialogs

internal object ArchiveUpdateErrorLogger : f.a.y.e_2<Throwable> {
    override fun accept(error: Throwable) = k.a.a.d(error, "Update archives error")
}
