/*
 * Wraps a RecyclerView in a FrameLayout that keeps to the end of a growing list, the way a chat
 * log does. An AdapterDataObserver on the current adapter sends full changes, inserts and removals
 * to handleDataChange, which either scrolls to the last item or shows a new-message notice. A
 * scroll listener keeps needToBottom in step with whether the user is at the list's end, and
 * hasNewMessage with it. Tapping the notice scrolls to the last item, and reverseLayout flips the
 * list and moves the notice to the other edge.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.ies.stark.framework.XDBLog

class RecycleContainer : FrameLayout {

    private val mInflater: LayoutInflater

    var reverseLayout: Boolean = false
        set(value) {
            // Both flags are set together, so a reversed list also fills from its far end.
            field = value
            (recyclerView.layoutManager as LinearLayoutManager).reverseLayout = value
            (recyclerView.layoutManager as LinearLayoutManager).stackFromEnd = value
            // Anchor the new-message notice to the list's bottom, or its top when reversed
            (findViewById<View>(R.id.axj).layoutParams as RelativeLayout.LayoutParams).apply {
                // removeRule only exists from API 17, so on older devices a rule is added without
                // clearing the one set before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    removeRule(RelativeLayout.ALIGN_BOTTOM)
                    removeRule(RelativeLayout.ALIGN_TOP)
                }
                addRule(if (!value) RelativeLayout.ALIGN_BOTTOM else RelativeLayout.ALIGN_TOP, R.id.axh)
            }.also(findViewById<View>(R.id.axj)::setLayoutParams)
            // The notice is hidden on reversal and shows again only when the scroll listener or
            // handleDataChange makes it visible.
            if (value) {
                findViewById<View>(R.id.axj).visibility = View.GONE
            }
        }

    lateinit var recyclerView: RecyclerView

    @JvmField
    var hasNewMessage = false
    @JvmField
    var needToBottom = true

    var adapter: RecyclerView.Adapter<*>? = null
        set(value) {
            // The observer is detached from the old adapter first, so its updates stop driving
            // this view; R.id.axh is the same view as recyclerView.
            field?.unregisterAdapterDataObserver(observer)
            field = value
            adapter?.registerAdapterDataObserver(observer)
            findViewById<RecyclerView>(R.id.axh).adapter = value
        }

    var itemDecoration: RecyclerView.ItemDecoration? = null
        set(value) {
            field?.let { recyclerView.removeItemDecoration(it) }
            field = value
            value?.let { recyclerView.addItemDecoration(it) }
        }

    fun findViewHolderForAdapterPosition(position: Int): RecyclerView.ViewHolder? {
        return recyclerView.findViewHolderForAdapterPosition(position)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    ) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        ContextThemeWrapper(context, R.style.Stark_Base),
        attributeSet,
        defStyle
    ) {
        this.mInflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.Stark_Base))
    }

    /**
     * With zero items, onChanged resets both flags so the next data scrolls straight to the end,
     * and it shows the axc text. Inserts always hide axc.
     */
    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            if (adapter?.itemCount == 0) {
                hasNewMessage = false
                needToBottom = true
                findViewById<TextView>(R.id.axc).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.axc).visibility = View.GONE
            }

            handleDataChange()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            handleDataChange()
            findViewById<TextView>(R.id.axc).visibility = View.GONE
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            // Removals go through onChanged so that a list emptied this way also shows axc.
            onChanged()
        }
    }

    /**
     * Must run before recyclerView is used; only the two-argument constructor calls it.
     */
    private fun initView() {
        this.mInflater.inflate(
            R.layout.sdk_view_client_recycle_container,
            this
        )

        recyclerView = findViewById<RecyclerView>(R.id.axh)
            .apply {
                // Item animations are turned off.
                itemAnimator = null
            }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    needToBottom = false
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // In reversed layout the end of the list is checked upward (-1), otherwise
                    // downward (1). For example, stopping on the last row makes needToBottom true,
                    // clears hasNewMessage and hides the notice.
                    needToBottom = !recyclerView.canScrollVertically(if (reverseLayout) -1 else 1)
                }
                if (needToBottom) {
                    hasNewMessage = false
                }
                findViewById<TextView>(R.id.axj).apply { visibility = if (needToBottom || !hasNewMessage) View.GONE else View.VISIBLE }
            }
        })


        findViewById<TextView>(R.id.axj).setOnClickListener { v: View? ->
            try {
                recyclerView.smoothScrollToPosition(adapter!!.itemCount - 1)
                hasNewMessage = false
            } catch (e: Exception) {
                // A failure, such as having no adapter, is logged instead of thrown.
                XDBLog.e("cord", e)
            }
        }
    }

    fun handleDataChange() {
        // post runs the check later on the main thread rather than inside the observer callback.
        // For example, with 10 items, the last visible at position 6 and needToBottom false,
        // hasNewMessage becomes true and the notice shows. With needToBottom true it scrolls to
        // position 9 instead.
        post {
            if (needToBottom) {
                findViewById<RecyclerView>(R.id.axh).scrollToPosition(adapter!!.itemCount - 1)
                hasNewMessage = false
            } else {
                hasNewMessage =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() !=
                            adapter!!.itemCount - 1
            }
            findViewById<TextView>(R.id.axj).apply { visibility = if (hasNewMessage) View.VISIBLE else View.GONE }
        }
    }

}
