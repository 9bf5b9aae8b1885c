/*
 * Shows a full-screen overlay on top of the parent view group, with a themed card attached to its
 * end edge that lists either playback speeds from the settings config or chapter sections from the
 * view model's chapter snapshot. A show call applies the theme, creates or reuses the host and
 * card, sets the mode, binds data and plays the slide-in animation. Dismiss plays the slide-out
 * and removes the host on animation end or after a 500 ms fallback, whichever comes first. Host,
 * card, mode, the dismissing flag, a generation counter and the chapter-subscription cancel
 * function are shared by these paths. Visibility changes and user picks go out through the
 * registered listener.
 */
package com.bytedance.edu.tutor.lesson.extension

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.lesson.runtime.AILessonReplayStore
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.lesson.view.AILessonThemeCardView
import com.bytedance.edu.tutor.lesson.viewmodel.AILessonViewModel
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import logging.AppDebugLogger

/**
 * [AILessonThemeCardView] 的 extension 蒙层。
 *
 * 托管蒙层宿主 FrameLayout 的 add/remove，
 * 业务层通过 [showSpeedCard] / [showChapterCard] / [dismiss] 驱动，
 * 通过 [ThemeCardListener] 回调感知显隐状态与业务交互。
 */
@Suppress("PrivatePropertyName")
internal class ThemeCardViewExtension(
    private val parentView: ViewGroup,
    private val viewModel: AILessonViewModel,
) {

    /**
     * onShowingChanged2(true) fires when a new host is added to the parent.
     * onShowingChanged2(false) fires on removal, and only when a card existed at the moment
     * dismiss began.
     */
    interface ThemeCardListener {

        /**
         * 速度切换回调。
         */
        fun onSpeedSelected(item: LiveTutorSpeedItem, callback: (LiveTutorSpeedItem) -> Unit)

        /**
         * 章节跳转回调。
         */
        fun onChapterSelected(targetSectionIdx: Int)

        /**
         * 显隐状态变更回调。
         */
        fun onShowingChanged2(showing: Boolean)
    }

    /** 当前模式：none=未展示，speed=展示倍速卡片，chapter=展示章节进度卡片。 */
    private enum class Mode {
        None,
        Speed,
        Chapter
    }

    /**
     * The host is a full-screen FrameLayout that holds the card. Both fields are set together on
     * creation and cleared on removal, so card being non-null means the overlay is attached.
     */
    private var host: FrameLayout? = null
    private var card: AILessonThemeCardView? = null

    /** 业务层注册的回调监听器。 */
    private var listener: ThemeCardListener? = null
    private var mode: Mode = Mode.None
    private var dark: Boolean = false
    /**
     * Cancel function returned by observeChapterSnapshot. It is invoked before subscribing again,
     * when switching to a non-chapter mode, and on dismiss.
     */
    private var pendingCancel: (() -> Unit)? = null
    /**
     * True from a dismiss that found a card until removal, or until a show interrupts it. While
     * true, further dismiss calls are ignored.
     */
    private var dismissing: Boolean = false
    /**
     * Bumped by each dismiss and by each show that interrupts a dismissal. A removal closure
     * compares this value with the one it captured, so a stale closure does nothing.
     */
    private var dismissGeneration: Int = 0

    /**
     * 注册显隐状态变更、速度切换和章节跳转回调。
     */
    fun setListener(callback: ThemeCardListener) {
        listener = callback
    }

    /**
     * 展示倍速卡片。
     *
     * @param requestDark 是否夜间模式
     */
    fun showSpeedCard(requestDark: Boolean) {
        log("showSpeedCard start, requestDark=$requestDark")
        // The theme is stored before ensureThemeCardView, so a newly built card starts in the
        // requested theme and an existing card is switched in place.
        switchTheme(requestDark)
        val view = ensureThemeCardView()

        // Entering Speed mode drops any chapter subscription, so snapshot updates can no longer
        // rebind this card.
        switchMode(Mode.Speed)
        bindSpeedItems(view)
        log("showSpeedCard before slideIn")
        view.playSlideInAnimation()
        postLog("showSpeedCard post slideIn")

        LessonAnalytics.reportEvent(
            "speed_card",
            "guided_tutor_frame",
        )

        LessonAnalytics.reportPopupShow(
            "speed_control_popup",
        )
    }

    /**
     * 展示章节进度卡片。
     *
     * @param requestDark 是否夜间模式
     */
    fun showChapterCard(requestDark: Boolean) {
        // The snapshot is checked before any view work. When it is null or has no sections,
        // nothing is shown and no analytics are sent.
        val snapshot = viewModel.getCurrentChapterSnapshot()
        log(
            "showChapterCard start, requestDark=$requestDark, snapshotNull=${snapshot == null}, sectionCount=${snapshot?.sections?.size ?: -1}, currentSection=${snapshot?.currentSectionIdx}"
        )
        if (snapshot == null || snapshot.sections.isEmpty()) {
            log("showChapterCard skipped by empty snapshot")
            return
        }
        switchTheme(requestDark)
        val view = ensureThemeCardView()

        switchMode(Mode.Chapter)
        // switchMode neither cancels nor returns early for Chapter, so the old subscription is
        // cancelled here. Without this, calling showChapterCard twice would leave two observers.
        pendingCancel?.invoke()
        pendingCancel =
            viewModel.observeChapterSnapshot {
                // Updates that arrive after the mode has left Chapter are ignored, even if
                // cancellation has not happened yet.
                if (mode == Mode.Chapter) {
                    bindChapterItems(view, it)
                }
            }
        log("showChapterCard before slideIn")
        view.playSlideInAnimation()
        postLog("showChapterCard post slideIn")

        LessonAnalytics.reportEvent(
            "chapter_card",
            "guided_tutor_frame",
        )

        LessonAnalytics.reportPopupShow(
            "chapter_bar_popup",
        )
    }

    /**
     * 关闭当前展示的蒙层。
     */
    fun dismiss() {
        log("dismiss start")
        // Taps on the host, the close button or repeated calls during the slide-out are ignored.
        // If no card existed, dismissing stays false and this guard does not block.
        if (dismissing) {
            log("dismiss skipped, already dismissing")
            return
        }
        // The close event depends on the current mode. Mode None reports nothing.
        when (mode) {
            Mode.Chapter -> {
                LessonAnalytics.reportEvent(
                    "chapter_bar_popup_close",
                )
            }

            Mode.Speed -> {
                LessonAnalytics.reportEvent(
                    "speed_control_popup_close",
                )
            }

            else -> {}
        }
        val wasShowing = card != null
        pendingCancel?.invoke()
        pendingCancel = null
        val dismissingHost = host
        val dismissingCard = card
        dismissing = wasShowing
        // The removal closures below capture this generation. A show that runs during the
        // animation bumps the counter and so abandons them.
        val generation = ++dismissGeneration
        AppDebugLogger.i(
            "[themeCard] dismiss prepared, wasShowing=$wasShowing, dismissingHost=${AppDebugLogger.describe(dismissingHost)}, dismissingCard=${AppDebugLogger.describe(dismissingCard)}, parentChildren=${AppDebugLogger.describeChildren(parentView)}"
        )

        // Both the fallback timer and the animation end call removeHost. This flag, local to this
        // dismiss call, makes only the first of them act.
        var removed = false
        val removeHost: (String) -> Unit = remove@{ reason ->
            if (removed) {
                AppDebugLogger.i("[themeCard] removeView skipped, already removed, reason=$reason, host=${AppDebugLogger.describe(dismissingHost)}, parentChildren=${AppDebugLogger.describeChildren(parentView)}")
                return@remove
            }
            if (generation != dismissGeneration) {
                AppDebugLogger.i("[themeCard] removeView skipped, superseded by show, reason=$reason")
                return@remove
            }
            removed = true
            AppDebugLogger.i("[themeCard] removeView before, reason=$reason, host=${AppDebugLogger.describe(dismissingHost)}, card=${AppDebugLogger.describe(dismissingCard)}, parent=${AppDebugLogger.describe(parentView)}, parentChildren=${AppDebugLogger.describeChildren(parentView)}")
            // The captured host is removed from whatever parent it has. The fields are cleared
            // below only if they still point at these same views.
            dismissingHost?.let {
                it.clearAnimation()
                (it.parent as? ViewGroup)?.removeView(it)
            }
            if (host == dismissingHost) {
                host = null
            }
            if (card == dismissingCard) {
                card = null
            }
            mode = Mode.None
            dismissing = false
            // Listeners hear false only if something was showing when dismiss began, which pairs
            // it with the earlier true.
            if (wasShowing) {
                listener?.onShowingChanged2(false)
            }
            log("removeView after")
            postLog("dismiss post remove")
        }

        // Disabling the host keeps taps during the slide-out from reaching its click listener.
        dismissingHost?.isClickable = false
        dismissingHost?.isEnabled = false
        // The removal is guaranteed after 500 ms even if the slide-out callback never fires.
        dismissingHost?.postDelayed({
            AppDebugLogger.i("[themeCard] dismiss fallback fired, host=${AppDebugLogger.describe(dismissingHost)}, card=${AppDebugLogger.describe(dismissingCard)}, parentChildren=${AppDebugLogger.describeChildren(parentView)}")
            removeHost("fallback")
        }, 500L)

        if (dismissingCard != null) {
            dismissingCard.playSlideOutAnimation {
                AppDebugLogger.i("[themeCard] slideOut animation end")
                removeHost("animationEnd")
            }
        } else {
            // With no card there is no animation, so state is reset at once, inside this call.
            removeHost("noCardView")
        }
    }

    /**
     * 切换卡片主题（亮色/暗色）。
     *
     * @param dark true 切换为暗色；false 切换为亮色
     */
    fun switchTheme(dark: Boolean) {
        log("switchTheme, targetDark=$dark")
        // The value is kept so a card created later applies it in ensureThemeCardView.
        this.dark = dark
        card?.switchTheme(dark)
    }

    /** 当前是否有/无蒙层展示。 */
    fun isCardShowing(): Boolean {
        // Still true during the slide-out, until removeHost clears card.
        return card != null
    }

    // ------------------------------------------------------------------
    // region Internal
    // ------------------------------------------------------------------

    /**
     * 切换展示模式（速度 / 章节），切换时自动清理旧回调。
     */
    private fun switchMode(newMode: Mode) {
        // An unchanged mode is a no-op, including no cancellation of the chapter subscription.
        if (mode == newMode) return
        log("switchMode, from=$mode, to=$newMode")
        // Entering Chapter keeps the subscription here, because showChapterCard cancels and
        // replaces it itself right after.
        if (newMode != Mode.Chapter) {
            pendingCancel?.invoke()
            pendingCancel = null
        }
        mode = newMode
    }

    /**
     * 绑定倍速列表数据到卡片视图。
     */
    private fun bindSpeedItems(view: AILessonThemeCardView) {
        val config = viewModel.getSettingsConfig()
        val speedList = config.speedList
        // Each item's id is the raw speedName and its label adds "x". For example, speedName "1.5"
        // gives the label "1.5x". Clicks map back to the config entry by this id.
        val items =
            speedList.map {
                AILessonThemeCardView.ThemeCardSpeedItem(
                    id = it.speedName,
                    label = "${it.speedName}x",
                )
            }
        view.setData(
            AILessonThemeCardView.ThemeCardData(
                title = "倍速",
            ),
        )
        view.setItemList(items)
        // The first entry flagged as selected wins. indexOfFirst gives -1 when none is flagged,
        // which falls outside items.indices, so nothing is highlighted.
        val selected = speedList.indexOfFirst { it.isSelected }
        if (selected in items.indices) {
            view.setSelectedItem(items[selected])
        }
        view.setOnItemClickListener { item ->
            val speedItem = item as? AILessonThemeCardView.ThemeCardSpeedItem ?: return@setOnItemClickListener
            val actual = speedList.firstOrNull { it.speedName == speedItem.id } ?: return@setOnItemClickListener

            LessonAnalytics.reportEvent(
                "speed_control_popup_click",
            ) {
                it.put("to_speed", actual.speedName)
            }

            // The selection only changes when the listener invokes the callback. The callback then
            // marks only entries with the same speedName as selected in the config list and moves
            // the highlight. If the listener never calls back, the old selection stays.
            listener?.onSpeedSelected(actual) { selected ->
                for (item in speedList) {
                    item.isSelected = item.speedName == selected.speedName
                }
                val target = items.firstOrNull { it.id == selected.speedName }
                if (target != null) {
                    view.setSelectedItem(target)
                }
            }
        }
    }

    /**
     * 绑定章节进度数据到卡片视图。
     */
    private fun bindChapterItems(
        view: AILessonThemeCardView,
        snapshot: AILessonReplayStore.ChapterSnapshot,
    ) {
        // An empty update is skipped, so the card keeps its previous binding.
        if (snapshot.sections.isEmpty()) return
        val items =
            snapshot.sections.map { section ->
                AILessonThemeCardView.ThemeCardProgressItem(
                    id = section.sectionIdx.toString(),
                    index = section.sectionIdx,
                    title = section.title,
                    subtitle = section.subtitle ?: "",
                )
            }
        view.setData(
            AILessonThemeCardView.ThemeCardData(
                title = "当前讲解 ${snapshot.currentSectionIdx + 1}/${snapshot.totalCount}",
            ),
        )
        view.setItemList(items)
        // The highlight is matched by sectionIdx, not by list position, so sections with
        // non-contiguous indices still select correctly.
        items.firstOrNull { it.index == snapshot.currentSectionIdx }?.let {
            view.setSelectedItem(it)
        }
        view.setOnItemClickListener { item ->
            val progressItem =
                item as? AILessonThemeCardView.ThemeCardProgressItem
                    ?: return@setOnItemClickListener

            LessonAnalytics.reportEvent(
                "chapter_bar_popup_click",
            ) {
                // This uses the snapshot captured when the card was bound. A later update replaces
                // this listener with one bound to the newer snapshot.
                it.put("to_chapter_index", snapshot.chapterOrder(progressItem.index))
            }

            // Only the section index is passed to the listener. The card stays open and the
            // current item is not changed here.
            listener?.onChapterSelected(targetSectionIdx = progressItem.index)
        }
    }

    private fun ensureThemeCardView(): AILessonThemeCardView {
        log("ensureThemeCardView start")
        // A show during a slide-out bumps the generation so the pending removal is skipped. It
        // also re-enables the host that dismiss disabled. The running slide-out animation itself
        // is not stopped here.
        if (dismissing) {
            dismissGeneration++
            host?.isClickable = true
            host?.isEnabled = true
        }
        dismissing = false
        val existingCard = card
        // Reusing the card adds no second host and fires no second onShowingChanged2(true).
        if (existingCard != null) {
            log("ensureThemeCardView reuse")
            return existingCard
        }
        val hostView =
            FrameLayout(parentView.context).apply {
                id = R.id.cw
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                clipChildren = false
                // Taps on the host outside the card dismiss the overlay.
                isClickable = true
                setOnClickListener {
                    log("hostView click dismiss")
                    dismiss()
                }
            }

        val themeCardView =
            AILessonThemeCardView(parentView.context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.END,
                    )
                // The card consumes its own clicks, so a tap on the card does not fall through to
                // the host's dismiss.
                isClickable = true
                setOnClickListener {
//                    消费点击
                    log("cardView click consumed")
                }
                switchTheme(dark)
                setOnCloseClickListener {
                    log("close click dismiss")
                    dismiss()
                }
            }
        AppDebugLogger.i("[themeCard] ensure created before add, host=${AppDebugLogger.describe(hostView)}, card=${AppDebugLogger.describe(themeCardView)}, parent=${AppDebugLogger.describe(parentView)}, parentChildren=${AppDebugLogger.describeChildren(parentView)}")
        // The fields are assigned before the parent add and the listener call, so isCardShowing
        // already returns true inside onShowingChanged2(true).
        host = hostView
        card = themeCardView

        hostView.addView(themeCardView)
        AppDebugLogger.i("[themeCard] after host.addView, host=${AppDebugLogger.describe(hostView)}, card=${AppDebugLogger.describe(themeCardView)}, hostChildren=${AppDebugLogger.describeChildren(hostView)}")
        OneShotPreDrawListener.add(hostView, Runnable { log("host doOnPreDraw") })
        OneShotPreDrawListener.add(themeCardView, Runnable { log("card doOnPreDraw") })

        // Added last, so the host is drawn above the parent's existing children.
        parentView.addView(hostView)
        log("after parent.addView before callback")
        listener?.onShowingChanged2(true)
        log("after onShowingChanged(true)")
        hostView.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    log("host attached")
                }

                override fun onViewDetachedFromWindow(v: View) {
                    AppDebugLogger.i("[themeCard] host detached, detachedView=${AppDebugLogger.describe(v)}")
                }
            },
        )
        postLog("ensureThemeCardView post add")
        probeVisuals("ensureThemeCardView")
        return themeCardView
    }

    private fun postLog(prefix: String) {
        // Logs once the work already queued on the main thread has run, which shows the state
        // after the current layout pass.
        parentView.post {
            log(prefix)
        }
    }

    private fun probeVisuals(prefix: String) {
        // Schedules the same state log at 100, 1000 and 3000 ms after the call.
        listOf(100L, 1000L, 3000L).forEach { delay ->
            parentView.postDelayed({
                log("$prefix visualProbe ${delay}ms")
            }, delay)
        }
    }

    /**
     * Each entry includes mode, theme, the dismissing flag and the parent, host and card
     * descriptions, so state can be compared across events.
     */
    fun log(message: String) {
        AppDebugLogger.i(
            "[themeCard] $message, mode=$mode, dark=$dark, isDismissing=$dismissing, parent=${AppDebugLogger.describe(parentView)}, parentChildren=${AppDebugLogger.describeChildren(parentView)}, host=${AppDebugLogger.describe(host)}, hostChildren=${AppDebugLogger.describeChildren(host)}, card=${AppDebugLogger.describe(card)}"
        )
    }

    // endregion
}
