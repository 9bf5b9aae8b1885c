/*
 * Shows a horizontal, vertically centred notice for partially failed content and reports two
 * events to a callback: a click on its reminder text and a one-time exposure. checkExpose starts
 * the exposure path. After 100 ms it tests global visibility. If the view is not yet visible, it
 * falls back to a scroll listener on the RecyclerView passed through setRecyclerView. That
 * listener removes itself once it sees the view, and it is unregistered and registered again as
 * the view leaves and rejoins the window.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.im.common.card.widgets.InCompleteCallback
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

class InCompleteView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Caches views found by id. Only hits are stored, so an id with no matching view is searched
     * again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    var callback: InCompleteCallback? = null
    /**
     * Set on the first exposure and never cleared, so onExpose runs at most once per instance.
     */
    private var exposed = false
    /**
     * Held weakly so this view keeps no strong reference to the list. If the list has been
     * collected, addScrollListener returns without registering anything.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    /**
     * Kept after detach so onAttachedToWindow can register it again. It is cleared only once it
     * has exposed the view.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.solution_layout_incomplete, this)
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER_VERTICAL)
        setBackground(
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.solution_html_partial_failed_rich,
                null
            )
        )
        setupClickListener()
    }

    private fun setupClickListener() {
        (findCachedViewById(R.id.parse_remind_text) as TextView?)?.setClickListener {
            // callback is read when the click happens, so it may be assigned after construction.
            callback?.onClick("")
        }
    }

    fun checkExpose() {
        show()
        // 延迟100ms后再检查是否可见
        postDelayed({ onExposeCheck(this) }, 100)
    }

    companion object {
        /**
         * Without a stored RecyclerView the fallback registers nothing, and exposure then waits
         * for a later checkExpose call.
         */
        private fun onExposeCheck(view: InCompleteView) {
            if (view.isGloballyVisible()) {
                view.tryExpose()
            } else {
                // 如果不立即可见，可能需要监听RecyclerView的滚动事件
                // 这里以一个简单的方式监听RecyclerView的滚动
                view.addScrollListener()
            }
        }
    }

    fun isGloballyVisible(): Boolean {
        val rect = Rect()
        // True when any part of the view is visible on screen, not only when the whole view is.
        return getGlobalVisibleRect(rect)
    }

    fun setRecyclerView(rv: RecyclerView?) {
        // A null argument leaves the previously stored list in place.
        rv?.let {
            recyclerViewRef = WeakReference(it)
        }
    }

    /**
     * Every call replaces the previous listener. It removes itself only after it sees the view as
     * visible.
     */
    private fun addScrollListener() {
        val rv = recyclerViewRef?.get() ?: return
        scrollListener?.let { rv.removeOnScrollListener(it) }
        val listener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    ALog.e("zhangsan", "onScrolled")
                    if (isGloballyVisible()) {
                        tryExpose()
                        // 移除这个监听器，因为已经被曝光了
                        recyclerView.removeOnScrollListener(this)
                        scrollListener = null
                    }
                }
            }
        scrollListener = listener
        rv.addOnScrollListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps the listener from being registered twice on the same list.
        scrollListener?.let { l ->
            recyclerViewRef?.get()?.let { it.removeOnScrollListener(l); it.addOnScrollListener(l) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollListener?.let { recyclerViewRef?.get()?.removeOnScrollListener(it) }
    }

    fun tryExpose() {
        ALog.e("zhangsan", "tryExpose")
        if (!exposed) {
            exposed = true
            callback?.onExpose("")
        }
    }

    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
