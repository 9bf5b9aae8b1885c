/*
 * Keeps a chat RecyclerView following the newest reply as it grows, and dispatches a
 * LoadingMessage near or at the bottom and an ErrorMessage at the top while the list is moving. A
 * scroll listener records whether the user is dragging, whether the list rests at its bottom, and
 * the view of the final item. A layout-change listener uses that state either to keep a footer in
 * view after a resize or to scroll the growing last item into view. Scrolling uses RecyclerView's
 * own scroll calls or a Choreographer frame loop that eases toward a target with a half-life
 * decay, carrying sub-pixel remainders between frames. Padding, footer capture and the auto-scroll
 * switch come from view model LiveData, so they work only after bind is called.
 */
package com.bytedance.edu.tutor.solution.v3.component

import android.view.Choreographer
import android.view.View
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.abtest.experiments.isTypingV2Enabled
import com.bytedance.edu.tutor.animation.ElasticInterpolator
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.ensureComponent
import com.bytedance.edu.tutor.im.common.component.subComponent.QuickBottomView
import com.bytedance.edu.tutor.im.common.message.ErrorMessage
import com.bytedance.edu.tutor.im.common.message.LoadingMessage
import com.bytedance.edu.tutor.im.model.card.CardFlags
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt

class QuestionResultAutoScrollComponent(private val recyclerView: RecyclerView) : ChatComponent {

    /**
     * View of the final adapter position, set only while that item is visible after a scroll; when
     * null, the layout listener skips the follow step.
     */
    private var lastItemView: View? = null
    /**
     * Captured by the progressData observer when bottomPadding becomes positive and the final item
     * is visible; cleared when the value drops to zero or below.
     */
    private var footerView: View? = null

    /**
     * Last progressData value, used by shouldAutoScroll as extra room below the list height.
     */
    private var bottomPadding = 0

    /**
     * Recomputed when a drag starts and when it ends, as whether the list is at its bottom;
     * switchStateData, disableAutoScroll and scrollToAnalysisBottom also set it.
     */
    private var autoScrollEnabled = false
    private var userScrolling = false

    /**
     * Latch so the "ten from the end" LoadingMessage fires once per arrival at that position, not
     * on every scroll callback there.
     */
    private var loadingNewer = false

    /**
     * Fractional pixels produced by the easing loop but not yet passed to scrollBy.
     */
    private var pendingScrollOffset = 0f
    private var lastFrameTimeNanos = 0L
    /**
     * Virtual accumulators that are never synced to the real scroll offset; only their difference
     * matters.
     */
    private var currentScrollPosition = 0f
    private var targetScrollPosition = 0f
    private var animating = false

    private val settingsLazy = lazy { SettingsManager.obtain(TutorSolutionSettings::class.java).settingsData }
    private var iChatHost: ChatHost? = null
    private var eventDispatcher: EventDispatcher? = null

    /**
     * Throws IllegalStateException until setIChatHost has been called.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "QuestionResultAutoScrollComponent has no chat host yet" }

    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }

    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "QuestionResultAutoScrollComponent has no event dispatcher yet" }

    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }
    private val settings: TutorSolutionSettingsData? by settingsLazy
    /**
     * Kotlin lazy caches its first result, so a read before the host is set keeps a null view
     * model for the life of this component.
     */
    private val viewModelLazy = lazy { iChatHost?.chatHostProxy?.getViewModel() }
    private val viewModel: BaseIMViewModel? by viewModelLazy
    /**
     * Read once at construction and used in seconds by the frame loop; the default is 0.22 s.
     */
    private val halfLife = settings?.enableTypingV2AutoScrollHalfLife ?: (11f / 50f)
    private val scrollValueHolder = FloatValueHolder(0f)
    private var topLoadEnabled = true
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            //滚动到底部
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                eventDispatcher?.dispatch(LoadingMessage())
            }
            //滚动到顶部
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                    -1
                ) && topLoadEnabled
            ) {
                ALog.i(TAG, "from onScrolled.")
                eventDispatcher?.dispatch(ErrorMessage())
            }
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val lastItem = manager.findLastVisibleItemPosition()
            val itemCount = manager.itemCount
            // Exact match only: with 50 items it fires when the last visible position is 40; any
            // other position resets the latch, so reaching 40 again fires again.
            if (lastItem == itemCount - 10) {
                if (!loadingNewer) {
                    loadingNewer = true
                    ALog.d(TAG, "middle loadnewer $lastItem itemcount $itemCount")
                    eventDispatcher?.dispatch(LoadingMessage())

                }
            } else {
                loadingNewer = false
            }
            // Stays null unless the final item itself is visible, which limits auto-follow to a
            // list scrolled to its end.
            lastItemView = if (lastItem == itemCount - 1) {
                manager.findViewByPosition(lastItem)
            } else {
                null
            }

        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            ALog.i(
                TAG, "onScrollStateChanged " +
                        "newState:$newState, " +
                        "isUserScrolling:$userScrolling, " +
                        "canScrollVertically:${recyclerView.canScrollVertically(1)}"
            )

            // SCROLL_STATE_SETTLING is not handled, so a fling keeps userScrolling true until the
            // list goes idle.
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (userScrolling) {
                        userScrolling = false
                        autoScrollEnabled = !recyclerView.canScrollVertically(1)
                    }
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (!userScrolling) {
                        userScrolling = true
                        autoScrollEnabled = !recyclerView.canScrollVertically(1)
                    }
                    // Stops the frame loop at the next frame; currentScrollPosition is left where
                    // it was, so the unfinished part of the old target is dropped when the next
                    // request sets a new target.
                    if (animating) {
                        animating = false
                        lastFrameTimeNanos = 0
                    }
                }
            }
        }

    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
        // t, b, oldTop and oldBottom are the list's own new and old top and bottom bounds.
        recyclerView.addOnLayoutChangeListener { _, _, t, _, b, _, oldTop, _, oldBottom ->
            recyclerView.run {
                val rvBottom = height - paddingBottom
                val rvTop = paddingTop
                if (CardFlags.isFlagDebug) return@run
                if (viewModel?.isAutoScrollDisabled == true) {
                    return@run
                }
                // 1. 滚到最底部
                if (oldBottom != b && t == oldTop) {
                    footerView?.let {
                        val bottom = it.bottom
                        when {
                            // The footer sat exactly at the old visible bottom: old bounds 0..1000
                            // with paddingBottom 84 give 916; if the list shrinks to 800, rvBottom
                            // is 716 and it scrolls by 200 so the footer stays at the bottom.
                            oldBottom - oldTop - paddingBottom == it.bottom -> {
                                scrollBy(0, bottom - rvBottom)
                            }

                            // Content fits the list (see shouldAutoScroll) but the footer is below
                            // the visible bottom, so scroll just enough to reveal it.
                            !shouldAutoScroll(this) && rvBottom < bottom -> {
                                scrollBy(0, bottom - rvBottom)
                            }

                            else -> Unit
                        }
                        // Whenever a footer exists in a resize, the listener ends here and step 2
                        // does not run.
                        return@addOnLayoutChangeListener
                    }
                }

                // 2. 自动滚动回复效果
                ALog.i(TAG, "lastItemView $lastItemView")
                lastItemView?.let { itemView ->
                    val itemBottom = itemView.bottom
                    val itemTop = itemView.top
                    val topOffset = itemTop - rvTop
                    val bottomOffset = itemBottom - rvBottom
                    ALog.i(
                        TAG, "[onLayoutChange]\n" +
                                " Auto-scroll: ${autoScrollEnabled},\n" +
                                "user scrolling: $userScrolling,\n" +
                                "Scroll state: ${recyclerView.scrollState},\n" +
                                "PopMonitor.isPopShow: ${CardFlags.isFlagEnabled},\n" +
                                "itemBottom: $itemBottom, rvBottom: $rvBottom, bottomOffset: $bottomOffset\n" +
                                "itemTop: $itemTop, rvTop: $rvTop, topOffset = $topOffset"
                    )
                    // 仅在以下条件满足时执行滚动：
                    // 1. 自动滚动被启用
                    // 2. 用户没有手动触摸
                    // 3. 弹窗没有弹出
                    val shouldScroll = autoScrollEnabled && !userScrolling &&
                            recyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING &&
                            !CardFlags.isFlagEnabled
                    if (!shouldScroll) return@let
                    // Scrolls only while the item overflows the bottom and its top is not already
                    // at the list top.
                    if (itemBottom > rvBottom && itemTop != rvTop) {
                        // Brings the item's top to the list top when that is the smaller positive
                        // move, so the start of a tall reply stays visible: topOffset 300,
                        // bottomOffset 500 gives 300; topOffset 600 or 0 gives 500.
                        val dy = if (topOffset in 1..<bottomOffset) topOffset else bottomOffset
                        // The eased path needs both the experiment and the setting.
                        val enableV2 = if (isTypingV2Enabled()) settings?.enableTypingV2AutoScroll == true else false
                        if (!enableV2) {
                            // Cancels any running smooth scroll so it does not fight the new one;
                            // moves over 50 px animate elastically, smaller ones jump.
                            recyclerView.stopScroll()
                            if (dy > 50) {
                                recyclerView.smoothScrollBy(0, dy, ElasticInterpolator())
                            } else {
                                recyclerView.scrollBy(0, dy)
                            }
                        } else {
                            // Posted so the eased scroll starts after this layout callback returns
                            // rather than inside it.
                            recyclerView.post { animateScrollBy(dy) }
                        }
                        ALog.i(TAG, "[auto scroll]: topOffset = $topOffset bottomOffset = $bottomOffset")
                    } else if (itemBottom > rvBottom && itemTop == rvTop) {
                        ALog.i(TAG, "[auto scroll]: itemTop = rvTop show quick bottom")
                        val quickBoom = ensureComponent<QuickBottomView>()
                        quickBoom?.showQuickBottom()
                    }
                } ?: return@run
            }

        }
    }

    override fun bindDispatcher(dispatcher: EventDispatcher) {
        super.bindDispatcher(dispatcher)
    }

    override fun onInitialize() {
        super.onInitialize()
    }

    /**
     * Returns false only when a footer exists, item 0 is visible with its top at or below the list
     * top, and the footer bottom is under height plus bottomPadding: with height 1000 and
     * bottomPadding 120, a footer bottom of 1050 gives false.
     */
    private fun shouldAutoScroll(view: RecyclerView): Boolean {
        val manager = view.layoutManager as? LinearLayoutManager ?: return false
        val firstVisible = manager.findFirstVisibleItemPosition()
        return if (footerView != null && firstVisible == 0
            && (manager.findViewByPosition(firstVisible)?.top ?: 0) >= 0
            && (footerView?.bottom ?: 0) < view.height + bottomPadding
        ) {
            false
        } else {
            true
        }
    }


    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        viewModel.numberStateData.distinctUntilChanged().observe(lifecycleOwner) {
            // Bottom padding is the dp_84 dimension plus the emitted value; distinctUntilChanged
            // skips repeats of the same value.
            recyclerView.setPaddings(
                bottom = recyclerView.context.resources.getDimensionPixelSize(R.dimen.dp_84)
                    .plus(it)
            )
        }
        viewModel.progressData.observe(lifecycleOwner) {
            // Footer capture happens only when the value changes, using whatever view is then at
            // the last position.
            if (bottomPadding != it) {
                bottomPadding = it
                if (it > 0) {
                    // Without a LinearLayoutManager the footer is cleared and this emission is
                    // ignored.
                    val manager = recyclerView.layoutManager as? LinearLayoutManager ?: run { footerView = null; return@observe }
                    val lastVisible = manager.findLastVisibleItemPosition()
                    footerView = if (lastVisible == manager.itemCount - 1) {
                        manager.findViewByPosition(lastVisible)
                    } else {
                        null
                    }
                } else {
                    footerView = null
                }
            }

        }
        viewModel.switchStateData.observe(lifecycleOwner) { hasMore ->
            ALog.i(TAG, "disable auto scroll2: $hasMore")
            // A true value turns auto-scroll off and a false one turns it on.
            autoScrollEnabled = !hasMore
        }
    }

    /**
     * Stays off until a drag starts or ends at the bottom, switchStateData emits false, or
     * scrollToAnalysisBottom runs.
     */
    fun disableAutoScroll() {
        ALog.i(TAG, "disable auto scroll1")
        autoScrollEnabled = false
    }

    /**
     * Turns auto-scroll back on and brings the bottom of the last item (the analysis) to the
     * list's visible bottom; an item not laid out yet is scrolled to by position.
     */
    fun scrollToAnalysisBottom() {
        autoScrollEnabled = true
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val last = manager.itemCount - 1
        if (last < 0) return
        // An item that is not laid out is reached with smoothScrollToPosition, and the method
        // returns there.
        val itemView = manager.findViewByPosition(last) ?: return recyclerView.smoothScrollToPosition(last)
        // Item bottom 1500 in a list 1000 high with paddingBottom 84 gives dy 584.
        val dy = itemView.bottom - (recyclerView.height - recyclerView.paddingBottom)
        // Only scrolls down; a bottom already above the visible bottom is left as it is.
        if (dy > 0) animateScrollBy(dy)
    }

    /**
     * Resets the target instead of adding to it: with current 100, target 300 and a new dy of 50,
     * the target becomes 150 and the 200 still pending is dropped.
     */
    private fun animateScrollBy(dy: Int) {
        if (dy == 0) return

        //目标位置 = 当前位置 + 新的滚动距离
        targetScrollPosition = currentScrollPosition + dy
        ALog.e("cb_scroll", "New scroll request: dy=$dy, new target=$targetScrollPosition")

        if (!animating) {
            animating = true
            lastFrameTimeNanos = 0L
            // Only one callback chain runs at a time; later requests just move the target that the
            // running loop reads.
            Choreographer.getInstance().postFrameCallback(frameCallback)
            ALog.e("cb_scroll", "Animation started.")
        }
    }

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!animating) return


            // On the first frame dt is 0, so the decay factor is 1 and nothing moves; motion
            // starts on the second frame.
            val dt: Long
            if (lastFrameTimeNanos == 0L) {
                dt = 0L
                lastFrameTimeNanos = frameTimeNanos
            } else {
                dt = frameTimeNanos - lastFrameTimeNanos
                lastFrameTimeNanos = frameTimeNanos
            }
            
            // 限制最大时间步长为 16ms
            val clampedDt = dt.coerceAtMost(16_000_000L)

            val remaining = targetScrollPosition - currentScrollPosition
            // Within one pixel the animation ends, and the rounded leftover fraction is scrolled
            // so no movement is lost.
            if (abs(remaining) < 1f) {
                currentScrollPosition = targetScrollPosition
                animating = false
                lastFrameTimeNanos = 0L
                if (pendingScrollOffset != 0f) {
                    val finalScroll = pendingScrollOffset.roundToInt()
                    if (finalScroll != 0) {
                        recyclerView.scrollBy(0, finalScroll)
                    }
                    pendingScrollOffset = 0f
                }
                return
            }

            // 按半衰期指数衰减逼近目标位置
            val exponent = -ln(2.0) / halfLife * (clampedDt / 1e9f)
            val decayFactor = exp(exponent).toFloat()
            var delta = remaining * (1 - decayFactor)
            ALog.e(
                "cb_scroll",
                "delta:$delta, remaining:$remaining, decayFactor:$decayFactor, timeDelta:${dt / 1000000}ms"
            )
            // Keeps a step from going past the target.
            if (abs(delta) > abs(remaining)) {
                delta = remaining
            }

            currentScrollPosition += delta
            pendingScrollOffset += delta
            // toInt truncates toward zero: a pending 24.58 scrolls 24 px and keeps 0.58 for the
            // next frame.
            val pixelsToConsume = pendingScrollOffset.toInt()
            if (pixelsToConsume != 0) {
                recyclerView.scrollBy(0, pixelsToConsume)
                pendingScrollOffset -= pixelsToConsume
            }
            // Schedules itself again until the target is reached or a drag clears animating.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    companion object {
        private const val TAG = "QuestionResultAutoScrollComp"
    }
}
