/*
 * Switches an inflated avatar layout between three states by toggling two Lottie child views:
 * R.id.axh for THINKING, with a scale-and-fade entrance, R.id.arf for SPEAKING, and neither for
 * IDLE. setState may be called from any thread, and off the main thread it posts the change so
 * view updates run on the UI thread. Child lookups go through getChildView, which caches found
 * views by id. Construction inflates the layout, then applies IDLE.
 */
package com.bytedance.edu.tutor.im.business.call.view

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.log.Logger2
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

/**
 * 通话界面 Avatar 的状态管理 View
 * 统一管理 THINKING / SPEAKING 动画，
 * 并负责确保状态更新在主线程中执行。
 */
class CallAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tag = "CallAvatarView"

    /**
     * Filled lazily by getChildView, and a null lookup is not stored, so a missing id is searched
     * again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    enum class State {
        THINKING,
        SPEAKING,
        IDLE
    }

    init {
        // avatar layout resource
        LayoutInflater.from(context).inflate(2131624026, this)
        // Must come after inflation, because applying IDLE looks up the inflated children.
        resetToIdle()
    }

    private fun resetToIdle() {
        setState(State.IDLE)
    }

    fun setState(state: State) {
        Logger2.debug(
            tag,
            "[updateState] state=$state"
        )
        // On the main thread the state applies at once; otherwise post queues it, so a direct
        // main-thread call can take effect before an earlier posted one.
        if (Looper.getMainLooper().isCurrentThread) {
            applyStateToViews(state)
        } else {
            post {
                applyStateToViews(state)
            }
        }
    }

    private fun applyStateToViews(state: State) {
        when (state) {

            State.THINKING -> {
                // 显示 THINKING，隐藏 SPEAKING
                (getChildView(R.id.axh) as TutorLottieAnimationView?)?.apply {
                    visibility = View.VISIBLE
                    // The view is made visible first; the entrance animation's listener then hides
                    // it at the start, and shows it and starts Lottie playback when it ends.
                    playEnterAnimation(this)
                }
                (getChildView(R.id.arf) as TutorLottieAnimationView?)?.apply {
                    visibility = View.GONE
                    cancelAnimation()
                }
            }

            State.SPEAKING -> {
                // 显示 SPEAKING，隐藏 THINKING
                (getChildView(R.id.axh) as TutorLottieAnimationView?)?.apply {
                    visibility = View.GONE
                    clearAnimation()
                    cancelAnimation()
                }
                (getChildView(R.id.arf) as TutorLottieAnimationView?)?.apply {
                    visibility = View.VISIBLE
                    playAnimation()
                }
            }

            State.IDLE -> {
                // 都隐藏，头像回到最初态
                (getChildView(R.id.axh) as TutorLottieAnimationView?)?.apply {
                    visibility = View.GONE
                    clearAnimation()
                    cancelAnimation()
                }
                (getChildView(R.id.arf) as TutorLottieAnimationView?)?.apply {
                    visibility = View.GONE
                    cancelAnimation()
                }
            }
        }
    }

    private fun playEnterAnimation(view: TutorLottieAnimationView) {
        // Grows from 60% to full size around pivot x 0, y 1 relative to itself, i.e. from the
        // view's bottom-left corner.
        val scaleAnim = ScaleAnimation(
            0.6f, 1f, 0.6f, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        val alphaAnim = AlphaAnimation(0f, 1f)
        // The 200 ms duration set on the set applies to both the scale and the fade, and true
        // makes them share one interpolator.
        val animationSet = AnimationSet(true).apply {
            duration = 200L
            addAnimation(scaleAnim)
            addAnimation(alphaAnim)
            setAnimationListener(AvatarAnimationListener(view))
        }
        view.startAnimation(animationSet)
    }

    fun getChildView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
