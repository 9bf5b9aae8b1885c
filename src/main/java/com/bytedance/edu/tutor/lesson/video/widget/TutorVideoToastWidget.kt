/*
 * Shows a short toast over video playback for speed changes, hold-to-seek and ten-second skips.
 * showToast sets the text and shows either the looping animation view or a static icon. It plays
 * an entrance animation only when the widget is hidden or still hiding, and for the non-hold types
 * it posts a hide after 2000 ms on a main-looper handler. hide plays the exit animation. Both
 * share isHiding, animator and the handler's pending callbacks, and onDetachedFromWindow cancels
 * all of them.
 */
package com.bytedance.edu.tutor.lesson.video.widget

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import anim.AnimSet
import anim.ValueAnim
import anim.autoAnimSet
import anim.valueAnim
import com.brisabex.hippo.R
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import dimen.dp
import viewext.gone
import viewext.visible

class TutorVideoToastWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private var toastText: TextView? = null
    private var animationView: TutorLottieAnimationView? = null
    private var iconView: ImageView? = null
    private var animator: Animator? = null
    var toastType: ToastType? = null
    /**
     * True from hide() until the fade-out ends or is cancelled; showToast reads it to tell that
     * the exit animation must give way to a new entrance.
     */
    private var isHiding = false
    /**
     * Main-looper handler used only for the delayed auto-hide, so clearing all its messages
     * cancels exactly that pending hide.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onFinishInflate() {
        super.onFinishInflate()
        toastText = findViewById(R.id.toast_text)
        animationView = findViewById(R.id.animation_view)
        iconView = findViewById(R.id.icon_view)
    }

    fun showToast(toastType: ToastType) {
        // Read before it is cleared, so a toast that arrives during the exit animation still
        // replays the entrance.
        val wasHiding = isHiding
        isHiding = false
        this.toastType = toastType
        when (toastType) {
            ToastType.SpeedChange -> {
                toastText?.text = "切换成功"
                animationView?.gone()
                iconView?.gone()
            }

            // Hold-to-seek states: the animation view loops, and for backward it is turned 180
            // degrees so one animation covers both directions.
            ToastType.QuicklyForward, ToastType.QuicklyBackward -> {
                val text = "3倍速" + if (toastType == ToastType.QuicklyForward) "快进中" else "快退中"
                toastText?.text = SpannableStringBuilder(text)

                iconView?.gone()
                animationView?.apply {
                    visible()
                    loop()
                    rotation = if (toastType == ToastType.QuicklyForward) 0f else 180f
                }
            }

            ToastType.ForwardTenSeconds, ToastType.BackwardTenSeconds -> {
                val text = if (toastType == ToastType.ForwardTenSeconds) "快进10秒" else "快退10秒"
                toastText?.text = text

                animationView?.gone()
                iconView?.apply {
                    visible()
                    if (toastType == ToastType.ForwardTenSeconds)
                        setImageResource(R.drawable.ic_video_control_forward_10_seconds)
                    else
                        setImageResource(R.drawable.ic_video_control_backward_10_seconds)
                }
            }
        }

        // A toast that arrives while the widget is shown and not hiding only swaps its content;
        // for example, two quick ten-second skips keep it on screen without animating in again.
        if (visibility != View.VISIBLE || wasHiding) {
            animator?.cancel()
            visible()
            animator = autoAnimSet {
                buildShowAnimSet(this)
            }.start()
        }

        // 设置话术效果停留2s
        handler.removeCallbacksAndMessages(null)
        // Hold-to-seek toasts get no auto-hide and stay until hide() is called; every other type
        // starts a fresh 2000 ms timer, because the line above drops any earlier one.
        if (toastType == ToastType.ForwardTenSeconds || toastType == ToastType.BackwardTenSeconds || toastType == ToastType.SpeedChange) {
            handler.postDelayed({ hideDelayed() }, 2000)
        }
    }

    // 组合动画：缩放、透明度、平移
    private fun buildShowAnimSet(autoAnimSet: AnimSet) {
        // Fade (120 ms), scale (300 ms) and slide (150 ms) are nested in together calls on the
        // same set.
        autoAnimSet.together(
            autoAnimSet.together(
                valueAnim { fadeInAnim(this) },
                valueAnim { scaleInAnim(this) }
            ),
            valueAnim { slideInAnim(this) }
        )
    }

    private fun fadeInAnim(valueAnim: ValueAnim) {
        // Starts from the current alpha, so an entrance that interrupts a half-finished fade-out
        // continues from there instead of jumping.
        valueAnim.values(alpha, 1f)
        valueAnim.onUpdate {
            alpha = it as Float
        }
        valueAnim.interpolator(LinearInterpolator())
        valueAnim.duration(120)
    }

    private fun scaleInAnim(valueAnim: ValueAnim) {
        // Tension 0.8 lets the scale pass slightly beyond 1 before it settles at 1.
        valueAnim.values(0.8f, 1f)
        valueAnim.onUpdate {
            val value = it as Float
            scaleX = value
            scaleY = value
        }
        valueAnim.interpolator(OvershootInterpolator(0.8f))
        valueAnim.duration(300)
    }

    private fun slideInAnim(valueAnim: ValueAnim) {
        // Moves from 56dp above the laid-out position to 32dp below it, where the toast rests;
        // slideOutAnim runs these two values in reverse.
        valueAnim.values(
            -56.dp,
            32.dp
        )
        valueAnim.onUpdate {
            translationY = it as Float
        }
        valueAnim.interpolator(PathInterpolator(0.42f, 0f, 1f, 1f))
        valueAnim.duration(150)
    }

    private fun hideDelayed() {
        hide()
    }

    fun hide() {
        // Stops the exit from restarting when hide() is called twice, for example by the timer
        // after a manual hide.
        if (isHiding) return
        isHiding = true
        // Cancels the entrance first so two animators never write alpha and translationY at the
        // same time.
        animator?.cancel()
        // When the widget is not visible, no animation starts and isHiding stays true until the
        // next showToast clears it.
        if (visibility == View.VISIBLE) {
            animator = autoAnimSet { buildHideAnimSet(this) }.start()
        }
    }

    private fun buildHideAnimSet(autoAnimSet: AnimSet) {
        autoAnimSet.together(
            valueAnim { fadeOutAnim(this) },
            valueAnim { slideOutAnim(this) }
        )
    }

    private fun fadeOutAnim(valueAnim: ValueAnim) {
        // Fades from whatever alpha the entrance reached, over 100 ms, so it ends before the 150
        // ms slide.
        valueAnim.values(alpha, 0f)
        valueAnim.onUpdate {
            alpha = it as Float
        }
        valueAnim.interpolator(LinearInterpolator())
        // Only a finished fade makes the widget gone; a cancel, as when showToast interrupts, just
        // clears the flag and leaves the widget visible.
        valueAnim.onEnd {
            isHiding = false
            this@TutorVideoToastWidget.gone()
            animationView?.e()
        }
        valueAnim.onCancel {
            isHiding = false
        }
        valueAnim.duration(100)
    }

    private fun slideOutAnim(valueAnim: ValueAnim) {
        valueAnim.values(
            32.dp,
            -56.dp
        )
        valueAnim.onUpdate {
            translationY = it as Float
        }
        valueAnim.interpolator(PathInterpolator(0.42f, 0f, 1f, 1f))
        valueAnim.duration(150)
    }

    /**
     * Cancels the running animation and drops the pending auto-hide so that nothing touches the
     * view after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        animationView?.e()
        handler.removeCallbacksAndMessages(null)
    }
}
