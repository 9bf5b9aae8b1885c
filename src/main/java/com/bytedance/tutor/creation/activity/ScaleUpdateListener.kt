/*
 * Update callback that casts each animated value to Float and writes it to both scaleX and scaleY
 * of the drawing view, so the view grows evenly. A non-Float value throws.
 */
package com.bytedance.tutor.creation.activity

import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.tutor.creation.R

/**
 * 缩放更新监听器
 * 职责：在动画更新过程中更新视图的缩放值
 */
class ScaleUpdateListener(
    private val activity: VoiceGenerateImgActivity
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        applyScale(value)
    }

    private fun applyScale(value: Any) {
        val drawView = activity.findViewById<SimpleDrawViewWrapper>(R.id.mDrawView)
        drawView.scaleX = value as Float
        drawView.scaleY = value as Float
    }
}
