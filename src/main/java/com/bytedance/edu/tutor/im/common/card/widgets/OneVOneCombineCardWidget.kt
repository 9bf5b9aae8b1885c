/*
 * Shows a card built from an OptConfigContent (subtitle, content text and an optional icon) and
 * reports once per instance, through listener.onTextClick with the subtitle, when the card first
 * becomes visible on screen. Tapping the card calls onTextLongClick instead.
 * scheduleVisibilityCheck checks visibility after 100 ms. If the card is off screen, it registers
 * a scroll listener on the RecyclerView passed earlier to setRecyclerView, so that call must come
 * first. The attach and detach hooks unregister and restore a listener that is still pending.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.edu.venus.ShapeConstraintLayout
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import java.lang.ref.WeakReference

class OneVOneCombineCardWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ShapeConstraintLayout(context, attributeSet, defStyle) {

    @JvmField
    var listener: TextActionListener? = null
    @JvmField
    var optContent: OptConfigContent? = null
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Held weakly so the card does not keep the list alive; listenForScroll does nothing if it was
     * never set or has been collected.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Set by notifyShown and never cleared here, so the shown callback fires at most once per
     * widget instance.
     */
    private var reported: Boolean = false

    // Margins used when the card animates in after scrolling into view
    @JvmField
    var collapsedTopMargin: Int = 0
    @JvmField
    var collapsedBottomMargin: Int = 0

    init {
        inflate(context, R.layout.la, this)
        val attributes = context.obtainStyledAttributes(attributeSet, intArrayOf(R.attr.ce))
        attributes.getInt(0, 0)
        attributes.recycle()
        setClickListener {
            listener?.onTextLongClick(optContent?.subTitle ?: "")
        }
    }

    fun setListener(listener: TextActionListener) {
        this.listener = listener
    }

    fun scheduleVisibilityCheck() {
        this.show()
        // Posting lets the show() call reach layout before getGlobalVisibleRect is checked; the
        // fallback scroll listener is registered without the height animation.
        this.postDelayed({
            if (isVisibleOnScreen()) {
                notifyShown()
            } else {
                listenForScroll(false)
            }
        }, 100)
    }

    fun bindContent(opt: OptConfigContent) {
        this.optContent = opt
        findCachedViewById<TextView>(R.id.ab0)!!.text = opt.subTitle ?: ""
        findCachedViewById<TextView>(R.id.ab2)!!.text = opt.optCont
        opt.optIcon?.takeIf { RichTextChecker.isValidResUrl(it) }?.let {
            findCachedViewById<SimpleDrawViewWrapper>(R.id.abw)!!.setImageURL(it)
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.let { recyclerViewRef = WeakReference(it) }
    }

    /**
     * Runs progress from 0 to 1 over 200 ms and scales height, margins and alpha by it. For
     * topMargin 24 at progress 0.5, the top margin is 12 and the height is half of 80 dp. The
     * parent must be a RelativeLayout, or the layoutParams cast throws.
     */
    fun animateHeight(topMargin: Int, bottomMargin: Int) {
        val collapsedHeight = 0
        val expandedHeight = dpToPx(80)
        val collapsedTopMargin = topMargin
        val collapsedBottomMargin = bottomMargin

        animSet {
            anim {
                setValues(floatArrayOf(0f, 1f))
                onUpdate { value ->
                    val progress = value as? Float ?: 1f
                    val layoutParams = this@OneVOneCombineCardWidget.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.apply {
                        height = (collapsedHeight + (expandedHeight - collapsedHeight) * progress).toInt()
                        this.topMargin = (collapsedTopMargin * progress).toInt()
                        this.bottomMargin = (collapsedBottomMargin * progress).toInt()
                    }
                    this@OneVOneCombineCardWidget.layoutParams = layoutParams
                    this@OneVOneCombineCardWidget.alpha = progress
                    this@OneVOneCombineCardWidget.requestLayout()
                }
            }
            onStart = { this@OneVOneCombineCardWidget.alpha = 0f }
            // Both cancel and end snap the card to 80 dp, full margins and alpha 1, so an
            // animation cut short never leaves it partly collapsed.
            onCancel = { resetLayout(this@OneVOneCombineCardWidget, collapsedTopMargin, collapsedBottomMargin) }
            onEnd = { resetLayout(this@OneVOneCombineCardWidget, collapsedTopMargin, collapsedBottomMargin) }
            setRepeatCount2(0)
            setDuration2(200)
        }.start()
    }

    /**
     * Height and margins go on this widget's own layoutParams, while alpha goes on the view
     * argument, which both callers pass as this.
     */
    fun resetLayout(view: View, collapsedTopMargin: Int, collapsedBottomMargin: Int) {
        val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
        layoutParams.apply {
            height = dpToPx(80)
            this.topMargin = collapsedTopMargin
            this.bottomMargin = collapsedBottomMargin
        }
        view.alpha = 1f
        this.layoutParams = layoutParams
        requestLayout()
    }

    private fun listenForScroll(shouldAnimate: Boolean) {
        val rv = recyclerViewRef?.get() ?: return
        // Keeps a single registered listener; a repeated call replaces the earlier one.
        scrollListener?.let { rv.removeOnScrollListener(it) }
        val l = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isVisibleOnScreen()) {
                    if (shouldAnimate) {
                        animateHeight(collapsedTopMargin, collapsedBottomMargin)
                    }
                    notifyShown()
                    // Clearing the field as the listener unregisters itself keeps
                    // onAttachedToWindow from adding it back after the card has been seen.
                    scrollListener = null
                    recyclerView.removeOnScrollListener(this)
                }
            }
        }
        scrollListener = l
        rv.addOnScrollListener(l)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Remove-then-add keeps the pending listener registered exactly once after a reattach.
        scrollListener?.let { l ->
            recyclerViewRef?.get()?.let { it.removeOnScrollListener(l); it.addOnScrollListener(l) }
        }
    }

    override fun onDetachedFromWindow() {
        // The field is kept, so a card detached while still waiting has its listener restored when
        // it is attached again.
        scrollListener?.let { recyclerViewRef?.get()?.removeOnScrollListener(it) }
        super.onDetachedFromWindow()
    }

    fun notifyShown() {
        if (!reported) {
            reported = true
            listener?.onTextClick(optContent?.subTitle ?: "")
        }
    }

    fun isVisibleOnScreen(): Boolean {
        // True when any part of the card is on screen, so a single visible pixel counts as shown.
        return getGlobalVisibleRect(Rect())
    }

    fun <V : View> findCachedViewById(@IdRes id: Int): V? {
        return viewCache.getOrPut(id) {
            findViewById<V>(id) ?: return null
        } as? V
    }
}
