/*
 * Displays a growing list of LogEntity messages in a vertical RecyclerView, each colored by its
 * status, and keeps the newest entry in view while the reader is at the end of the list. The logs
 * list is the adapter's data set, so addLog appends to it and notifies a single insertion. The
 * scroll listener derives userScrolling and atBottom from drag and idle states. addLog checks
 * atBottom to decide whether to call scrollToBottom, which scrolls after a short posted delay and
 * then corrects once more on the next layout pass.
 */
package com.edu.tutor.guix.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.withLinearLayout
import com.bytedance.pony.xspace.widgets.recyclerview.divider.RVLinearDivider
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.KotlinViewHolder
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.LayoutBinder

class TutorLogPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()
    private val logs = mutableListOf<LogEntity>()
    private val adapter = MultiTypeAdapter()
    /**
     * True between the start of a drag and the idle state that ends it; it is also cleared when
     * the last item becomes visible.
     */
    private var userScrolling = false
    /**
     * Holds the last item's view while that item is visible, null otherwise.
     */
    private var lastItemView: View? = null
    /**
     * Starts true so the first logs are followed; it is only reassigned when a drag begins or when
     * a drag-started scroll comes to rest.
     */
    private var atBottom = true

    private val scrollChangeListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Reaching the last item clears userScrolling, so an IDLE state that follows leaves
            // atBottom as it was set when the drag began.
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

            // 判断是否滑动到底部
            if (lastVisibleItemPosition == layoutManager.itemCount - 1) {
                // 获取最后一个item 的view
                userScrolling = false
                lastItemView = layoutManager.findViewByPosition(lastVisibleItemPosition)
            } else {
                lastItemView = null
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    if (!userScrolling) {
                        userScrolling = true
                        // canScrollVertically(1) is false when nothing remains below, so a drag
                        // that begins at the end sets atBottom true and one that begins higher
                        // sets it false.
                        atBottom = ! recyclerView.canScrollVertically(1)
                    }

                }

                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (userScrolling) {
                        userScrolling = false
                        // Re-evaluated when a scroll begun by dragging comes to rest, unless
                        // onScrolled has already cleared userScrolling.
                        atBottom = ! recyclerView.canScrollVertically(1)
                    }

                }
            }
        }

    }

    init {
        inflate(context, R.layout.tutor_log_panel, this)
        // The logs list itself is passed as the data set, so the entries added in addLog are what
        // the adapter shows; the divider puts 8 dp between rows but none before the first row or
        // after the last.
        findCachedView<RecyclerView>(R.id.rv_board)!!.initRecyclerView {
            withLinearLayout {
                orientation = RecyclerView.VERTICAL
            }
            setDataSet(logs)
            setAdapter {
                this@TutorLogPanel.adapter.apply {
                    register<LogEntity>(LogEntryAdapter())
                }
            }
            addItemDecoration(RVLinearDivider.Builder()
                    .setShowFirst(false)
                    .setShowLast(false).setDividerSize(8.dpToPx())
                    .build())
        }
        findCachedView<RecyclerView>(R.id.rv_board)?.apply {
            // With no item animator, an inserted row takes its final place at once, so the bottom
            // scroll measures settled positions.
            itemAnimator = null
            addOnScrollListener(scrollChangeListener)
        }

    }


    fun addLog(log: LogEntity) {
        logs.add(log)
        // The third log, for example, lands at index 2 and only that position is notified; the
        // follow-up scroll is deferred by 20 ms instead of running right away.
        adapter.notifyItemInserted(logs.size - 1)
        if (atBottom) {
            scrollToBottom(20L)
        }
    }

    private fun scrollToBottom(delay: Long = 0L) {
        val scrollAction = {
            val layoutManager = findCachedView<RecyclerView>(R.id.rv_board)!!.layoutManager as? LinearLayoutManager
            layoutManager?.apply {
                // If the last row is already visible, it may be taller than the list's inner
                // height, and offset is by how much. A 600 px row in a 500 px list with 10 px top
                // and bottom padding gives 600 - 480 = 120, so the row starts 120 px above the
                // start edge and its bottom meets the inner bottom; a 300 px row gives -180 and a
                // plain scrollToPosition.
                if (findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    findViewByPosition(adapter.itemCount - 1)?.apply {
                        val offset = height - (findCachedView<RecyclerView>(R.id.rv_board)!!.height - findCachedView<RecyclerView>(R.id.rv_board)!!.paddingTop - findCachedView<RecyclerView>(R.id.rv_board)!!.paddingBottom)
                        if (offset > 0) {
                            scrollToPositionWithOffset(adapter.itemCount - 1, -offset)
                        } else {
                            scrollToPosition(adapter.itemCount - 1)
                        }
                    }
                } else {
                    // The last row is not visible yet, so it is brought into view first, and the
                    // layout listener below refines the position.
                    scrollToPosition(adapter.itemCount - 1)
                }
            }

// 配置布局监听器以进行滚动的修正
            findCachedView<RecyclerView>(R.id.rv_board)!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed on its first call, so each scrollToBottom corrects once, at the next
                    // layout change after it; left in place, every later layout would scroll
                    // again.
                    v.removeOnLayoutChangeListener(this)
                    layoutManager?.apply {
                        findViewByPosition(adapter.itemCount - 1)?.apply {
                            // A positive scrollDelta means the last row's bottom still lies below
                            // the padded bottom edge, and the list is scrolled by that many
                            // pixels.
                            val scrollDelta = this.bottom - (v.bottom - v.paddingBottom)
                            if (scrollDelta > 0) {
                                v.scrollBy(0, scrollDelta)
                            }
                        }
                    }

                }
            })
        }

        // A zero delay scrolls synchronously; any other value posts the action on the panel.
        if (delay == 0L) {
            scrollAction()
        } else {
            this@TutorLogPanel.postDelayed({
                scrollAction()
            }, delay)
        }
    }


    inner class LogEntryAdapter : LayoutBinder<LogEntity>() {

        /**
         * Colors the whole message by status: Normal white, Success green, Error red.
         */
        fun bindLog(holder: KotlinViewHolder, item: LogEntity) {
            val spannableString = SpannableString(item.msg)
            spannableString.setSpan(ForegroundColorSpan(when (item.status) {
                LogStatus.Normal -> Color.WHITE
                LogStatus.Success -> Color.GREEN
                LogStatus.Error -> Color.RED
            }), 0, item.msg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Needs a TextView with id tv in the item layout, otherwise the !! throws.
            holder.containerView?.findViewById<TextView>(R.id.tv)!!.setText(spannableString)
        }

        override val layoutResId: Int get() = R.layout.tutor_log_item
        override fun onBindViewHolder(holder: KotlinViewHolder, item: LogEntity) {
            bindLog(holder as KotlinViewHolder, item as LogEntity)
        }
    }

    // 缓存 findViewById 的结果，找不到时不缓存
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Same rule as in TutorLoadingView: a miss is looked up again each time, and the unchecked
        // cast leaves a type mismatch to surface at the caller.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
