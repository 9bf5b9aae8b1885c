/*
 * A 36dp button over a chat list that shows while more than one screen height of content lies
 * below the visible part of a RecyclerView, and hides otherwise. attach wires scrolling and
 * clicks, and 200 ms later places the view in a tagged container. show and hide run opposing 150
 * ms slide-and-fade sets, cancel each other's set and record the outcome in showing. Both do
 * nothing before enableAnim or without a window.
 */
package com.bytedance.edu.tutor.im.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.animation.dsl.AnimSet
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.view.onClick
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.ext.dp
import com.ss.android.agilelogger.ALog

public final class QuickBottom(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    @JvmField
    public var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Flips when show or hide starts, not when its animation ends, so repeated scroll callbacks
     * cannot restart the same animation.
     */
    @JvmField
    public var showing: Boolean = false

    private var chatListContainer: ViewGroup? = null

    /**
     * Both sets are kept so that the opposite call can cancel one that is still running.
     */
    private var showAnimSet: AnimSet? = null

    private var hideAnimSet: AnimSet? = null

    /**
     * Until enableAnim runs, show and hide return early without touching showing, so the button
     * stays gone.
     */
    private var animEnabled: Boolean = false

    @JvmField
    public val screenHeight: Int

    private val scrollBottomListener: RecyclerView.OnScrollListener

    init {
        MethodCollector.i(44007)
        // Starts as View.GONE. Only the show animation's onStart makes it visible.
        setVisibility(8)
        setClipChildren(false)
        setSize(36.dp, 36.dp)
        View.inflate(context, 2131624066, this)
        this.screenHeight = UiUtil.screenHeight(context)
        // Shows the button once more than a screen of content lies below the visible part
        this.scrollBottomListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent()
                val computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset()
                val computeVerticalScrollRange = recyclerView.computeVerticalScrollRange()
                // Take range 5000, extent 1800 and offset 1000: scrollable is 2200, so with a 2000
                // screen height the button shows. At offset 1500, scrollable is 1700 and the
                // button hides.
                val scrollable = computeVerticalScrollRange - computeVerticalScrollExtent - computeVerticalScrollOffset
                ALog.d("QuickBottom", " scrollable: " + scrollable + ", offset: " + computeVerticalScrollOffset + " range: " + computeVerticalScrollRange)
                if (scrollable > screenHeight) {
                    // Posting moves the change out of the scroll callback. Every scroll event
                    // posts again, and the showing checks turn the repeats into no-ops.
                    post { show() }
                } else {
                    post { hide() }
                }
            }
        }
        MethodCollector.o(44007)
    }

    /**
     * Scroll events from rv drive show and hide, and a click runs onClickInvoke. Until addToParent
     * puts the view in a window, the window-token checks make show and hide do nothing.
     */
    public fun attach(rv: RecyclerView, chatList: CommonChatListContainer, onClickInvoke: () -> Unit) {
        MethodCollector.i(44173)
        rv.addOnScrollListener(this.scrollBottomListener)
        this.chatListContainer = chatList
        onClick {
            onClickInvoke()
            // After the caller's action, waits 100 ms and hides the button if it is still showing,
            // whatever later scroll events decide.
            postDelayed({
                if (showing) {
                    hide()
                }
            }, 100L)
        }
        // chatList was just stored, so this always schedules addToParent 200 ms later on the chat
        // list's queue.
        this.chatListContainer?.postDelayed({ addToParent() }, 200L)
        MethodCollector.o(44173)
    }

    public fun hide() {
        MethodCollector.i(44116)
        if (getWindowToken() != null && this.showing) {
            if (!this.animEnabled) {
                MethodCollector.o(44116)
                return
            }
            this.showing = false
            this.showAnimSet?.cancel()
            // Slides down from 0 to 20dp while fading from 1 to 0, both over 150 ms on the same
            // curve. The view becomes gone only when the set ends, so the fade stays visible.
            this.hideAnimSet = animSet {
                together(
                    anim {
                        values(floatArrayOf(0.0f, 20.dp.toFloat()))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottom.setTranslationY(it as Float) }
                    },
                    anim {
                        values(floatArrayOf(1.0f, 0.0f))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottom.setAlpha(it as Float) }
                    }
                )
                onEnd = { this@QuickBottom.gone() }
            }
            this.hideAnimSet?.start()
        }
        MethodCollector.o(44116)
    }

    // Places the button at the bottom of the tagged container that holds the chat list
    private fun addToParent() {
        // Does nothing if the chat list's parent is not a ViewGroup or if no view there carries
        // the tag read from the string resource; findViewWithTag also checks parentGroup itself.
        val parentGroup = this.chatListContainer?.parent as? ViewGroup
        if (parentGroup != null) {
            val container = parentGroup.findViewWithTag<ViewGroup>(UiUtil.getString(getContext(), 2131820741))
            if (container != null) {
                val height = container.getHeight()
                val layoutParams = FrameLayout.LayoutParams(36.dp, 36.dp)
                // bottom | center_horizontal
                layoutParams.gravity = 81
                // With container height 800 and chat list bottom 700, both measured from the same
                // top, bottomMargin is 100 + 12dp, so the button sits 12dp above the list's bottom
                // edge.
                layoutParams.bottomMargin = height - (this.chatListContainer?.getBottom() ?: 0) + 12.dp
                container.addView(this, layoutParams)
            }
        }
    }

    public fun show() {
        MethodCollector.i(44101)
        if (getWindowToken() != null && !this.showing) {
            if (!this.animEnabled) {
                MethodCollector.o(44101)
                return
            }
            this.showing = true
            this.hideAnimSet?.cancel()
            // Rises from 20dp to 0 while fading from 0 to 1 over 150 ms, and onStart makes the
            // view visible as the set begins.
            this.showAnimSet = animSet {
                together(
                    anim {
                        values(floatArrayOf(20.dp.toFloat(), 0.0f))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottom.setTranslationY(it as Float) }
                    },
                    anim {
                        values(floatArrayOf(0.0f, 1.0f))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottom.setAlpha(it as Float) }
                    }
                )
                onStart = { this@QuickBottom.visible() }
            }
            this.showAnimSet?.start()
        }
        MethodCollector.o(44101)
    }

    /**
     * Nothing turns this off again, so once it is called, show and hide respond to every later
     * scroll and click.
     */
    public fun enableAnim() {
        this.animEnabled = true
    }
}
