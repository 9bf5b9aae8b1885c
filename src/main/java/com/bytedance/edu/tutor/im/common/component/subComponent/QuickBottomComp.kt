/*
 * A 36 dp back-to-bottom button that watches a chat RecyclerView and slides and fades itself in
 * when enough content is left below the viewport, and out otherwise. bindRecyclerView must be
 * called first: it attaches the scroll listener, wires the click handler and, 200 ms later,
 * inserts this view into a tagged ViewGroup under the chat list container's parent. Scroll events
 * go through updateScrollState, which posts showWithAnimation or hideWithAnimation. The shown flag
 * makes repeated calls no-ops, and each method cancels the other's animation set. While setEnable
 * has left the flag false, both methods only hide the view.
 */
package com.bytedance.edu.tutor.im.common.component.subComponent

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.animation.dsl.AnimManager
import com.bytedance.edu.tutor.animation.dsl.AnimSetBuilder
import com.bytedance.edu.tutor.extensions.setOnClickAction
import com.bytedance.edu.tutor.im.R
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.component.AutoScrollComp
import com.bytedance.edu.tutor.im.common.component.IChatHost
import com.bytedance.edu.tutor.im.common.component.IComponent
import com.bytedance.edu.tutor.im.common.component.InputEventListener
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.extensions.DimenUtils
import com.ss.android.agilelogger.ALog

class QuickBottomComp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IComponent {

    override var iChatHost: IChatHost? = null

    override var eventDispatcher: InputEventListener? = null

    var extraClickListener: (() -> Unit)? = null

    private var recyclerView: RecyclerView? = null
    private var chatListContainer: ViewGroup? = null
    private var showAnimSet: AnimSetBuilder? = null
    private var hideAnimSet: AnimSetBuilder? = null
    /**
     * Set when an animation starts, not when it ends, so a second show or hide call during a
     * running animation does nothing.
     */
    var shown = false
    /**
     * Starts false, so the button stays hidden until setEnable(true) is called.
     */
    private var enabled = false

    /**
     * Screen width in pixels, used as the threshold for vertical distance left to scroll.
     */
    private val screenWidth = UiUtil.getScreenWidth(context!!)

    fun updateScrollState() {
        val extent = recyclerView?.computeVerticalScrollExtent() ?: 0
        val offset = recyclerView?.computeVerticalScrollOffset() ?: 0
        val range = recyclerView?.computeVerticalScrollRange() ?: 0
        // Content still below the viewport. For example, range 5000, extent 1800 and offset 2000
        // leave 1200 px, which shows the button on a 1080 px wide screen. With no bound
        // RecyclerView all three values are 0, so the button hides.
        val scrollable = range - extent - offset
        ALog.d("QuickBottom", " scrollable: $scrollable, offset: $offset range: $range")
        if (scrollable > screenWidth) {
            post {
                showWithAnimation()
            }
        } else {
            post {
                hideWithAnimation()
            }
        }
    }

    fun showWithAnimation() {
        // When disabled, hides at once and clears shown, so re-enabling starts from the hidden
        // state.
        if (!enabled) {
            shown = false
            ViewUtils.hide(this)
            return
        }
        // A null windowToken means the view is not attached to a window (for example before the
        // delayed addView), so nothing is animated.
        if (windowToken == null || shown) {
            return
        }
        shown = true
        // Cancelling the hide set keeps both sets from writing translationY and alpha at the same
        // time.
        hideAnimSet?.cancel()
        showAnimSet = AnimManager.create {
            playTogether(
                animate {
                    // Slides up from 20 dp below its resting position to 0 while alpha goes from 0
                    // to 1, both over 150 ms with the same curve, so they finish together.
                    values(floatArrayOf(DimenUtils.dp(20).toFloat(), 0f))
                    duration(150L)
                    interpolator(PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f))
                    onUpdate {
                        translationY = it as Float
                    }
                },
                animate {
                    values(floatArrayOf(0f, 1f))
                    duration(150L)
                    interpolator(PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f))
                    onUpdate {
                        alpha = it as Float
                    }
                }
            )
            onShowEnd = {
                ViewUtils.show(this@QuickBottomComp)
            }
        }
        showAnimSet?.start()
    }

    fun hideWithAnimation() {
        if (!enabled) {
            shown = false
            ViewUtils.hide(this)
            return
        }
        if (windowToken == null || !shown) {
            return
        }
        shown = false
        // Mirror of the show path: cancel any running show set before starting the hide set.
        showAnimSet?.cancel()
        hideAnimSet = AnimManager.create {
            playTogether(
                animate {
                    // Reverse of the show motion: moves from 0 down to 20 dp while alpha falls
                    // from 1 to 0.
                    values(floatArrayOf(0f, DimenUtils.dp(20).toFloat()))
                    duration(150L)
                    interpolator(PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f))
                    onUpdate {
                        translationY = it as Float
                    }
                },
                animate {
                    values(floatArrayOf(1f, 0f))
                    duration(150L)
                    interpolator(PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f))
                    onUpdate {
                        alpha = it as Float
                    }
                }
            )
            // The view is hidden only in this end callback, so it stays visible while it fades.
            onHideEnd = {
                ViewUtils.hide(this@QuickBottomComp)
            }
        }
        hideAnimSet?.start()
    }

    /**
     * Recomputes visibility on every scroll event, so the button follows the list position.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateScrollState()
        }
    }

    fun bindRecyclerView(rv: RecyclerView, chatList: CommonChatListContainer) {
        this.recyclerView = rv
        rv.addOnScrollListener(scrollListener)
        this.chatListContainer = chatList

        setOnClickAction {
            iChatHost?.getViewModelHolder()?.getViewModel()?.getReporter()?.reportClick(mapOf(
                "button_type" to "back_to_bottom"
            ))
            // The flag is one-shot. It is reset before the list refresh, so the next click scrolls
            // normally.
            if (iChatHost?.getViewModelHolder()?.getViewModel()?.refreshOnBackToBottom == true) {
                // 特殊场景跳过滑到底部动画，而是直接刷新整个列表
                iChatHost?.getViewModelHolder()?.getViewModel()?.refreshOnBackToBottom = false
                iChatHost?.getViewModelHolder()?.getViewModel()?.M?.refreshList()
            } else {
                // 普通模式，滑到底部
                iChatHost?.getComponentCache()?.get(AutoScrollComp::class.java.name).run {
                    (this as? AutoScrollComp) ?: run {
                        // On a cache miss, takes the first AutoScrollComp among the host's
                        // components and caches it under its class name, so later clicks skip this
                        // scan. If none exists, no scroll happens.
                        iChatHost?.getComponents()?.find {
                            it is AutoScrollComp
                        }?.run {
                            (this as? AutoScrollComp)?.let {
                                iChatHost?.getComponentCache()?.put(AutoScrollComp::class.java.name, it)
                                it
                            }
                        }
                    }
                }?.scrollToBottom()
            }

            // 延时隐藏回到底部按钮
            this.postDelayed({
                // The hide runs 100 ms after the click, and only if the button is still shown by
                // then.
                if (shown) {
                    hideWithAnimation()
                }
            }, 100)

             // Runs after either the refresh or the scroll branch.
             extraClickListener?.invoke()
        }

        // 添加 quick bottom view
        chatListContainer?.postDelayed({
            (chatListContainer?.parent as? ViewGroup)?.let { parentViewGroup ->
                (parentViewGroup as ViewGroup).findViewWithTag<ViewGroup>(UiUtil.getString(context, 2131820741))?.let {
                    val parentHeight = it.height
                    val params = FrameLayout.LayoutParams(DimenUtils.dp(36), DimenUtils.dp(36)).apply {
                        this.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        // Places the button 12 dp above the chat list's bottom edge. For example,
                        // a 2000 px tagged container and a list bottom at 1700 give a margin of
                        // 300 px + dp(12).
                        bottomMargin = parentHeight - (chatListContainer?.bottom ?: 0) + DimenUtils.dp(12)
                    }
                    it.addView(this, params)
                }
            }
        }, 200)
    }

    fun offsetBottomMargin(offset: Int) {
        // Adds to the current bottom margin, so repeated calls accumulate and a negative offset
        // moves the button down. Without margin params, the base is 0.
        ViewUtils.setMargins(this, bottom = ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + offset)
    }

    /**
     * enable false 时
     * 1. 不响应滑动状态
     * 2. 主动隐藏
     */
    fun setEnable(enable: Boolean = true) {
        // Only stores the flag. Its effect shows on the next show or hide call.
        enabled = enable
    }

    init {
        MethodCollector.i(43722)
        // Starts GONE and becomes visible only through the show animation's end callback.
        visibility = View.GONE
        clipChildren = false
        ViewUtils.setSize(this, DimenUtils.dp(36), DimenUtils.dp(36))
        inflate(context, R.layout.view_quick_bottom, this)
        MethodCollector.o(43722)
    }
}
