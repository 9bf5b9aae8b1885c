/*
 * Shows a live call's subtitles either as a RecyclerView list or, before any subtitle exists, as a
 * single waiting text, and keeps the list pinned to its last item unless the user has dragged
 * away. initialize must run first: it stores the view model and builds the adapter over the view
 * model's subtitle list. setVisible resets state and starts a coroutine on the view tree's
 * lifecycle scope that passes each view model action to handleSubtitle, which updates the adapter
 * and may scroll. onGone cancels that coroutine. Scroll and touch listeners set the flags that
 * maybeScrollToBottom reads.
 */
package com.bytedance.edu.tutor.im.business.call.subtitle

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.async.gone
import com.bytedance.edu.tutor.async.visible
import com.bytedance.edu.tutor.im.business.chatTab.databinding.LayoutRealtimeCallSubtitleBinding
import com.bytedance.edu.tutor.log.Logger2
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.valreria.audio.call.subtitle.SubtitleAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs

class RealtimeCallSubtitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflated in the constructor with this layout as parent, so binding views exist before
     * initialize runs.
     */
    val binding = LayoutRealtimeCallSubtitleBinding.inflate(LayoutInflater.from(context), this)
    private var currentText = ""
    private var initialized = false
    private var isUserTouching = false // 是否正在触摸
    private var observerJob: Job? = null
    var viewModel: RealtimeCallSubtitleViewModel? = null
    var adapter: RealtimeCallSubtitleAdapter? = null
    val recycler: RecyclerView get() = binding.subtitleList
    val logTag = "RealtimeCallSubtitleLayout"
    var hasSubtitle = false
    var isBottomReached = true // 用户是否已经滚动到底部
    var isUserScrolling = false // 用户手动滚动
    var autoScroll = true // 用户是否进行自动滚动
    var scrollToEndDirectly = false // 下次滚动时直接跳到底部，不做平滑滚动
    /**
     * One scroller instance is reused for every smooth scroll. The speed hook returns milliseconds
     * per pixel, so multiplying by 10 makes the scroll ten times slower.
     */
    private val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
        // 滚动时将目标元素对齐到底部
        override fun getVerticalSnapPreference(): Int = SNAP_TO_END

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return super.calculateSpeedPerPixel(displayMetrics) * 10
        }
    }

    /**
     * A second call only logs and returns, so the first view model stays bound and the recycler
     * gets only one adapter and one set of listeners.
     */
    fun initialize(viewModel: RealtimeCallSubtitleViewModel) {
        if (initialized) {
            Logger2.info(logTag, "init")
            return
        }
        initialized = true
        this.viewModel = viewModel
        setupRecycler()
    }

    private fun setupRecycler() {
        binding.subtitleList.also {
            // viewModel was set just before this in initialize, so the adapter normally holds the
            // view model's own list and each action only names the index that changed.
            val list = viewModel?.subtitleList ?: arrayListOf()
            // Both hooks go to onItemClick, which is empty, so long-press and double-tap on a
            // subtitle do nothing here.
            val callback = object : SubtitleMarkdownCallback {
                override fun displayMarkdown(view: MarkdownTextView) {
                    this@RealtimeCallSubtitleLayout.onItemClick(view)
                }

                override fun clearMarkdown(view: MarkdownTextView) {
                    this@RealtimeCallSubtitleLayout.onItemClick(view)
                }
            }
            adapter = RealtimeCallSubtitleAdapter(list, callback)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
            // With no item animator, repeated updates to the same item redraw in place with no
            // change animation.
            it.itemAnimator = null
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // This also fires for programmatic scrolls. A single step above 10 px sets the
                    // flag, and only the idle state clears it.
                    if (!isUserScrolling && abs(dy) > 10) {
                        isUserScrolling = true
                    }
                    if (dy != 0) {
                        // canScrollVertically(1) is false when no content is left below. Reaching
                        // the bottom turns autoScroll back on after a drag has turned it off.
                        isBottomReached = !this@RealtimeCallSubtitleLayout.recycler.canScrollVertically(1)
                        if (isBottomReached) {
                            autoScroll = true
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    Logger2.info(logTag, "ACTION_UP newState $newState")
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isUserScrolling = false
                    }
                }
            })
            // Returning false leaves the touch to the RecyclerView. A drag stops auto-scroll and
            // hides the placeholder. Lifting the finger clears isUserTouching, but autoScroll
            // stays false until the list reaches the bottom again.
            recycler.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_MOVE) {
                    isUserTouching = true
                    autoScroll = false
                    hideMask()
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isUserTouching = false
                }
                false
            }
        }
    }

    /**
     * 是否接近底部
     */
    private fun isReachBottom(): Boolean {
        // Also sets autoScroll to true as a side effect when the list is truly at the end.
        val isReach = !recycler.canScrollVertically(1)
        Logger2.info(logTag, "[isReachBottom] isBottomReached $isBottomReached, isReach:$isReach")
        if (isReach) {
            autoScroll = true
        }
        // Counts as bottom if either the live check or the last scroll event says so; after
        // resetStatus, isBottomReached is true until a scroll sets it false.
        return isReach || isBottomReached
    }

    private fun initObservers() {
        val lifecycleOwner = findViewTreeLifecycleOwner()
        // With no lifecycle owner no job starts, and no actions are handled.
        observerJob = lifecycleOwner?.lifecycleScope?.launch {
            viewModel?.actions?.collect {
                handleSubtitle(it)
            }
        }
    }

    /**
     * 字幕行为处理
     */
    private suspend fun handleSubtitle(data: SubtitleActionWrapper?) {
        Logger2.info(logTag, "receive: ${data?.action}")
        // A null action only hides the waiting text and leaves the list as it is.
        if (data == null) {
            binding.subtitleText.gone()
            return
        }
        when (data.action) {
            // 更新
            SubtitleAction.UPDATE -> {
                showSubtitleList()
                adapter?.updateItem(data.startIndex)
                // UPDATE and DELETE jump to the end, while NEW below passes false and scrolls
                // smoothly.
                maybeScrollToBottom()
            }
            // 删除
            SubtitleAction.DELETE -> {
                showSubtitleList()
                adapter?.removeItem(data.startIndex)
                maybeScrollToBottom()
            }
            // 新增
            SubtitleAction.NEW -> {
                showSubtitleList()
                adapter?.appendItem()
                maybeScrollToBottom(false)
            }
            // 占位
            SubtitleAction.PLACEHOLDER -> {
                // A placeholder row is added without making the list visible, and it scrolls only
                // once the list is already shown.
                adapter?.appendItem()
                if (hasSubtitle) {
                    maybeScrollToBottom(false)
                }
            }
            // 刷新
            SubtitleAction.REFRESH -> {
                // The refresh is skipped, not delayed, while the RecyclerView is computing layout.
                if (!recycler.isComputingLayout) {
                    adapter?.refresh()
                }
            }
            // 监听
            SubtitleAction.LISTENING -> {
                // 已有字幕，不处理
                if (hasSubtitle) return
                // LISTENING and WAIT both swap the list for the waiting text, but only until the
                // first subtitle has appeared.
                recycler.gone()
                binding.subtitleText.visible()
            }
            // 等待
            SubtitleAction.WAIT -> {
                // 已有字幕，不处理
                if (hasSubtitle) return
                recycler.gone()
                binding.subtitleText.visible()
            }
            else -> {
                binding.subtitleText.gone()
            }
        }
    }

    /**
     * 展示字幕列表
     */
    fun showSubtitleList() {
        // Works one way: only resetStatus can set hasSubtitle back to false, when the view model
        // list is empty.
        if (!hasSubtitle) {
            hasSubtitle = true
            binding.subtitleList.visible()
            binding.subtitleText.gone()
        }
    }

    /**
     * 布局不再可见了
     */
    fun onGone() {
        Logger2.info(logTag, "gone")
        // Stops collecting actions; setVisible starts a new collector.
        observerJob?.cancel()
        observerJob = null
    }

    /**
     * 展示了
     */
    fun setVisible(isAuto: Boolean) {
        Logger2.info(logTag, "visible, isAuto:$isAuto")
        // Runs before initObservers so hasSubtitle and the scroll flags are fresh when the first
        // action arrives.
        resetStatus()
        initObservers()
        notifyVisibilityChanged()
    }

    /**
     * 重置信息
     */
    private fun resetStatus() {
        // 触发一次全量刷新
        adapter?.run {
            if (!binding.subtitleList.isComputingLayout) {
                // Rebinds every row, then jumps to the last row so the newest subtitle is in view.
                notifyDataSetChanged()
                recycler.scrollToPosition(itemCount - 1)
            }
        }
        // Taken from the view model list, so a list that already has items shows the recycler at
        // once.
        hasSubtitle = viewModel?.subtitleList?.isNotEmpty() == true
        Logger2.info(logTag, "[resetStatus] has subtitle:$hasSubtitle")

        isBottomReached = true // 用户是否已经滚动到底部
        isUserTouching = false // 是否正在触摸
        autoScroll = true // 用户是否进行自动滚动
        if (hasSubtitle) {
            recycler.visible()
            binding.subtitleText.gone()
        }
    }

    fun onItemClick(view: MarkdownTextView) {
    }

    /**
     * 滚动到底部
     */
    fun maybeScrollToBottom(immediate: Boolean = true) {
        // Example: after the user drags up, autoScroll and isBottomReached are false and the end
        // is not reached, so the result is true and nothing scrolls. A finger on the list blocks
        // scrolling the same way. Only scrollToEndDirectly overrides both.
        val wontScrollToEnd =
            (!isReachBottom() && !autoScroll) || isUserTouching // 不接近底部且不自动滚动，或用户正在触摸
        if (!wontScrollToEnd || scrollToEndDirectly) {
            // The placeholder a drag hid is shown again whenever the list scrolls to its end.
            binding.placeholderView.apply {
                if (visibility != View.VISIBLE) {
                    visible()
                }
            }
            adapter?.let {
                if (immediate || scrollToEndDirectly) {
                    recycler.scrollToPosition(it.itemCount - 1)
                    // The flag works once: it is cleared only after a direct jump, and while it is
                    // set the smooth branch is never taken.
                    scrollToEndDirectly = false
                } else {
                    smoothScrollTo(it.itemCount - 1)
                }
            }
        }
    }

    /**
     * 平滑滚动到对应位置
     */
    private fun smoothScrollTo(pos: Int) {
        // Guards the empty adapter, where itemCount - 1 is -1.
        if (pos < 0) return
        // The target is reset on every call because the same scroller is reused.
        smoothScroller.targetPosition = pos
        recycler.layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * 通知字幕可见状态发生变化
     */
    private fun notifyVisibilityChanged() {
    }

    /**
     *  隐藏字幕遮罩
     */
    private fun hideMask() {
        binding.placeholderView.apply {
            gone()
        }
    }
}
