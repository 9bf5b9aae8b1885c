/*
 * Start callback for an animation: on each call it looks up the activity's mDrawView and sets its
 * alpha back to 1, fully opaque. The animator argument is not read.
 */
package com.bytedance.tutor.creation.activity

import android.animation.Animator
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.tutor.creation.R

/**
 * 透明度重置监听器
 * 职责：将绘图视图的透明度重置为1
 */
class AlphaResetListener(
    private val activity: VoiceGenerateImgActivity
) : (Animator) -> Unit {

    override fun invoke(animator: Animator) {
        resetAlpha(animator)
    }

    private fun resetAlpha(animator: Animator) {
        activity.findViewById<SimpleDrawViewWrapper>(R.id.mDrawView).alpha = 1f
    }
}
