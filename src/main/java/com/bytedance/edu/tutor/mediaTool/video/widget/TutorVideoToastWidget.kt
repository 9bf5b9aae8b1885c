/*
 * Shows a short-lived on-screen toast for video seek, speed and fast-scrub feedback, picking text,
 * a static icon or a rotated Lottie animation by ToastType. showToast fills in the content and
 * plays an entry animation only when the view is not yet visible. For seek and speed types it also
 * posts an auto-hide after two seconds on a main-thread handler. hide runs a fade-and-slide exit
 * guarded by the hiding flag, and the shared animator field lets showToast, hide and detaching
 * cancel whatever animation is running.
 */
package com.bytedance.edu.tutor.mediaTool.video.widget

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
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.animation.dsl.build
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.async.visible
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.dpToPxFloat as dpf

class TutorVideoToastWidget(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Two-argument form used by layout inflation; it passes a default style attribute of zero.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var messageView: TextView? = null
    var lottieView: TutorLottieAnimationView? = null
    /**
     * Runs the delayed hide on the main thread; showToast and onDetachedFromWindow drop all of its
     * pending callbacks by passing null.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds whichever entry or exit animation started last, so a new show, hide or detach can
     * cancel it.
     */
    private var animator: Animator? = null
    var toastType: ToastType? = null
    /**
     * True while an exit is in progress; hide returns early while it is set, and the exit
     * animation's end or cancel callback resets it.
     */
    var hiding = false
    /**
     * Maps view ids to children already found, so findCachedView searches the hierarchy once per
     * id.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        messageView = findViewById(R.id.ob)
        lottieView = findViewById(R.id.aj3)
    }

    fun showToast(type: ToastType) {
        // A running fade-out is cancelled first; its end makes the view gone, so the entry
        // animation below plays again.
        if (hiding) animator?.cancel()
        // Clearing this lets the next hide() run.
        hiding = false
        toastType = type
        when (type) {
            // Seek types show fixed text and a static icon, and hide any Lottie view left over
            // from a quick-scrub toast.
            ToastType.ForwardTenSeconds, ToastType.BackwardTenSeconds -> {
                messageView?.text = if (type == ToastType.ForwardTenSeconds) "快进10秒" else "快退10秒"
                lottieView?.gone()
                val icon = findCachedView(R.id.m3) as ImageView
                icon.visible()
                if (type == ToastType.ForwardTenSeconds) {
                    icon.setImageResource(2131232267)
                } else {
                    icon.setImageResource(2131232266)
                }
            }

            // Speed change shows text only, with both the icon and the animation hidden.
            ToastType.SpeedChange -> {
                messageView?.text = "切换成功"
                lottieView?.gone()
                val icon = findCachedView(R.id.m3) as ImageView
                icon.gone()
            }

            // Both scrub directions use one Lottie animation, turned 180 degrees for backward.
            ToastType.QuicklyForward, ToastType.QuicklyBackward -> {
                messageView?.text = SpannableStringBuilder("3倍速${if (type == ToastType.QuicklyForward) "快进中" else "快退中"}")
                val icon = findCachedView(R.id.m3) as ImageView
                icon.gone()
                lottieView?.run {
                    visible()
                    playAnimation()
                    rotation = if (type == ToastType.QuicklyForward) 0f else 180f
                }
            }
            else -> {}
        }

        // The entry animation plays only from a hidden state. A repeat call while shown just swaps
        // the content and restarts the timer: a second forward seek at 1500 ms stays up until 3500
        // ms.
        if (visibility != VISIBLE) {
            visible()
            animator = AnimatorSetBuilders.createAndStart {
                playWith(
                    playWith(build {
                        // Alpha rises from its current value rather than from zero.
                        setValues(alpha, 1f)
                        setUpdateListener { alpha = it as Float }
                        interpolator = LinearInterpolator()
                        duration = 120
                    },
                        build {
                            setValues(0.8f, 1f)
                            setUpdateListener { val scale = it as Float; scaleX = scale; scaleY = scale }
                            interpolator = OvershootInterpolator(0.8f)
                            duration = 300
                        }),
                    build {
                        // Slides down from -56dp to 32dp; hide runs the same range in reverse.
                        setValues(-56.dpf(), 32.dpf())
                        setUpdateListener { translationY = it as Float }
                        interpolator = PathInterpolator(0.42f, 0f, 1f, 1f)
                        duration = 150
                    })
            }.toAnimator()
        }

        // Dropping pending callbacks stops an earlier seek's timer from hiding a newer toast.
        // Quick-scrub toasts get no new timer and stay up until hide is called.
        handler.removeCallbacksAndMessages(null)
        // Seek and speed toasts hide themselves after two seconds
        if (type == ToastType.ForwardTenSeconds || type == ToastType.BackwardTenSeconds || type == ToastType.SpeedChange) {
            handler.postDelayed({ hide() }, 2000)
        }
    }

    fun hide() {
        if (hiding) {
            return
        }
        hiding = true
        // Stops an unfinished entry animation so two animations do not drive alpha and
        // translationY at once.
        animator?.cancel()
        // When the view is already not visible, no exit runs, so hiding stays true until the next
        // showToast clears it.
        if (visibility == VISIBLE)
            animator = AnimatorSetBuilders.createAndStart {
                playWith(
                    build {
                        setValues(alpha, 0f)
                        setUpdateListener { alpha = it as Float }
                        interpolator = LinearInterpolator()
                        // A completed fade makes the view gone, which is what lets showToast
                        // replay its entry animation.
                        onEnd = {
                            hiding = false
                            gone()
                            lottieView?.pauseAnimation()
                        }
                        onCancel = {
                            hiding = false
                        }
                        duration = 100
                    },
                    build {
                        setValues(32.dpf(), -56.dpf())
                        setUpdateListener { translationY = it as Float }
                        interpolator = PathInterpolator(0.42f, 0f, 1f, 1f)
                        duration = 150
                    }
                )
            }.toAnimator()
    }

    /**
     * Stops the animation, Lottie playback and any queued hide so nothing runs against a detached
     * view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        lottieView?.pauseAnimation()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Returns the cached child, or looks it up and caches it. A missing id gives null and is not
     * cached, so it is searched again on each call.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it }
    }
}
