/*
 * Keeps a chat RecyclerView following its newest item as that item grows. A scroll listener tracks
 * whether the user is dragging, whether the list sits at its bottom, and the view of the last
 * adapter item, and it dispatches load-newer or load-older events near the ends. A layout-change
 * listener then uses that shared state to scroll either the last item or the reserved-space anchor
 * topView into view. bindViewModel feeds bottom padding, reserved space and an
 * auto-scroll-disabled flag from the view model into the same fields. When the typing-v2 settings
 * flag is on, scrolls go through requestScroll and a Choreographer frame loop that eases toward a
 * target by exponential decay, instead of through RecyclerView's own smooth scroll.
 */
package com.bytedance.edu.tutor.solution.v3.component

import android.view.Choreographer
import android.view.View
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.ScrollInterpolator
import appsettings.SettingsProvider
import chat.EventDispatcher
import chat.IChatComponent
import chat.IChatHost
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.subComponent.QuickBottomComp
import com.bytedance.edu.tutor.settings.TutorSolutionSettings
import com.bytedance.edu.tutor.settings.TutorSolutionSettingsData
import com.bytedance.edu.tutor.solution.R
import com.ss.android.agilelogger.ALog
import event.LoadNewerEvent
import event.LoadOlderEvent
import popup.PopMonitor
import typing.TypingV2Config
import views.setPaddingValues
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.roundToInt

class QuestionResultAutoScrollComp(val recyclerView: RecyclerView) : IChatComponent {
    private var chatHost: IChatHost? = null
    override var eventDispatcher: EventDispatcher? = null
    private var lastItemView: View? = null
    private var topView: View? = null
    private var lastPaddingValue = 0
    /**
     * The layout listener scrolls only while this is true. It is set from bottom reachability when
     * a drag starts or ends, and set to false by disableAutoScroll or the view model's disabled
     * flag.
     */
    private var autoScrolling = false
    private var userScrolling = false
    private var loadingNewer = false

    /**
     * scrollBy takes whole pixels only, so fractional per-frame deltas are carried here until they
     * reach a pixel; for example 0.4 plus 0.7 gives 1.1, which scrolls 1 and keeps 0.1.
     */
    private var pendingScrollRemainder = 0f // 累积未滚动的小数部分

    /**
     * Settings are read once on first access and may be null; every reader falls back to a
     * default.
     */
    private val settingsLazy = lazy { fetchSettingsData() }

    private val settings: TutorSolutionSettingsData?
        get() = settingsLazy.value

    private fun fetchSettingsData(): TutorSolutionSettingsData? {
        return SettingsProvider.obtain(TutorSolutionSettings::class.java).settingsData
    }

    override var iChatHost: IChatHost?
        get() = chatHost
        set(value) {
            chatHost = value
        }

    /**
     * Kotlin's lazy caches the first result, including null if iChatHost is not yet set at first
     * use, for the component's lifetime.
     */
    private val viewModelLazy: Lazy<BaseIMViewModel?> = lazy { findViewModel() }
    private val viewModel: BaseIMViewModel?
        get() = viewModelLazy.value

    private fun findViewModel(): BaseIMViewModel? {
        val iChatHost = iChatHost ?: return null
        return iChatHost.chatHostContext()?.viewModel()
    }


    val isAutoScrollEnabled: Boolean
        get() {
            return autoScrollEnabled
        }

    private var autoScrollEnabled = true

    /**
     * Read at construction, which already triggers the settings lookup; the default half-life is
     * 0.22 seconds.
     */
    private val autoScrollHalfLife = settings?.enableTypingV2AutoScrollHalfLife ?: 0.22f

    private var lastFrameTime: Long = 0L
    /**
     * Both positions are virtual pixel counters, not the list's real offset; only target minus
     * current matters to the frame loop.
     */
    private var currentScrollPosition = 0f
    private var targetScrollPosition = 0f

    private val floatHolder = FloatValueHolder(0f)

    /**
     * True while frameCallback keeps reposting itself; clearing it makes the next doFrame return
     * without reposting.
     */
    private var animating: Boolean = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Edge loads fire only while the list is dragging or settling, not for scrolls made
            // while the state is idle.
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(1)) {
                    eventDispatcher?.dispatch(LoadNewerEvent())
                }
                if (!recyclerView.canScrollVertically(-1) && autoScrollEnabled) {
                    ALog.i(TAG, "from onScrolled.")
                    eventDispatcher?.dispatch(LoadOlderEvent())
                }
            }

            val layoutManager = recyclerView.layoutManager
            if (layoutManager !is LinearLayoutManager) {
                return
            }
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val itemCount = layoutManager.itemCount
            // With 30 items the trigger fires when the last visible position is exactly 20; moving
            // to 21 resets loadingNewer, so coming back to 20 fires again.
            if (lastVisibleItem == itemCount - 10) {
                if (!loadingNewer ) {
                    loadingNewer = true
                    ALog.d(TAG, "middle loadnewer $lastVisibleItem itemcount $itemCount")
                    eventDispatcher?.dispatch(LoadNewerEvent())
                }
            } else {
                loadingNewer = false
            }
            // The layout listener follows only this view, so auto-scrolling of the last item stops
            // whenever the final item is not visible.
            if (lastVisibleItem == itemCount - 1) {
                lastItemView = layoutManager.findViewByPosition(lastVisibleItem)
            } else {
                lastItemView = null
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            ALog.i(TAG, "onScrollStateChanged newState:$newState, isUserScrolling:$userScrolling, canScrollVertically:${recyclerView.canScrollVertically(1)}")
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // 滚动结束时，可能是自动滚动也可能是手动滚动结束。如果是手动滚动需要判断是否滚到底部，如果是那么重新使能自动滚动。
                    if (userScrolling) {
                        userScrolling = false
                        // After a manual scroll ends, auto scrolling resumes only if the user left
                        // the list at its very bottom.
                        autoScrolling = !recyclerView.canScrollVertically(1)
                    }
                }

                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (!userScrolling) {
                        userScrolling = true
                        autoScrolling = !recyclerView.canScrollVertically(1)
                    }
                    // A drag cancels the eased animation; with the time reset, the next
                    // requestScroll starts measuring frames afresh.
                    if (animating) {
                        animating = false
                        lastFrameTime = 0L // 重置为不稳定状态
                    }
                }
            }
        }
    }

    /**
     * Both listeners are attached at construction, so the component works as soon as it is
     * created, before bindViewModel runs.
     */
    init {
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val rvBottom = recyclerView.bottom - recyclerView.paddingBottom
            val rvTop = recyclerView.top + recyclerView.paddingTop
            // 弹窗拦截时不做滚动
            if (PopMonitor.isPopBlocked()) {
                return@addOnLayoutChangeListener
            }

            // ViewModel 暂停自动滚动时，不做滚动
            if (viewModel?.isAutoScrollSuspended() == true) {
                return@addOnLayoutChangeListener
            }

            // 列表底部变化且顶部不变时，让 topView 的底部对齐列表可见区域底部
            if (bottom != oldBottom && top == oldTop && topView != null) {
                // If topView had been pinned to the old content bottom, it is re-pinned to the new
                // one; for example an old bottom of 1000, a new rvBottom of 800 and topView.bottom
                // of 1000 scroll by 200.
                if (oldBottom - recyclerView.paddingBottom == topView?.bottom) {
                    recyclerView.scrollBy(0, (topView?.bottom ?: 0) - rvBottom)
                } else if (!shouldSkipScroll(recyclerView) && (rvBottom < (topView?.bottom ?: 0))) {
                    recyclerView.scrollBy(0, (topView?.bottom ?: 0) - rvBottom)
                }
                // Returning here either way means the last-item following below never runs on a
                // height change while an anchor is set.
                return@addOnLayoutChangeListener
            }
            ALog.i(TAG, "lastItemView $lastItemView")
            if (lastItemView == null) {
                return@addOnLayoutChangeListener
            }
            // topOffset is how far the item's top sits below the content top; bottomOffset is how
            // far its bottom runs past the content bottom.
            val itemBottom = lastItemView!!.bottom
            val topOffset = lastItemView!!.top - rvTop
            val itemTop = lastItemView!!.top
            val bottomOffset = lastItemView!!.bottom - rvBottom
            ALog.i(TAG, "[onLayoutChange]\n Auto-scroll: $autoScrolling,\nuser scrolling: $userScrolling,\nScroll state: ${recyclerView.scrollState},\nPopMonitor.isPopShow: ${PopMonitor.isPopShow()},\nitemBottom: $itemBottom, rvBottom: $rvBottom, bottomOffset: $bottomOffset\nitemTop: $itemTop, rvTop: $rvTop, topOffset = $topOffset")
            /*
               滚动条件须同时满足
               auto-scroll
               非 user scrolling
               非拖动状态
               没有弹窗显示
            */
            if (!autoScrolling || userScrolling ||
                recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                PopMonitor.isPopShow()
            ) {
                return@addOnLayoutChangeListener
            }
            /*
             item 部分被隐藏的场景
             底部被遮挡：向下滚动
             顶部贴齐列表顶部：通知外层显示 quickBottom
            */
            if (itemBottom > rvBottom && itemTop != rvTop) {
                // 保证回答可见前提下，滑回restricted位置
                val _bottomOffset = if ((1 <= topOffset) && (topOffset < bottomOffset)) topOffset else bottomOffset
                // The eased path needs both the global typing config and the settings flag.
                val typingV2Enabled = if (TypingV2Config.isEnabled()) {
                    val settings = settings
                    settings != null && settings.enableTypingV2AutoScroll
                } else {
                    false
                }
                if (!typingV2Enabled) {
                    recyclerView.stopScroll()
                    // Any running scroll is stopped first; offsets over 50 px animate with
                    // ScrollInterpolator, and smaller ones jump at once.
                    if (_bottomOffset > 50) recyclerView.smoothScrollBy(0, _bottomOffset, ScrollInterpolator()) else recyclerView.scrollBy(0, _bottomOffset)
                } else {
                    // Posted so the request runs after the current layout pass completes.
                    recyclerView.post {
                        requestScroll(_bottomOffset)
                    }
                }
                ALog.i(TAG, "[auto scroll]: topOffset = $topOffset bottomOffset = $bottomOffset")
            } else if (itemBottom > rvBottom && itemTop == rvTop) {
                ALog.i(TAG, "[auto scroll]: itemTop = rvTop show quick bottom")
                // item 过长时通知外层显示 quickBottom，找到的组件缓存到 componentMap
                (iChatHost?.let { host ->
                    host.componentMap()[QuickBottomComp::class.java.name] as? QuickBottomComp
                        ?: host.components().firstOrNull { it is QuickBottomComp }?.also {
                            host.componentMap()[QuickBottomComp::class.java.name] = it
                        }
                } as? QuickBottomComp)?.showQuickBottom()
            }
        }
    }

    override fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        // distinctUntilChanged resets padding only on a real change; the bottom padding becomes
        // im_dimen_12 plus the offset.
        Transformations.distinctUntilChanged(viewModel.bottomPaddingOffset())
            .observe(lifecycleOwner, Observer {
                recyclerView.setPaddingOffset(it!!)
            })

        viewModel.reservedBottomSpace().observe(lifecycleOwner, Observer {
            // A repeated value is ignored. topView is captured only when a new positive value
            // arrives while the last item is visible; in every other case it becomes null, which
            // turns off the anchor branch of the layout listener.
            if (lastPaddingValue == it) {
                return@Observer
            }
            lastPaddingValue = it!!
            topView = if (it > 0) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition()
                if (lastVisiblePosition == layoutManager?.itemCount?.minus(1)
                    && lastVisiblePosition != null
                ) {
                    layoutManager.findViewByPosition(lastVisiblePosition)
                } else {
                    null
                }
            } else {
                null
            }
        })

        viewModel.autoScrollDisabled().observe(lifecycleOwner, Observer {
            ALog.i(TAG, "disable auto scroll2: $it")
            // A true value stops layout-driven scrolling until a drag ends at the bottom.
            autoScrolling = !it
        })
    }

    /**
     * Callers use this to stop following, which lasts until a drag ends at the bottom or the view
     * model's flag turns false.
     */
    fun disableAutoScroll() {
        ALog.i(TAG, "disable auto scroll1")
        autoScrolling = false
    }

    private fun RecyclerView.setPaddingOffset(offset: Int) {
        setPaddingValues(
            bottom = context.resources.getDimensionPixelSize(R.dimen.im_dimen_12) + offset
        )
    }

    /**
     * Returns false, so the scroll proceeds, when the layout manager is not linear, or when
     * topView is set, position 0 is first visible with its top at or below the list top, and
     * topView.bottom stays under height plus lastPaddingValue; otherwise it returns true.
     */
    private fun shouldSkipScroll(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false

        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

        // 第一个 item 顶部完整可见，且 topView 底部没超出列表高度加预留空间时，不跳过滚动
        if (topView != null && firstVisiblePosition == 0
            && (layoutManager.findViewByPosition(firstVisiblePosition)?.top ?: 0) >= 0
            && (topView?.bottom ?: 0) < recyclerView.height + lastPaddingValue
        ) {
            return false
        }
        return true
    }

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!animating) return

            // The first frame after a start or reset measures a zero delta, so it only records the
            // time and moves nothing.
            if (lastFrameTime == 0L) {
                lastFrameTime = frameTimeNanos
            }
            val rawDeltaTime = frameTimeNanos - lastFrameTime
            lastFrameTime = frameTimeNanos

            // 限制deltaTime
            val deltaTime = rawDeltaTime.coerceAtMost(16_000_000L)

            val remaining = targetScrollPosition - currentScrollPosition
            val remainingAbs = abs(remaining)
            // Under one pixel left, it snaps to the target, stops, and flushes the carried
            // fraction rounded to the nearest pixel.
            if (remainingAbs < 1f) {
                currentScrollPosition = targetScrollPosition
                animating = false
                // 重置为不稳定状态
                lastFrameTime = 0L
                if (pendingScrollRemainder != 0f) {
                    val pixelsToScroll = pendingScrollRemainder.roundToInt()
                    if (pixelsToScroll != 0) {
                        recyclerView.scrollBy(0, pixelsToScroll)
                    }
                    pendingScrollRemainder = 0f
                }
                return
            }

            val halfLifeSeconds = autoScrollHalfLife
            val seconds = deltaTime / 1_000_000_000f
            // With a 0.22 s half-life and a 16 ms frame, decayFactor is about 0.951, so about 4.9%
            // of what remains moves per frame (200 px gives about 9.8 px); the gap halves every
            // 0.22 s whatever the frame rate.
            val decayFactor = exp(- ln(2.0) / halfLifeSeconds * seconds).toFloat()
            val delta = remaining * (1 - decayFactor)

            ALog.e("cb_scroll", "delta:$delta, remaining:$remaining, decayFactor:$decayFactor, timeDelta:${rawDeltaTime / 1000000}ms")
            // delta可能大于remaining则取小
            val actualDelta = if (abs(delta) > abs(remaining)) remaining else delta
            // 累加移动量
            currentScrollPosition += actualDelta
            pendingScrollRemainder += actualDelta

            // 执行实际滚动
            val pixelsToScroll = pendingScrollRemainder.toInt()
            if (pixelsToScroll != 0) {
                recyclerView.scrollBy(0, pixelsToScroll)
                pendingScrollRemainder -= pixelsToScroll
            }

            // The callback reposts itself each frame until the target is reached or a drag clears
            // animating.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    private fun requestScroll(dy: Int) {
        if (dy == 0) return
        // The target is set from the current position, not added to the old target: with current
        // at 100 and target at 150, a request of 30 makes the target 130, and the old leftover
        // distance is dropped.
        targetScrollPosition = currentScrollPosition + dy
        ALog.e("cb_scroll", "New scroll request: dy=$dy, new target=$targetScrollPosition")
        if (!animating) {
            animating = true
            lastFrameTime = 0L
            Choreographer.getInstance().postFrameCallback(frameCallback)
            ALog.e("cb_scroll", "Animation started.")
        }
    }

    companion object {
        private const val TAG = "QuestionResultAutoScrollComp"
    }
}
