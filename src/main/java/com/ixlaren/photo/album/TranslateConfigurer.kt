package com.ixlaren.photo.album

import android.view.animation.Animation
import com.bytedance.edu.tutor.animation.TranslationAnimation
import com.edu.tutor.guix.style.Interpolators

/**
 * 平移动画配置：自上方滑入
 */
val translateConfigurer: TranslationAnimation.() -> Unit = {
    duration = 200
    fromYDelta = -1f
    yTypeValue = Animation.RELATIVE_TO_SELF
    toYDelta = 0f
    yTypeBase = Animation.RELATIVE_TO_SELF
    interpolator = Interpolators.easeOutInterpolator()
}
