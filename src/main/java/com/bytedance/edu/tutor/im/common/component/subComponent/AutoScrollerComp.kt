/*
 * Keeps a chat RecyclerView following its newest item and asks for more pages at its edges. A
 * scroll listener dispatches LoadNewerEvent and LoadOlderEvent, remembers the last item's view,
 * and sets autoScrolling from whether the list sits at its bottom when a drag starts or ends.
 * observeViewModel applies bottom padding, records a bottom anchor view and lets the view model
 * switch autoScrolling. A layout change listener added in init reads that shared state to scroll
 * by measured offsets or to show QuickBottomComp.
 */
package com.bytedance.edu.tutor.im.common.component.subComponent

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.EventDispatcher
import chat.IChatComponent
import chat.IChatHost
import chatevent.LoadNewerEvent
import chatevent.LoadOlderEvent
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.R
import com.ss.android.agilelogger.ALog
import pop.PopMonitor
import scroll.ScrollConfig
import viewext.setPaddings

class AutoScrollerComp(private val recyclerView: RecyclerView) : IChatComponent {
    /**
     * The layout listener scrolls to the last item only while this is true; drags,
     * disableAutoScroll, scrollToBottom and the autoScrollDisabled LiveData all write it.
     */
    private var autoScrolling = false
    private var userScrolling = false
    override var iChatHost: IChatHost? = null
    /**
     * Holds the last bottomAnchorHeight value; checkBottomAnchor adds it to the list height as
     * extra room.
     */
    private var bottomPadding = 0
    private var bottomAnchorView: View? = null
    /**
     * Only gates LoadOlderEvent in onScrolled; layout-time scrolling ignores it.
     */
    private var autoScrollEnabled = true
    /**
     * lazy caches its first result, null included, so an iChatHost still unset at the first layout
     * change leaves the view model null for good.
     */
    private val viewModelLazy = lazy { resolveViewModel() }
    override var eventDispatcher: EventDispatcher? = null
    /**
     * Latch so LoadNewerEvent fires once while the last visible position stays at itemCount - 10.
     */
    private var loadingNewer = false
    private var lastItemView:View? = null
    private fun getViewModel(): BaseIMViewModel? {
        return viewModelLazy.value
    }

    fun isAutoScrollEnabled(): Boolean {
        return autoScrollEnabled
    }

    fun setAutoScrollEnabled(v: Boolean) {
        autoScrollEnabled = v
    }

    /**
     * Returns false when the layout manager is not linear, or when item 0 starts at or below the
     * top and the anchor's bottom is within height plus bottomPadding, e.g. height 1000, padding
     * 200, anchor bottom 1100; otherwise true.
     */
    private fun checkBottomAnchor(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        if (bottomAnchorView != null && firstPosition == 0) {
            val positionView = layoutManager.findViewByPosition(firstPosition)
            val top = positionView?.top ?: 0
            if (top >= 0 && (bottomAnchorView?.bottom ?: 0) < (recyclerView.height + bottomPadding)) {
                return false
            }
        }
        return true
    }

    override fun observeViewModel(owner: LifecycleOwner, baseViewModel: BaseIMViewModel) {
        // Bottom padding becomes the im_space_12 dimension plus the emitted offset and is
        // reapplied only when the offset changes.
        val bottomPaddingLiveData = baseViewModel.bottomPaddingOffset().distinctUntilChanged()
        bottomPaddingLiveData.observe(owner) { it ->
            recyclerView.apply {
                val context = context
                val icInputHeight = context.resources.getDimensionPixelSize(R.dimen.im_space_12)
                setPaddings(bottom = icInputHeight + it)
            }
        }
        val bottomAnchorHeightLiveData = baseViewModel.bottomAnchorHeight()
        bottomAnchorHeightLiveData.observe(
            owner
        ) { bottomHeight ->
            if (bottomPadding != bottomHeight) {
                // The anchor is recaptured only when the height changes, and only if the adapter's
                // last item is visible then; otherwise it is cleared.
                bottomPadding = bottomHeight
                if (bottomHeight > 0) {
                    val layoutManager = recyclerView.layoutManager
                    val linearLayoutManager = layoutManager as? LinearLayoutManager
                    if (linearLayoutManager != null) {
                        val lastVisibleItem =
                            linearLayoutManager.findLastVisibleItemPosition()
                        if (lastVisibleItem == linearLayoutManager.itemCount - 1) {
                            bottomAnchorView =
                                linearLayoutManager.findViewByPosition(lastVisibleItem)
                            return@observe
                        }
                    }
                    bottomAnchorView = null
                } else {
                    bottomAnchorView = null
                }
            }
        }
        val disableScrollLiveData = baseViewModel.autoScrollDisabled()
        disableScrollLiveData.observe(
            owner
        ) { disable ->
            ALog.i("CommonChatListContainer", "disable auto scroll2: $disable")
            // The flag is the inverse of the emitted value, so emitting false turns following back
            // on.
            autoScrolling = !disable
        }
    }

    fun disableAutoScroll() {
        ALog.i("CommonChatListContainer", "disable auto scroll1")
        autoScrolling = false
    }

    fun scrollToBottom() {
        ALog.i("CommonChatListContainer", "scrollToBottom")
        // Nothing scrolls here; the next layout change does the scrolling because the flag is now
        // set.
        autoScrolling = true
    }

    private val scrollChangeListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Layout passes call onScrolled while idle, so paging is asked for only during real
            // scrolling that reaches an edge.
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(1)) {
                    eventDispatcher?.dispatch(LoadNewerEvent())
                }
            }
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(-1) && isAutoScrollEnabled()) {
                    ALog.i("load_older","from onScrolled.")
                    eventDispatcher?.dispatch(LoadOlderEvent())
                }
            }
            // This cast needs a LinearLayoutManager; any other manager throws here.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // With 50 items, reaching last visible position 40 dispatches once; any other position
            // resets the latch for the next time.
            if (lastVisibleItem == layoutManager.itemCount - 10) {
                if (!loadingNewer) {
                    loadingNewer = true
                    ALog.d("jzh","middle loadnewer "+lastVisibleItem+" itemcount "+layoutManager.itemCount)
                    eventDispatcher?.dispatch(LoadNewerEvent())
                }
            } else {
                loadingNewer = false
            }
            // The layout listener reads this view, so it is non-null only while the adapter's last
            // item is visible.
            if (lastVisibleItem == layoutManager.itemCount - 1) {
                lastItemView = layoutManager.findViewByPosition(lastVisibleItem)
            } else {
                lastItemView = null
            }
        }
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            ALog.i(
                "CommonChatListContainer",
                "onScrollStateChanged newState:$newState, isUserScrolling:$userScrolling, canScrollVertically:${
                    recyclerView.canScrollVertically(
                        1
                    )
                }"
            )
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (!userScrolling) {
                        userScrolling = true
                        // A drag that begins with the list already at its bottom keeps following
                        // new content; one that begins higher stops it.
                        autoScrolling = !recyclerView.canScrollVertically(1)
                    }
                }

                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (userScrolling) {
                        userScrolling = false
                        // When the user's scroll settles, ending at the bottom turns following
                        // back on and ending anywhere else leaves it off.
                        autoScrolling = !recyclerView.canScrollVertically(1)
                    }
                }
            }
        }
    }
    private fun resolveViewModel(): BaseIMViewModel? {
        return iChatHost?.chatContext()?.viewModel()
    }

    init {
        recyclerView.addOnScrollListener(scrollChangeListener)
        // Keeps the bottom anchor or the last item in view when the list's layout changes.
        recyclerView.addOnLayoutChangeListener { _, _, top, _, bottom,
                                                 _, oldTop, _, oldBottom ->
            val rvBottom = recyclerView.bottom - recyclerView.paddingBottom
            // rvBottom and rvTop are the list's content edges, its bounds less padding, against
            // which item and anchor edges are measured.
            val rvTop = recyclerView.top + recyclerView.paddingTop
            // These early exits run before any anchor or last item handling; an unresolved view
            // model gives null, which does not skip.
            if (PopMonitor.isAutoScrollBlocked()) {
                return@addOnLayoutChangeListener
            }
            if (getViewModel()?.shouldSkipLayoutScroll() == true) {
                return@addOnLayoutChangeListener
            }
            // Handles a bottom edge that moved while the top stayed, and returns so the last item
            // logic does not run. Example: oldBottom 1800 and paddingBottom 100 with the anchor
            // bottom at 1700 means it was flush; a new bottom of 1500 gives rvBottom 1400, so the
            // list scrolls by 300.
            if (oldBottom != bottom && top == oldTop && bottomAnchorView != null) {
                bottomAnchorView?.bottom?.let { bottomPosition ->
                    if (oldBottom - recyclerView.paddingBottom == bottomPosition) {
                        recyclerView.scrollBy(0, bottomPosition - rvBottom)
                    } else if (!checkBottomAnchor(recyclerView) && rvBottom < bottomPosition) {
                        recyclerView.scrollBy(0, bottomPosition - rvBottom)
                    }
                }
                return@addOnLayoutChangeListener
            }
            ALog.i("CommonChatListContainer", "lastItemView $lastItemView")
            lastItemView?.bottom?.let { itemBottom ->
                lastItemView?.top?.let { itemTop ->
                    val topOffset = itemTop - rvTop
                    val bottomOffset = itemBottom - rvBottom
                    ALog.i(
                        "CommonChatListContainer",
                        "[onLayoutChange]\n Auto-scroll: $autoScrolling,\nuser scrolling: $userScrolling,\nScroll state: ${recyclerView.scrollState},\nPopMonitor.isPopShow: ${PopMonitor.isPopShow()},\nitemBottom: $itemBottom, rvBottom: ${rvBottom}, bottomOffset: $bottomOffset\nitemTop: $itemTop, rvTop: ${rvTop}, topOffset = $topOffset"
                    )

                    // Following is skipped while it is off, while the user scrolls or drags, or
                    // while PopMonitor reports a pop shown.
                    if (!autoScrolling || userScrolling || recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING || PopMonitor.isPopShow()) {
                        return@addOnLayoutChangeListener
                    }
                    // Example with rvTop 0 and rvBottom 1000: an item spanning 200 to 1500 gives
                    // offsets 200 and 500, so it scrolls 200 and its top meets the list top; one
                    // spanning 800 to 1100 scrolls 100 to show its bottom.
                    if (itemBottom > rvBottom && itemTop != rvTop) {
                        val targetScrollY = if (topOffset in 1..<bottomOffset) topOffset else bottomOffset
                        recyclerView.stopScroll()
                        // Distances above 50 pixels animate over ScrollConfig's duration; shorter
                        // ones jump at once.
                        if (targetScrollY > 50) {
                            recyclerView.smoothScrollBy(0, targetScrollY, ScrollConfig.smoothScrollDuration())
                        } else {
                            recyclerView.scrollBy(0, targetScrollY)
                        }
                        ALog.i("CommonChatListContainer", "[auto scroll]: topOffset = $topOffset bottomOffset = $bottomOffset")
                    } else if (itemBottom > rvBottom && itemTop == rvTop) {
                        ALog.i("CommonChatListContainer", "[auto scroll]: itemTop = rvTop show quick bottom")
                        iChatHost?.let { host ->
                            val built : QuickBottomComp? =
                                (host.componentCache()[QuickBottomComp::class.java.name] as? QuickBottomComp)?: host.components().find { it is QuickBottomComp }?.let { comp -> host.componentCache()[QuickBottomComp::class.java.name] = comp;comp as QuickBottomComp };
                            built
                        }?.showQuickBottom()
                    }
                }
            }
        }
    }
}
