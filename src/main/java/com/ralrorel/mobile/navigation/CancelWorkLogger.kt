package com.ralrorel.mobile.navigation

import com.ralrorel.mobile.service.backup.PauseType

internal class CancelWorkLogger(private val destinationId: String,
                                private val pauseType: PauseType) : f.a.y.e_2<f.a.x.c_2> {
    override fun accept(disposable: f.a.x.c_2) {
        k.a.a.i("cancelWork, destinationId: $destinationId, pauseType: $pauseType")
    }
}
