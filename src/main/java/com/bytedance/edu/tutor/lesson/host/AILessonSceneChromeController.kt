/*
 * Decides whether the lesson scene's chrome and its secondary part are shown, and pushes each
 * change to a Renderer. Three layers decide the result: any visibility blocker hides both parts; a
 * manual override pins the primary part to pendingVisible; otherwise isVisibleRequested drives it.
 * Shown chrome hides itself 5 seconds after a show or toggle unless a pause reason is active. The
 * auto-hide timer runs on the supplied handler, which is the main looper by default, and
 * detachRenderer cancels it.
 */
package com.bytedance.edu.tutor.lesson.host

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics

class AILessonSceneChromeController(
    private val handler: Handler = Handler(Looper.getMainLooper()),
) {
    interface Renderer {
        fun render(visible: Boolean, secondaryVisible: Boolean, animate: Boolean)
    }

    enum class VisibilityBlocker {
        Keyboard,
        ThemeCard,
    }

    enum class AutoHidePauseReason {
        LongPressVoiceInput,
        ChapterProgressScroll,
    }

    private var renderer: Renderer? = null

    /**
     * 当前Chrome的显示请求状态
     */
    private var isVisibleRequested = true

    var isVisible = true
        private set

    private var isSecondaryVisible = true

    private var isManualOverride = false

    /**
     * Visibility wanted while the manual override is on; it is applied in place of
     * isVisibleRequested when the last blocker is removed.
     */
    private var pendingVisible = true

    /**
     * 是否已经请求过显示Chrome（只生效一次）
     */
    private var hasRequestedShowChrome = false

    /**
     * Set semantics make blocking the same blocker twice a no-op, and the chrome stays blocked
     * until every blocker is removed.
     */
    private val visibilityBlockers = linkedSetOf<VisibilityBlocker>()

    private val autoHidePauseReasons = linkedSetOf<AutoHidePauseReason>()

    private val autoHideRunnable = Runnable {
        // Rechecked when the runnable runs, so a pause or blocker in effect at that moment stops
        // the hide.
        if (isAutoHidePaused || isBlocked) return@Runnable
        setVisibleRequested(visible = false, animate = true)
    }

    fun setRenderer(renderer: Renderer) {
        this.renderer = renderer
        // Renders the current state at once without animation, so a newly attached view matches
        // the controller.
        renderer.render(visible = isVisible, secondaryVisible = isSecondaryVisible, animate = false)
    }

    fun detachRenderer() {
        handler.removeCallbacks(autoHideRunnable)
        renderer = null
    }

    fun requestShowChrome() {
        // One-shot: later calls return here even if the chrome has since been hidden.
        if (hasRequestedShowChrome) return
        hasRequestedShowChrome = true
        if (!isBlocked) {
            setVisibleRequested(visible = true, animate = false)
        }
        // Called even when blocked; scheduleAutoHide then does nothing.
        scheduleAutoHide()
    }

    /**
     * 切换Chrome的显示状态
     */
    fun onChapterBarClick() {
        // Example: with the chrome shown, a click requests hidden with animation and restarts the
        // timer, which then only re-sets hidden.
        if (isManualOverride || isBlocked) return
        handler.removeCallbacks(autoHideRunnable)
        if (!isVisibleRequested) {
            // Tracked only when the click opens the chrome.
            LessonAnalytics.trackEvent("click_to_chapter_bar")
        }
        setVisibleRequested(visible = !isVisibleRequested, animate = true)
        scheduleAutoHide()
    }

    /**
     * @param blocker 阻塞器类型
     * @param blocked 是否阻塞
     * @param hideOnUnblock 解除全部阻塞时是否将显示请求置为隐藏
     */
    fun setVisibilityBlocker(
        blocker: VisibilityBlocker,
        blocked: Boolean,
        animate: Boolean,
        hideOnUnblock: Boolean = false,
    ) {
        val wasBlocked = isBlocked
        val changed = if (blocked) {
            visibilityBlockers.add(blocker)
        } else {
            visibilityBlockers.remove(blocker)
        }
        // Adding a blocker already present or removing one not present leaves everything
        // unchanged.
        if (!changed) return

        // While any blocker remains, both primary and secondary chrome are hidden and the pending
        // hide is cancelled.
        if (isBlocked) {
            handler.removeCallbacks(autoHideRunnable)
            applyVisible(visible = false, secondaryVisible = false, animate = animate)
            return
        }

        if (wasBlocked) {
            if (hideOnUnblock) {
                // With hideOnUnblock the state restored below becomes hidden: pendingVisible under
                // an override, otherwise the request.
                updateRequestedVisible(false)
            }
            // Secondary chrome always comes back visible here; the primary takes the override's
            // pending value or the request.
            applyVisible(
                visible = if (isManualOverride) pendingVisible else isVisibleRequested,
                secondaryVisible = true,
                animate = animate
            )
            if (isVisibleRequested && !isManualOverride) {
                scheduleAutoHide()
            }
        }
    }


    private fun setVisibleRequested(visible: Boolean, animate: Boolean) {
        // The request is recorded even when suppressed, so it is what gets applied once the
        // override or blocker clears.
        isVisibleRequested = visible
        if (isManualOverride || isBlocked) return
        applyPrimaryVisible(visible = visible, animate = animate)
    }

    /**
     * 手动切换显示状态
     */
    fun setManualVisible(visible: Boolean = true, animate: Boolean = false) {
        handler.removeCallbacks(autoHideRunnable)
        isManualOverride = true
        pendingVisible = visible
        // While blocked, only pendingVisible is stored; it is applied when the last blocker is
        // removed.
        if (isBlocked) return
        applyPrimaryVisible(visible = visible, animate = animate)
    }

    /**
     * 更新手动覆盖时的显示状态
     */
    fun updateManualVisible(visible: Boolean, animate: Boolean) {
        // No-op unless setManualVisible has started an override.
        if (!isManualOverride) return

        pendingVisible = visible
        if (isBlocked) return
        applyPrimaryVisible(visible = visible, animate = animate)
    }

    fun clearManualOverride() {
        if (!isManualOverride) return
        isManualOverride = false
        // 清除手动覆盖时，需要恢复主Chrome的状态
        if (!isBlocked) applyPrimaryVisible(
            visible = isVisibleRequested,
            animate = false
        )
        if (isVisibleRequested && !isBlocked) {
            scheduleAutoHide()
        }
    }

    /**
     * 设置自动隐藏的暂停状态
     */
    fun setAutoHidePaused(reason: AutoHidePauseReason, paused: Boolean) {
        val changed = if (paused) {
            autoHidePauseReasons.add(reason)
        } else {
            autoHidePauseReasons.remove(reason)
        }
        if (!changed) {
            return
        }
        // Pausing cancels the pending hide; resuming later starts a fresh 5-second delay, not the
        // remaining time.
        if (paused) {
            handler.removeCallbacks(autoHideRunnable)
            return
        }
        // Resumes only when no other pause reason remains and the chrome is requested visible
        // under normal control.
        if (!isAutoHidePaused && isVisibleRequested && !isManualOverride && !isBlocked) {
            scheduleAutoHide()
        }
    }

    fun setLongPressPaused(paused: Boolean) {
        setAutoHidePaused(reason = AutoHidePauseReason.LongPressVoiceInput, paused = paused)
    }

    private val isBlocked: Boolean
        get() = visibilityBlockers.isNotEmpty()

    private val isAutoHidePaused: Boolean
        get() = autoHidePauseReasons.isNotEmpty()

    /**
     * 手动覆盖时更新待显示状态，否则更新显示请求状态
     */
    private fun updateRequestedVisible(visible: Boolean) {
        if (isManualOverride) {
            pendingVisible = visible
        } else {
            isVisibleRequested = visible
        }
    }

    /**
     * 只更新主Chrome的显示状态，保持次级显示状态不变
     */
    private fun applyPrimaryVisible(visible: Boolean, animate: Boolean) {
        // Skips rendering when nothing changed, so repeated requests do not replay animations.
        if (isVisible == visible) return
        isVisible = visible
        renderer?.render(visible = visible, secondaryVisible = isSecondaryVisible, animate = animate)
    }

    /**
     * chrome 的显示状态
     */
    private fun applyVisible(visible: Boolean, secondaryVisible: Boolean, animate: Boolean) {
        if (isVisible == visible && isSecondaryVisible == secondaryVisible) return
        isVisible = visible
        isSecondaryVisible = secondaryVisible
        renderer?.render(visible = visible, secondaryVisible = secondaryVisible, animate = animate)
    }

    /**
     * 五秒后自动隐藏Chrome
     */
    private fun scheduleAutoHide() {
        // Removing first makes each call restart the countdown: a show at t=0 and an unpause at
        // t=3s give a hide at t=8s.
        handler.removeCallbacks(autoHideRunnable)
        if (isAutoHidePaused || isBlocked) return
        handler.postDelayed(autoHideRunnable, 5_000L)
    }

    companion object
}
