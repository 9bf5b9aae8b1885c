/*
 * Runs the player's top bar: a back button (R.id.e9) and a title container (R.id.azb) whose
 * visibility follows control, lock and progress events. onEvent adjusts the back button margins,
 * binds its click once a video item arrives, and sends show or hide requests to two helpers that
 * fade the title with a 300 ms animator kept in fadeAnimator. Every new fade or hide cancels the
 * previous animator first, so at most one fade drives alpha at a time. refresh sizes the back
 * button and starts a main-thread loop that reposts itself each second until a complete or
 * back-press event clears the handler.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.build as autoValueAnim
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.mediaTool.video.VideoDataSource
import com.bytedance.edu.tutor.mediaTool.video.event.BackPressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.BaseVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.ClickCallbackEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ControlsEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockStateEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ProgressEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.ReplayEvent2
import com.bytedance.edu.tutor.mediaTool.video.event.UnlockScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UrlVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.VideoEventNoop
import com.bytedance.edu.tutor.mediaTool.video.util.animateVisibility
import com.bytedance.edu.tutor.player.event.CompleteEvent
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.edu.tutor.guix.style.UiUtils

/**
 * 播放器顶部工具条层
 * 用于显示视频标题和返回按钮
 */
class TopBarLayer : BaseVideoLayer() {
    /**
     * While true, both title helpers force the title to gone and return before any fade.
     */
    private var isLocked: Boolean = false
    /**
     * Holds the title fade in flight. It is cancelled before each new fade, hide or
     * progress-driven fade-out replaces it.
     */
    private var fadeAnimator: ValueAnimator? = null

    private var currentTag = ""

    // 返回拦截回调，返回 true 时不关闭页面
    var backInterceptor: (() -> Boolean)? = null

    // 主线程定时器
    private val handler = Handler(Looper.getMainLooper())

    override fun getPriority(): Int = LayerConstants.getVolumeId()

    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is ReplayEvent2 -> {
                // 调整返回按钮边距
                findView<ImageView>(R.id.e9)?.let { backButton ->
                    val layoutParams = backButton.layoutParams as? ViewGroup.MarginLayoutParams
                    // Replay uses the tighter 8 dp top and 16 dp end margins, and
                    // UnlockScreenEvent restores 20 dp and 52 dp.
                    layoutParams?.topMargin = UiUtils.dpToPx(8) // 8dp
                    layoutParams?.marginEnd = UiUtils.dpToPx(16) // 16dp
                    backButton.layoutParams = layoutParams
                }
            }
            is UnlockScreenEvent -> {
                // 重置 ImageView 边距
                findView<ImageView>(R.id.e9)?.let { backButton ->
                    val layoutParams = backButton.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.topMargin = UiUtils.dpToPx(20) // 20dp
                    layoutParams?.marginEnd = UiUtils.dpToPx(52) // 52dp
                    backButton.layoutParams = layoutParams
                }
            }
            is BaseVideoItem, is UrlVideoItem -> {
                // 绑定返回按钮点击
                (event as VideoDataSource)
                // Each BaseVideoItem or UrlVideoItem binds the back button click again.
                bindBackClick(event)
            }
            is ControlsEvent -> {
                // showControls and showTitle together choose between fading the title out and
                // hiding it at once (see updateTitleVisibility).
                updateTitleVisibility(event.showControls, event.showTitle)
            }
            is LockStateEvent -> {
                // The event's locked flag is passed as the visibility request: true fades the
                // title in and false shows it at once.
                setTitleVisible(event.locked)
            }
            is ClickCallbackEvent -> backInterceptor = event.callback
            is ProgressEvent2 -> {
                // Stops the current fade before fading the title container out, so two animations
                // never write its alpha together.
                fadeAnimator?.cancel()
                fadeAnimator = findView<FrameLayout>(R.id.azb)?.let { view ->
                    view.animateVisibility(false)
                }
            }
            is CompleteEvent, is BackPressEvent -> {
                // Removing with a null token drops every pending callback on this handler, which
                // ends the one-second loop from scheduleHideLoop.
                handler.removeCallbacksAndMessages(null)
            }
        }

        return false
    }

    override fun getLayerOrder(): Int {
        return R.layout.ab9
    }

    override fun refresh() {
        // The layout must contain R.id.e9 before refresh runs, or the non-null assertion throws.
        val backButton = findView<ImageView>(R.id.e9)!!
        ViewUtils.setSize(backButton, UiUtils.dpToPx(36), UiUtils.dpToPx(36))
        ViewUtils.setCornerRadius(backButton, 0.95f)

        resetState()
        // Each call starts a loop chain that runs until CompleteEvent or BackPressEvent clears the
        // handler.
        scheduleHideLoop()
    }

    /**
     * 设置返回按钮
     */
    private fun bindBackClick(dataSource: VideoDataSource) {
        findView<ImageView>(R.id.e9)!!.click {
            // With no interceptor the comparison is null == true, which is false, so the page
            // closes. Only an interceptor that returns true keeps it open.
            val interceptorConsumed = backInterceptor?.invoke() == true
            if (!interceptorConsumed) {
                // VideoEventNoop is dispatched to the other layers before the activity finishes.
                dispatchEvents(VideoEventNoop())
                getActivity().finish()
            }
        }
    }

    /**
     * 根据是否显示视频控制条设置标题的显示与隐藏
     */
    private fun updateTitleVisibility(show: Boolean, isFromControlsDisplayed: Boolean) {
        if (isLocked) {
            findView<FrameLayout>(R.id.azb)!!.gone()
            return
        }

        // The title fades out only when show is true and isFromControlsDisplayed is false. Every
        // other combination hides the title at once.
        if (show && !isFromControlsDisplayed) {
            // Cancel any running fade, so a second fade never starts over the first, then do
            // nothing when the title is not visible.
            fadeAnimator?.cancel()
            if (findView<FrameLayout>(R.id.azb)!!.visibility != View.VISIBLE) {
                return
            }

            // 开始隐藏过程
            fadeAnimator = autoValueAnim {
                // The fade starts from the current alpha, so a fade cut short at 0.6 continues
                // from 0.6 down to 0 instead of jumping.
                setValues(findView<FrameLayout>(R.id.azb)!!.alpha, 0f)
                onStart = {
                    findView<FrameLayout>(R.id.azb)!!.visible()
                }
                onUpdate {
                    findView<FrameLayout>(R.id.azb)!!.alpha = it as Float
                }
                // Ending at alpha 0 and gone lets a later setTitleVisible fade in from that 0 up
                // to 1.
                onEnd = {
                    findView<FrameLayout>(R.id.azb)!!.alpha = 0f
                    findView<FrameLayout>(R.id.azb)!!.gone()
                }
                interpolator = AccelerateDecelerateInterpolator()
                duration = 300L
            }.createAnimator().apply { start() }
        } else {
            // Every hide cancels the running fade, so that fade cannot drive alpha after the
            // gone() below.
            fadeAnimator?.cancel()
            findView<FrameLayout>(R.id.azb)!!.gone()
        }
    }

    /**
     * 设置标题的显示与隐藏
     */
    private fun setTitleVisible(visible: Boolean) {
        if (isLocked) {
            findView<FrameLayout>(R.id.azb)!!.gone()
            return
        }

        if (visible) {
            // Cancel any running fade, then skip when the title is already fully shown at alpha 1.
            fadeAnimator?.cancel()
            // For example, a title that is visible at alpha 0.4 still animates from 0.4 to 1. Only
            // a visible title at exactly 1 returns early, and that return also skips finishUpdate
            // and resetState.
            if (findView<FrameLayout>(R.id.azb)!!.visibility == View.VISIBLE && findView<FrameLayout>(R.id.azb)!!.alpha == 1f
            ) {
                return
            }
            fadeAnimator = autoValueAnim {
                setValues(findView<FrameLayout>(R.id.azb)!!.alpha, 1f)
                onStart = {
                    findView<FrameLayout>(R.id.azb)!!.visible()
                }
                onUpdate {
                    findView<FrameLayout>(R.id.azb)!!.alpha = it as Float
                }
                onEnd = {
                    findView<FrameLayout>(R.id.azb)!!.alpha = 1f
                    findView<FrameLayout>(R.id.azb)!!.visible()
                }
                interpolator = AccelerateDecelerateInterpolator()
                duration = 300L
            }.createAnimator().apply { start() }
        } else {
            // 立即显示
            findView<FrameLayout>(R.id.azb)!!.alpha = 1f
            findView<FrameLayout>(R.id.azb)!!.visible()
        }
        // This runs after either branch, right after a fade starts rather than when it ends.
        finishUpdate()
        resetState()
    }

    private fun scheduleHideLoop() {
        // 每秒重复刷新一次状态
        handler.postDelayed({
            resetState()
            scheduleHideLoop()
        }, 1000)
    }

    private fun resetState() {
    }

    private fun finishUpdate() {
    }
}
