/*
 * Keeps a chat RecyclerView following its newest content and sends paging events as the user
 * scrolls. The scroll listener records user dragging, whether the list rests at its end and the
 * last item's view. It also dispatches LoadingMessage or ErrorMessage through the event dispatcher
 * at the list edges. A layout-change listener, registered in init, reads that state to scroll the
 * list when its bounds change or the last item grows past the bottom edge. bind feeds view-model
 * data into the bottom padding, the bottom offset, the anchor view and the auto-scroll flag.
 */
package com.bytedance.edu.tutor.im.common.component.subComponent

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.message.ErrorMessage
import com.bytedance.edu.tutor.im.common.message.LoadingMessage
import com.bytedance.edu.tutor.im.model.card.CardFlags
import com.bytedance.edu.tutor.tools.setPaddings
import com.edu.tutor.guix.style.Interpolators
import com.ss.android.agilelogger.ALog

/**
 * 聊天列表容器组件
 */
class CommonChatListContainer2(val recyclerView: RecyclerView) : ChatComponent {

    private var iChatHost: ChatHost? = null
    private var eventDispatcher: EventDispatcher? = null

    /**
     * Throws IllegalStateException until setIChatHost has been called; code inside the class reads
     * the nullable field directly instead.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "CommonChatListContainer2 has no chat host yet" }

    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }

    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "CommonChatListContainer2 has no event dispatcher yet" }

    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }

    /**
     * Last value from progressData; hasScrollRoom adds it to the view height, and a positive value
     * is what lets bind capture an anchor view.
     */
    private var bottomOffset = 0

    /**
     * Set only while the final adapter position is visible, otherwise null; handleLayoutChange
     * measures this view to decide on auto-scrolling.
     */
    private var lastItemView: View? = null

    /**
     * Last item remembered when progressData turns positive while the list shows its final item;
     * cleared when the value is zero or less, or when the list is not at its end.
     */
    private var anchorView: View? = null

    /**
     * True when the list should follow new content; recomputed at the start and end of each drag
     * as "cannot scroll further down", and also set by switchStateData, disableAutoScroll and
     * scrollToBottom.
     */
    private var autoScrollEnabled: Boolean = false

    private var userScrolling: Boolean = false

    /**
     * Guards the near-end LoadingMessage so it is sent once per arrival at the tenth-from-last
     * position.
     */
    private var loadingNewer: Boolean = false

    var loadOlderEnabled = true

    /**
     * Evaluated once on first use; whatever the host returns then, including null if no host is
     * set yet, is kept for the life of the component.
     */
    private val viewModelLazy = lazy {
        iChatHost?.chatHostProxy?.getViewModel()
    }

    private fun getViewModel() = viewModelLazy.value

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only while dragging or flinging: at the bottom edge a LoadingMessage goes out on
            // every scroll callback, not just once.
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                eventDispatcher?.dispatch(LoadingMessage())
            }

            // Same check against the top edge, also gated by loadOlderEnabled.
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1) && loadOlderEnabled) {
                ALog.i("load_older", "from onScrolled.")
                eventDispatcher?.dispatch(ErrorMessage())
            }

            // Unchecked cast, unlike in hasScrollRoom; a different layout manager throws
            // ClassCastException.
            val lm = recyclerView.layoutManager as LinearLayoutManager
            val lastPos = lm.findLastVisibleItemPosition()
            val count = lm.itemCount

            // Exact match only: with 30 items the message fires when position 20 is the last
            // visible one. Any other position re-arms the flag, so scrolling away and back fires
            // it again.
            if (lastPos == count - 10){
                if (!loadingNewer){
                    loadingNewer = true
                    ALog.d("dev", "middle loadnewer $lastPos itemcount $count")
                    eventDispatcher?.dispatch(LoadingMessage())
                }
            }else{
                loadingNewer = false
            }

            if (lastPos == count -1){
                val lastItem = lm.findViewByPosition(lastPos)
                lastItemView = lastItem
            }else{
                lastItemView = null
            }
        }


        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            ALog.i(
                "CommonChatListContainer",
                "onScrollStateChanged newState:$newState, isUserScrolling:$userScrolling, canScrollVertically:${recyclerView.canScrollVertically(1)}"
            )

            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (userScrolling) {
                        userScrolling = false
                        // Ending a user drag at the bottom turns auto-follow back on; ending it
                        // anywhere else leaves it off.
                        autoScrollEnabled = !recyclerView.canScrollVertically(1)
                    }
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (!userScrolling) {
                        userScrolling = true
                        // Also captured at drag start, so a drag that begins at the bottom leaves
                        // autoScrollEnabled true while userScrolling still blocks layout-driven
                        // scrolling.
                        autoScrollEnabled = !recyclerView.canScrollVertically(1)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Returns false only when an anchor exists, position 0 is first visible with its top at or
     * below the top edge, and the anchor's bottom lies above the view height plus bottomOffset, so
     * all content fits. A non-linear layout manager also yields false.
     */
    private fun hasScrollRoom(view: RecyclerView): Boolean {
        val lm = view.layoutManager as? LinearLayoutManager ?: return false
        val pos = lm.findFirstVisibleItemPosition()
        if (anchorView != null && pos == 0) {
            if ((lm.findViewByPosition(pos)?.top
                    ?: 0) >= 0 && (anchorView?.bottom ?: 0) < view.height + bottomOffset
            ) {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Static handler that reads the component's private state; it runs on every layout change
         * of the RecyclerView, unless the debug flag or the view model's auto-scroll switch makes
         * it return early.
         */
        private fun handleLayoutChange(
            rv: RecyclerView, component: CommonChatListContainer2,
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // Content edges in the parent's coordinates, inset by padding; they are compared below
            // with the bounds of child views.
            val rvBottom = rv.bottom - rv.paddingBottom
            val rvTop = rv.top + rv.paddingTop

            if (CardFlags.isFlagDebug) {
                return
            }

            if (component.getViewModel()?.isAutoScrollDisabled == true) {
                return
            }

            // Height change with a fixed top while an anchor is held: realign the anchor and skip
            // the last-item logic.
            if (bottom != oldBottom && top == oldTop && component.anchorView != null) {
                val anchorBottom = component.anchorView?.bottom ?: 0
                // If the anchor sat exactly on the old content bottom, scrolling by anchorBottom -
                // rvBottom keeps it flush with the new bottom. Example: old bottom 1000, padding
                // 0, anchor bottom 1000, new rvBottom 800 scrolls by 200.
                val pos = oldBottom - rv.paddingBottom
                if (pos == anchorBottom) {
                    // anchorBottom = rvBottom
                    rv.scrollBy(0, anchorBottom - rvBottom)
                } else if (!component.hasScrollRoom(rv) && rvBottom < anchorBottom) {
                    // Otherwise scroll only when the content fits without scrolling but the anchor
                    // now falls below the bottom edge.
                    rv.scrollBy(0, anchorBottom - rvBottom)
                }
                return
            }

            ALog.i("CommonChatListContainer", "lastItemView ${component.lastItemView}")
            // Nothing happens unless the final item was visible at the last scroll callback.
            component.lastItemView?.let { item ->
                val itemBottom = item.bottom
                val itemTop = component.lastItemView?.top ?: return
                val topOffset = itemTop - rvTop
                val bottomOffset = itemBottom - rvBottom

                ALog.i(
                    "CommonChatListContainer",
                    "[onLayoutChange]\n" +
                            " Auto-scroll: ${component.autoScrollEnabled},\n" +
                            "user scrolling: ${component.userScrolling},\n" +
                            "Scroll state: ${rv.scrollState},\n" +
                            "PopMonitor.isPopShow: ${CardFlags.isFlagEnabled},\n" +
                            "itemBottom: $itemBottom, " +
                            "rvBottom: $rvBottom, bottomOffset: $bottomOffset\n" +
                            "itemTop: $itemTop, " +
                            "rvTop: $rvTop, topOffset = $topOffset"
                )

                // All four must hold: follow mode is on, no drag is recorded or in progress, and
                // the CardFlags switch is off.
                if (component.autoScrollEnabled && (!component.userScrolling) && (rv.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) && !CardFlags.isFlagEnabled) {
                    if (itemBottom > rvBottom && itemTop != rvTop) {
                        // 消息底部超出底部，需要scrollBy
                        // 如果 消息顶部部分已经出现，则scrollBy topOffset，否则顶部刚出现时，topOffset为负数，先不考虑
                        var scrollByOffset = if (topOffset in 1 until bottomOffset) {
                            topOffset
                        } else {
                            bottomOffset
                        }
                        // Uses topOffset only when it is positive and smaller than bottomOffset,
                        // so a tall item stops with its top at the top edge. topOffset 30 with
                        // bottomOffset 200 scrolls 30; topOffset -20 or 250 scrolls 200.
                        // stopScroll first cancels any running fling.
                        rv.stopScroll()
                        // Shifts above 50 pixels animate linearly; smaller ones are applied at
                        // once.
                        if (scrollByOffset > 50) {
                            rv.smoothScrollBy(
                                0,
                                scrollByOffset,
                                Interpolators.linearInterpolator()
                            )
                        } else {
                            rv.scrollBy(0, scrollByOffset)
                        }
                        ALog.i(
                            "CommonChatListContainer",
                            "[auto scroll]: topOffset = $topOffset bottomOffset = $bottomOffset"
                        )
                    } else if (itemBottom > rvBottom && itemTop == rvTop) {
                        // 消息顶部出现到顶部
                        ALog.i(
                            "CommonChatListContainer",
                            "[auto scroll]: itemTop = rvTop show quick bottom"
                        )
                        // 先查缓存，找不到时遍历组件并写入缓存
                        val host = component.iChatHost
                        // Item top already meets the top edge while its bottom overflows: instead
                        // of scrolling further, the QuickBottomView component is asked to show
                        // itself.
                        var found: ChatComponent? = null
                        if (host != null) {
                            // Lookup is keyed by the QuickBottomView class name. On a miss, the
                            // first matching component is stored under that key so later calls
                            // skip the scan; if none exists, nothing is shown.
                            val cached = host.componentMap[QuickBottomView::class.java.name] as? QuickBottomView
                            if (cached == null) {
                                val match = host.components.firstOrNull { it is QuickBottomView }
                                if (match != null) {
                                    host.componentMap[QuickBottomView::class.java.name] = match
                                    found = match
                                }
                            } else {
                                found = cached
                            }
                        }
                        (found as QuickBottomView?)?.showQuickBottom()
                    }
                }
            }
        }
    }

    /**
     * Runs after scrollListener is initialized, since Kotlin runs property initializers and init
     * blocks in declaration order.
     */
    init {
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            handleLayoutChange(
                recyclerView,
                this,
                view,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
            )
        }
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        // Bottom padding is the emitted value plus the guide_panel_padding dimension;
        // distinctUntilChanged skips repeated values.
        viewModel.numberStateData.distinctUntilChanged().observe(lifecycleOwner) { paddingBottom ->
            recyclerView.setPaddings(bottom = paddingBottom + recyclerView.context.resources.getDimensionPixelSize(
                R.dimen.guide_panel_padding
            ))
        }
        // Acts only on a changed value. A positive value while the final item is visible stores
        // that item as the anchor; anything else clears it.
        viewModel.progressData.observe(lifecycleOwner) {
            val oldBottom = bottomOffset
            if (oldBottom != it) {
                bottomOffset = it
                if (it > 0) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager
                    val pos = lm?.findLastVisibleItemPosition()
                    if (lm != null && pos != null && pos == lm.itemCount - 1) {
                        // 列表在底部时记住最后一项作为锚点
                        anchorView = lm.findViewByPosition(pos)
                    } else {
                        anchorView = null
                    }
                } else {
                    anchorView = null
                }
            }
        }

        // A true value turns auto-follow off and false turns it on; the next drag start or end
        // overwrites it.
        viewModel.switchStateData.observe(lifecycleOwner) {
            ALog.i("CommonChatListContainer", "disable auto scroll2: $it")
            autoScrollEnabled = !it
        }

    }

    fun disableAutoScroll() {
        ALog.i("CommonChatListContainer", "disable auto scroll1")
        autoScrollEnabled = false
    }

    /**
     * Only sets the flag; the actual scrolling happens on a later layout change once the last-item
     * conditions hold.
     */
    fun scrollToBottom() {
        ALog.i("CommonChatListContainer", "scrollToBottom")
        autoScrollEnabled = true
    }
}
