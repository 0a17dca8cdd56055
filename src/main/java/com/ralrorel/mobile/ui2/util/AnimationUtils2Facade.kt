package com.ralrorel.mobile.ui2.util

import android.view.View
import android.widget.ImageView
import com.ralrorel.mobile.ui2.BackupFlowProgress

/** The functions of AnimationUtils2.kt under the object name their Java and Kotlin callers use. */
object AnimationUtils2 {
    @JvmStatic
    fun applyCaptionMargin(backupFlowProgress: BackupFlowProgress?, captionView: View) =
        com.ralrorel.mobile.ui2.util.applyCaptionMargin(backupFlowProgress, captionView)

    /** The caption under the flow's progress bar gets its margin (the same as [applyCaptionMargin]). */
    @JvmStatic
    fun bindProgress(backupFlowProgress: BackupFlowProgress?, captionView: View) =
        com.ralrorel.mobile.ui2.util.applyCaptionMargin(backupFlowProgress, captionView)

    @JvmStatic
    fun setVisibilityAnimated(view: View, show: Boolean, appearingAnimationDirection: SlideDirection) =
        view.setVisibilityAnimated(show, appearingAnimationDirection)

    @JvmStatic
    fun startImageAnimation(view: ImageView) = view.startImageAnimation()

    @JvmStatic
    fun stopImageAnimation(view: ImageView) = view.stopImageAnimation()
}
