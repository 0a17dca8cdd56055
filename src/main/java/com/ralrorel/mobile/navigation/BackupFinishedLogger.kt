package com.ralrorel.mobile.navigation

internal object BackupFinishedLogger : f.a.y.a {
    override fun run() {
        k.a.a.i("Manual backup is finished")
    }
}
