/*
 * Fills a ValueAnimBuilder for a 400 ms grow-in of the drawing view. The start callback restores
 * full opacity, then each update scales the view from 0 to 1 on both axes, using the same ease-out
 * curve as the button fade.
 */
package com.bytedance.tutor.creation.activity

import android.view.animation.PathInterpolator
import com.bytedance.edu.tutor.animation.builder.ValueAnimBuilder

/**
 * 缩放动画配置器
 * 职责：配置缩放动画参数和监听器
 */
class ScaleAnimConfigurer(
    private val activity: VoiceGenerateImgActivity
) : (ValueAnimBuilder) -> Unit {

    override fun invoke(valueAnim: ValueAnimBuilder) {
        configureValueAnim(valueAnim)
    }

    private fun configureValueAnim(valueAnim: ValueAnimBuilder) {
        // 设置动画起始值和结束值
        valueAnim.values(*floatArrayOf(0f, 1f))
        
        // 创建动画适配器，用于重置透明度
        val alphaResetListener = AlphaResetListener(activity)
        // Alpha is reset at start so the view is opaque before the first scale frame is drawn.
        valueAnim.onStart = alphaResetListener
        
        // 设置缩放更新监听器
        val scaleUpdateListener = ScaleUpdateListener(activity)
        valueAnim.onUpdate(scaleUpdateListener)
        
        // 设置插值器
        valueAnim.interpolator(PathInterpolator(0f, 0f, .58f, 1f))
        
        // 设置动画持续时间
        valueAnim.duration(400L)
    }
}
