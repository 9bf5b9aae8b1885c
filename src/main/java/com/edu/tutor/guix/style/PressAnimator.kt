/*
 * Gives a view press feedback by installing a StateListAnimator with three states. A press runs a
 * short linear scale and fade, disabling fades the alpha, and every other state animates back to
 * the default scale with overshoot and to the default alpha. The optional haptic listener starts a
 * vibration when the press animation starts and cancels it when that animation ends or is
 * cancelled. PressAnimator wraps the extension for callers that pass the view in.
 */
package com.edu.tutor.guix.style

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View

/**
 * description:
 * 通用的UI按压动画，支持缩放和透明度动画，以及可选的马达反馈
 *
 * @param scaleDefaultTo 默认状态下的缩放比例
 * @param scalePressedTo 按压状态下的缩放比例
 * @param alphaDisabledFrom 禁用动画的起始透明度
 * @param alphaPressedTo 按压状态下的透明度
 * @param alphaDisabledTo 禁用状态下的透明度
 * @param alphaDefaultTo 默认状态下的透明度
 * @param duration 按压及禁用动画持续时间（毫秒）
 * @param resetDuration 复位动画持续时间（毫秒）
 * @param enableHapticFeedback 是否启用马达反馈（触觉反馈）
 * @param hapticFeedbackDuration 振动时长（毫秒）
 */
@SuppressLint("ObsoleteSdkInt")
fun View.applyPressAnimation(
    scaleDefaultTo: Float = 1.0f,
    scalePressedTo: Float = 1.0f,
    alphaDisabledFrom: Float = 0.8f,
    alphaPressedTo: Float = 0.8f,
    alphaDisabledTo: Float = 0.4f,
    alphaDefaultTo: Float = 1.0f,
    duration: Long = 50L,
    resetDuration: Long = 600L,
    enableHapticFeedback: Boolean = false,
    hapticFeedbackDuration: Long = 150L
) {
    // Only a clickable view enters the pressed state on touch, and the pressed animation below
    // depends on that state.
    isClickable = true
    // 创建缩放和透明度动画
    val scaleX = ObjectAnimator.ofFloat(this, "scaleX", scaleDefaultTo, scalePressedTo)
    val scaleY = ObjectAnimator.ofFloat(this, "scaleY", scaleDefaultTo, scalePressedTo)
    val alphaOut = ObjectAnimator.ofFloat(this, "alpha", alphaDefaultTo, alphaPressedTo)
    val alphaOutDisable =
        ObjectAnimator.ofFloat(this, "alpha", alphaDisabledFrom, alphaDisabledTo)

    // 按压动画
    val pressedAnim = AnimatorSet().apply {
        playTogether(scaleX, scaleY, alphaOut)
        interpolator = Interpolators.linearInterpolator()
        this.duration = duration
    }

    // 为按压动画添加马达反馈
    if (enableHapticFeedback) {
        pressedAnim.addListener(object : Animator.AnimatorListener {
            private var vibrator: Vibrator? = null

            override fun onAnimationStart(animation: Animator) {
                // The as? cast yields null when no Vibrator is returned, and the vibrate calls are
                // then skipped.
                vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator?.vibrate(
                        VibrationEffect.createOneShot(
                            hapticFeedbackDuration,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    @Suppress("DEPRECATION")
                    vibrator?.vibrate(hapticFeedbackDuration)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                // The vibration lasts no longer than the press animation: with the defaults, the
                // 50 ms animation ends and cancels the 150 ms vibration.
                vibrator?.cancel()
                vibrator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                vibrator?.cancel()
                vibrator = null
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
    // 按压禁用
    val disabledAnim = AnimatorSet().apply {
        playTogether(alphaOutDisable)
        this.duration = duration
    }
    // 复位时的回弹效果
    val scaleXReset = ObjectAnimator.ofFloat(this, "scaleX", scalePressedTo, scaleDefaultTo)
        .apply {
            this.duration = resetDuration
            interpolator = Interpolators.overshootInterpolator()
        }
    val scaleYReset = ObjectAnimator.ofFloat(this, "scaleY", scalePressedTo, scaleDefaultTo)
        .apply {
            this.duration = resetDuration
            interpolator = Interpolators.overshootInterpolator()
        }
    val alphaReset = ObjectAnimator.ofFloat(this, "alpha", alphaPressedTo, alphaDefaultTo)
        .apply {
            this.duration = resetDuration
            interpolator = Interpolators.linearInterpolator()
        }

    val resetAnim = AnimatorSet().apply {
        playTogether(scaleXReset, scaleYReset, alphaReset)
        // A duration set on the AnimatorSet applies to each child, so all three reset animators
        // run for resetDuration.
        this.duration = resetDuration
    }

    // 创建StateListAnimator
    val stateListAnimator = StateListAnimator().apply {
        // The first matching state set is used, so disabled takes priority over pressed, and the
        // empty set matches every other state and runs the reset.
        addState(intArrayOf(-android.R.attr.state_enabled), disabledAnim)
        addState(intArrayOf(android.R.attr.state_pressed), pressedAnim)
        addState(intArrayOf(), resetAnim)
    }
    this.stateListAnimator = stateListAnimator
}

/**
 * Entry point for views that pass the view in: releaseScale is the scale the view settles back to,
 * and animated turns on the haptic feedback of the press animation.
 */
object PressAnimator {
    fun applyPressAnimation(view: View, releaseScale: Float = 1.0f, animated: Boolean = false) {
        // Only the default scale changes: with releaseScale 0.9, a press animates from 0.9 to 1.0
        // and the reset animates back to 0.9.
        view.applyPressAnimation(scaleDefaultTo = releaseScale, enableHapticFeedback = animated)
    }
}
