/*
 * A floating 36dp "back to bottom" button for a chat list. On each scroll of the attached
 * RecyclerView, it measures how much content lies below the visible area. When that amount exceeds
 * one screen height, it slides and fades in over 150ms; otherwise it slides and fades out.
 * attachRecyclerView, or setupView, which finds the host's CommonChatListContainer, wires up
 * scrolling and clicks, and after 200ms adds the button to a tagged container. Nothing is shown
 * until setEnable(true) is called.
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
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setSize
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog

class QuickBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ChatComponent {
    /**
     * Holds the target state, not the on-screen state. It flips when an animation starts, so
     * repeated show or hide requests during scrolling don't restart the animation.
     */
    @JvmField
    var isShown: Boolean = false
    private var iChatHost: ChatHost? = null
    private var eventDispatcher: EventDispatcher? = null

    /**
     * checkNotNull throws IllegalStateException if setIChatHost has not run yet. The button's own
     * code reads iChatHost null-safely instead.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "QuickBottomView has no chat host yet" }

    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }

    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "QuickBottomView has no event dispatcher yet" }

    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }
    private var chatListContainer: ViewGroup? = null
    private var recyclerView: RecyclerView? = null
    var extraClickListener: (() -> Unit)? = null
    private var showAnimator: AnimatorSetGroup? = null
    private var hideAnimator: AnimatorSetGroup? = null
    /**
     * Starts false, so show and hide requests only force the button hidden until setEnable is
     * called.
     */
    private var enabled: Boolean = false

    // The button is shown once more than this much content lies below the visible area
    private val scrollThreshold: Int
    private val scrollListener: RecyclerView.OnScrollListener

    init {
        MethodCollector.i(5739)
        // Starts GONE; the show animation's onStart makes it visible.
        visibility = View.GONE
        clipChildren = false
        setSize(UiUtils.dp(36), UiUtils.dp(36))
        inflate(context, 2131624089, this)
        // Measured in pixels at construction. For example, on a 2400px-tall screen, more than
        // 2400px of content must remain below the visible area.
        scrollThreshold = ScreenUtils.getScreenHeight(context)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateQuickBottom()
            }
        }
        MethodCollector.o(5739)
    }

    /**
     * Remaining content is range minus extent minus offset. For example, range 10000, extent 2000
     * and offset 5000 give 3000, which is above 2400, so the button shows. With no RecyclerView
     * attached, all three values are 0 and the button hides. Posting defers the change out of the
     * scroll callback.
     */
    fun updateQuickBottom() {
        val computeVerticalScrollExtent = recyclerView?.computeVerticalScrollExtent() ?: 0
        val computeVerticalScrollOffset = recyclerView?.computeVerticalScrollOffset() ?: 0
        val computeVerticalScrollRange = recyclerView?.computeVerticalScrollRange() ?: 0
        val scrollable = computeVerticalScrollRange - computeVerticalScrollExtent - computeVerticalScrollOffset
        ALog.d("QuickBottom", " scrollable: $scrollable, offset: $computeVerticalScrollOffset range: $computeVerticalScrollRange")
        if (scrollable > scrollThreshold) {
            post { showQuickBottom() }
        } else {
            post { hideQuickBottom() }
        }
    }

    /**
     * Does nothing while detached from a window or already shown.
     */
    fun showQuickBottom() {
        if (!enabled) {
            isShown = false
            hide()
            return
        }
        ALog.d("QuickBottom", "setQuickBottomVisible $isShown")
        if (windowToken != null && !isShown) {
            isShown = true
            // Stops a running hide so the two animations don't both write translationY and alpha.
            hideAnimator?.cancel()
            showAnimator = animSet {
                playTogether(
                    anim {
                        // Rises from 20dp below its resting spot to 0 while alpha goes from 0 to
                        // 1.
                        values(*floatArrayOf(UiUtils.dp(20).toFloat(), 0.0f))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottomView.translationY = it as Float }
                    },
                    anim {
                        values(*floatArrayOf(0.0f, 1.0f))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottomView.alpha = it as Float }
                    }
                )
                // Made visible at the start so the first frames of the fade can be seen.
                onStart = { this@QuickBottomView.show() }
            }
            showAnimator?.start()
        }
    }

    fun hideQuickBottom() {
        if (!enabled) {
            isShown = false
            hide()
            return
        }
        ALog.d("QuickBottom", "setQuickBottomGone $isShown")
        if (windowToken != null && isShown) {
            isShown = false
            showAnimator?.cancel()
            // Mirrors the show animation: it drops 20dp and fades to 0.
            hideAnimator = animSet {
                playTogether(
                    anim {
                        values(*floatArrayOf(0.0f, UiUtils.dp(20).toFloat()))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottomView.translationY = it as Float }
                    },
                    anim {
                        values(*floatArrayOf(1.0f, 0.0f))
                        duration(150L)
                        interpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f))
                        onUpdate { this@QuickBottomView.alpha = it as Float }
                    }
                )
                // Hidden only once the fade has finished, so the view stays visible while it
                // moves.
                onEnd = { this@QuickBottomView.hide() }
            }
            hideAnimator?.start()
        }
    }

    fun attachRecyclerView(recyclerView: RecyclerView, chatListContainer: CommonChatListContainer) {
        this.recyclerView = recyclerView
        // The listener is added without checking for an earlier one, so each call to attach adds
        // another scroll callback.
        recyclerView.addOnScrollListener(scrollListener)
        this.chatListContainer = chatListContainer
        ViewUtils.onClick(this) {
            // Records the button type on the conversation callback before either branch runs.
            iChatHost?.chatHostProxy?.getViewModel()?.getConversationCallback()?.setCustomParams(mapOf("button_type" to "back_to_bottom"))
            // While history is loading, a click stops the loading and calls e() on the history
            // request instead of scrolling.
            if (iChatHost?.chatHostProxy?.getViewModel()?.isLoading == true) {
                iChatHost?.chatHostProxy?.getViewModel()?.isLoading = false
                iChatHost?.chatHostProxy?.getViewModel()?.historyRequest?.e()
            } else {
                // Look up the card list component, caching it by class name
                val host = iChatHost
                // Checks componentMap first. On a miss, it takes the first CardListComponent in
                // components and stores it under the class name for later clicks.
                val cardListComponent: CardListComponent? = if (host != null) {
                    host.componentMap[CardListComponent::class.java.name] as? CardListComponent
                        ?: host.components.firstOrNull { it is CardListComponent }?.also {
                            host.componentMap[CardListComponent::class.java.name] = it
                        } as? CardListComponent
                } else {
                    null
                }
                cardListComponent?.scrollRVToBottom()
            }
            // Hides after 100ms in case the scroll to the bottom produces no onScrolled callback.
            postDelayed({
                if (isShown) {
                    hideQuickBottom()
                }
            }, 100L)
            extraClickListener?.invoke()
        }
        // The 200ms delay lets the chat list and the tagged container finish layout, so their
        // heights and bottoms are real values.
        this.chatListContainer?.postDelayed({
            val parent = this.chatListContainer?.parent as? ViewGroup
            if (parent != null) {
                val container: ViewGroup? = parent.findViewWithTag(ScreenUtils.getString(context, 2131886286))
                if (container != null) {
                    val height = container.height
                    val layoutParams = FrameLayout.LayoutParams(UiUtils.dp(36), UiUtils.dp(36))
                    layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    // Places the button 12dp above the chat list's bottom edge. For example, a
                    // container height of 2000 and a chat list bottom of 1800 give 200px plus
                    // 12dp.
                    layoutParams.bottomMargin = height - (this.chatListContainer?.bottom ?: 0) + UiUtils.dp(12)
                    container.addView(this, layoutParams)
                }
            }
        }, 200L)
    }

    fun setBottomMargin(margin: Int) {
        // Uses the same 200ms delay as the placement in attachRecyclerView, so the margin is added
        // to the one set there. Each call adds to the current margin rather than replacing it.
        chatListContainer?.postDelayed({
            val params = layoutParams as? ViewGroup.MarginLayoutParams
            setMargins(bottom = (params?.bottomMargin ?: 0) + margin)
        }, 200L)
    }

    /** Attaches the button to the host's chat list, as attachRecyclerView does. */
    fun setupView() {
        (iChatHost?.components?.firstOrNull { it is CommonChatListContainer } as? CommonChatListContainer)?.let { attachRecyclerView(it.recyclerView, it) }
    }

    /**
     * With no argument this enables the button. The new value takes effect on the next show or
     * hide request.
     */
    fun setEnable(enable: Boolean = true) {
        enabled = enable
    }
}
