package com.bytedance.edu.tutor.study.util

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.edu.tutor.guix.style.dpToPxFloat

/**
 * 反馈动画配置
 */
object FeedbackAnimations {

    /**
     * 创建入场动画（pop-in with scale and fade）
     */
    fun createPopInAnimation(): Animation {
        // The shared interpolator applies to both children. The control y of 2.08 is above 1, so
        // the scale briefly passes 1.0 before settling.
        return AnimationSet(true).apply {
            // PathInterpolator for overshoot effect
            interpolator = PathInterpolator(0.12f, 0.49f, 0.11f, 2.08f)
            duration = 450

            // Scale animation: 0 → 1.0 with overshoot via interpolator
            val scale = ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 450
            }
            addAnimation(scale)

            // Alpha animation: 0 → 1
            val alpha = AlphaAnimation(0f, 1f).apply {
                duration = 450
            }
            addAnimation(alpha)
        }
    }

    /**
     * 创建退场动画（fade out without movement）
     */
    fun createFadeOutAnimation(): Animation {
        // Without fillAfter the view draws normally again at 150 ms unless the caller hides it.
        return AlphaAnimation(1f, 0f).apply {
            duration = 150
        }
    }

    /**
     * 创建内容切换动画（fade + slide up）
     * @param withSlide 是否包含上滑效果
     */
    fun createFadeInAnimation(withSlide: Boolean = true): Animation {
        // The children keep their own interpolators, since this set does not share one.
        return AnimationSet(false).apply {
            // Fade in
            val fade = AlphaAnimation(0f, 1f).apply {
                duration = 150
                fillAfter = true  // 保持动画结束后的状态
            }
            addAnimation(fade)

            if (withSlide) {
                // The slide starts 20dp below the view's laid-out position and ends on it.
                val translateY = TranslateAnimation(
                    0f, 0f,
                    20.dpToPxFloat(), 0f    // 从 20dp 下方滑入
                )
                addAnimation(translateY)
                // A duration set on the set overrides the children's, so the fade and the slide
                // both take 150 ms.
                duration = 150
                fillAfter = true
            }
        }
    }

    /**
     * 创建隐藏状态动画（no movement, fade out and stay hidden）
     */
    fun createFadeOutPersistent(): Animation {
        return AlphaAnimation(1f, 0f).apply {
            duration = 150
            // fillAfter only keeps drawing at alpha 0. The view's own alpha and visibility stay
            // unchanged.
            fillAfter = true  // 保持隐藏状态（alpha = 0）
        }
    }

    /**
     * 创建抖动动画
     * - 延迟 150ms 执行
     * - 位移：0 → -12dp → 0 → 8dp → 0 → -5dp → 0 → 3dp → 0 (逐渐减小)
     * - 时长 240ms
     */
    fun createShakeAnimator(view: View): android.animation.ObjectAnimator {
        // Nine values give eight segments of 30 ms each over 240 ms. With the delay, the shake
        // ends 390 ms after start().
        return android.animation.ObjectAnimator.ofFloat(
            view,
            "translationX",
            // 初始位置
            0f,
            // 第 1 帧: 向左 12dp
            (-12).dpToPxFloat(),
            // 第 2 帧: 回到中心
            0f,
            // 第 3 帧: 向右 8dp (逐渐减小)
            8.dpToPxFloat(),
            // 第 4 帧: 回到中心
            0f,
            // 第 5 帧: 向左 5dp (继续减小)
            (-5).dpToPxFloat(),
            // 第 6 帧: 回到中心
            0f,
            // 第 7 帧: 向右 3dp (接近静止)
            3.dpToPxFloat(),
            // 第 8 帧: 回到中心
            0f
        ).apply {
            duration = 240
            startDelay = 150  // 延迟启动
        }
    }
}
