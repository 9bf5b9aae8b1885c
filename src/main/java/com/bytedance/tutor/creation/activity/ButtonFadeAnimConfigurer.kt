/*
 * Fills a ValueAnimBuilder for a 400 ms fade-in of the change-image button. Values run from 0 to
 * 1. The start callback decides whether the button is shown at all, and each update writes the
 * current value to the button's alpha.
 */
package com.bytedance.tutor.creation.activity

import android.view.animation.PathInterpolator
import com.bytedance.edu.tutor.animation.builder.ValueAnimBuilder

/**
 * 按钮淡入动画配置器
 * 职责：配置按钮淡入动画参数和监听器
 */
class ButtonFadeAnimConfigurer(
    private val activity: VoiceGenerateImgActivity
) : (ValueAnimBuilder) -> Unit {

    override fun invoke(valueAnim: ValueAnimBuilder) {
        configureValueAnim(valueAnim)
    }

    private fun configureValueAnim(valueAnim: ValueAnimBuilder) {
        // 设置动画起始值和结束值
        valueAnim.values(*floatArrayOf(0f, 1f))
        
        // 创建动画适配器，用于控制按钮可见性
        val loginButtonVisibilityListener = LoginButtonVisibilityListener(activity)
        // onStart is assigned, not added, so this replaces any start callback set on the builder
        // before.
        valueAnim.onStart = loginButtonVisibilityListener
        
        // 设置透明度更新监听器
        val alphaUpdateListener = ButtonAlphaUpdateListener(activity)
        valueAnim.onUpdate(alphaUpdateListener)
        
        // 设置插值器
        valueAnim.interpolator(PathInterpolator(0f, 0f, .58f, 1f))
        
        // 设置动画持续时间
        valueAnim.duration(400L)
    }
}
