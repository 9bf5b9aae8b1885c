/*
 * Renders the header of a deep-thinking card: a looping Lottie icon plus a compress arrow in the
 * compact states, and a title text plus an expand/compress arrow in the opened states. Two pieces
 * of state drive it: the streaming state picks the title text, and the UI state picks which views
 * are shown, with every stream update re-applying the current UI state. Two cross-fade animations
 * (a one-way collapse and a reversible expand/compress switch) move between the two groups of
 * views, snapping to final visibilities when they end or are cancelled. Child views are found once
 * through a per-id cache.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.animation.AnimatorSetBuilders
import com.bytedance.edu.tutor.animation.BaseAnimation
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setDelayedClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ss.android.agilelogger.ALog

class DeepThinkHeader : ConstraintLayout {

    /**
     * Lookups by view id that returned a view; ids whose lookup returned null are not stored, so
     * they are searched again on each call.
     */
    private val cachedViews = mutableMapOf<Int, View>()
    /**
     * Starts at INIT; set only by updateByStreamState and read by the switch animation's end and
     * cancel checks.
     */
    private var streamState: ThinkStreamingState = ThinkStreamingState.INIT
    /**
     * Starts at COMPRESS, so the first updateByStreamState call applies the compact layout unless
     * updateByUIState has already been called.
     */
    private var uiState: ThinkUIState = ThinkUIState.COMPRESS

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates into this layout, so the ids looked up below are children of this view.
        inflate(context, R.layout.layout_deep_think_header, this)
        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.apply {
            this.setAnimation("thinkTitle.json")
            // The icon loops until a COLLAPSE or EXPAND update cancels it; INIT and COMPRESS
            // restart it only when it is not already running.
            repeatCount = ValueAnimator.INFINITE
        }
        // The listener is installed once here; setClickListener only swaps the callback it calls.
        installClickListener()
    }

    /**
     * There is no single-argument constructor, so this view is created from layout XML or with an
     * explicit attribute set.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Updates the title text for the stream state, then re-applies the stored UI state so
     * visibilities stay in step with the text.
     */
    fun updateByStreamState(state: ThinkStreamingState) {
        ALog.d(TAG, "DeepThinkHeader updateByStreamState: $state")
        this.streamState = state;
        when (state) {
            // INIT and STREAMING show the same title, built fresh on each call.
            ThinkStreamingState.INIT -> {
                (findCachedView(R.id.tv_deep_think) as? TextView)?.text =
                    createThinkingTitle()
            }
            ThinkStreamingState.STREAMING -> {
                (findCachedView(R.id.tv_deep_think) as? TextView)?.text =
                    createThinkingTitle()
            }
            // Only the finished state replaces the title with plain, unstyled text.
            ThinkStreamingState.FINISH -> {
                (findCachedView(R.id.tv_deep_think) as? TextView)?.text = "已完成思考"
            }

            else -> {}
        }
        // Reuses the stored state; it does not change uiState.
        updateByUIState(this.uiState)
    }

    /**
     * Builds the in-progress title with characters at index 2 and 3 (end index 4 is exclusive)
     * drawn in black at alpha 0xB3, roughly 70% opacity.
     */
    private fun createThinkingTitle(): SpannableString{
        val text = "深度思考中..."
        val spannable = SpannableString(text)
        val greyColor = ForegroundColorSpan(Color.parseColor("#B3000000"))
        spannable.setSpan(greyColor, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Sets each child's visibility for the state without animating; the two compact states keep
     * the icon looping, the two opened states stop it and show the title.
     */
    fun updateByUIState(state: ThinkUIState) {
        uiState = state
        ALog.d(TAG, "DeepThinkHeader updateByUIState: $state, streamState: ${this.streamState}")
        when (state) {
            // Same as COMPRESS except the compress arrow is GONE rather than visible.
            ThinkUIState.INIT -> {
                (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.let {
                    if (!it.isAnimating) {
                        it.playAnimation()
                    }
                    it.show()
                }
                (findCachedView(R.id.tv_deep_think) as? TextView)?.hide()
                (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.hide()
                (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.visibility= GONE
            }

            ThinkUIState.COMPRESS -> {
                (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.let {
                    if (!it.isAnimating) {
                        it.playAnimation()
                    }
                    it.show()
                }
                (findCachedView(R.id.tv_deep_think) as? TextView)?.hide()
                (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.hide()
                (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.visibility= VISIBLE
            }

            // The COLLAPSE and EXPAND branches differ only in the drawable set on the expand arrow
            // before it is shown.
            ThinkUIState.COLLAPSE -> {
                (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.let {
                    if (it.isAnimating) {
                        it.cancelAnimation()
                    }
                    it.hide()
                }
                (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.hide()
                (findCachedView(R.id.tv_deep_think) as? TextView)?.show()
                (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.setImageResource(R.drawable.ic_deep_think_compress)
                (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.show()
            }

            ThinkUIState.EXPAND -> {
                (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.let {
                    if (it.isAnimating) {
                        it.cancelAnimation()
                    }
                    it.hide()
                }
                (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.hide()
                (findCachedView(R.id.tv_deep_think) as? TextView)?.show()
                (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.setImageResource(R.drawable.ic_deep_think_expand)
                (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.show()
            }

        }
    }

    /**
     * Read at click time, so it may be set or replaced at any point after construction; while
     * null, clicks do nothing.
     */
    private var clickListener: (() -> Unit)? = null
    fun setClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    private fun installClickListener() {
        // The 500 ms value is passed to setDelayedClickListener, which owns the timing; the whole
        // header is the click target.
        this.setDelayedClickListener(delayMillis = 500) {
            clickListener?.invoke()
        }
    }

    /**
     * Built once by playCollapseAnimation and kept for reuse until onDetachedFromWindow clears it.
     */
    private var enterAnimator: BaseAnimation? = null
    /**
     * Holds only the latest animateExpand group; cancelSwitchAnimation clears it.
     */
    private var switchAnimator: BaseAnimation? = null

    /**
     * Cross-fades from the compact views to the opened views, then settles in the COLLAPSE state
     * through the group's end or cancel handler.
     */
    fun playCollapseAnimation() {
        // Cancelling a running group leads to its onCancel handler, which applies COLLAPSE before
        // start() replays the same group.
        if (enterAnimator?.getAnimator()?.isRunning == true) {
            enterAnimator?.cancel()
        }
        // The collapse animation is built once and reused afterwards
        if (enterAnimator == null) {
            enterAnimator = AnimatorSetBuilders.createGroup {
                // Both value animations run together: the first fades the compact views out, the
                // second fades the title and arrow in.
                playWith(addValueAnimation {
                    setDuration(200)
                    setValues(0f, 1f)
                    // Eases the 200 ms fade-out; the fraction still runs from 0 to 1.
                    setInterpolator(PathInterpolator(0.32f, 0.94f, .6f, 1f))
                    // Alpha is 1 minus the fraction, so a fraction of 0.25 gives alpha 0.75; a
                    // value that is not a Float counts as 0, giving full opacity.
                    updateListener = { fraction ->
                        val currentFraction = (fraction as? Float) ?: 0f
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha =
                            1 - currentFraction
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha =
                            1 - currentFraction
                    }
                    onStart = {
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha = 1f
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.show()
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha = 1f
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.show()
                    }
                    // Hides first, then restores alpha to 1, so the next time these views are
                    // shown they are not left transparent.
                    onEnd = {
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.hide()
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha = 1f
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.hide()
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha = 1f
                    }
                    onCancel = {
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.hide()
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha = 1f
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.hide()
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha = 1f
                    }
                }, addValueAnimation {
                    setDuration2(300)
                    setValues(0f, 1f)
                    // Alpha follows the fraction directly, so the title and arrow go from 0 to
                    // fully opaque.
                    updateListener = { fraction ->
                        val currentFraction = (fraction as? Float) ?: 0f
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha = currentFraction
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha = currentFraction
                    }
                    onStart = {
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha = 0f
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.show()
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha = 0f
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.show()
                    }
                    // End and cancel both leave the opened views fully visible, so an interrupted
                    // fade never leaves them half transparent.
                    onEnd = {
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha = 1f
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.show()
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha = 1f
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.show()
                    }
                    onCancel = {
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha = 1f
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.show()
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha = 1f
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.show()
                    }
                })
                setDuration2(300)
                // Applying COLLAPSE also sets uiState, stops the icon animation and gives the
                // arrow its compress drawable.
                onEnd = { updateByUIState(ThinkUIState.COLLAPSE) }
                onCancel = { updateByUIState(ThinkUIState.COLLAPSE) }
            }
        }
        enterAnimator?.start()
    }


    /**
     * Runs a 150 ms cross-fade between the compact views and the opened views; toExpand picks the
     * direction, and a new group is built on each call.
     */
    fun animateExpand(toExpand: Boolean) {
        // Stops the previous switch first, so its cancel handler runs before this group's start
        // handler sets alphas.
        cancelSwitchAnimation()
        AnimatorSetBuilders.createGroup {
            addValueAnimation {
                setDuration(150)
                setValues(0f, 1f)
                // Reverses the fraction when compressing: with toExpand false and a fraction of
                // 0.3, innerFraction is 0.7, so the title and expand arrow are at 0.7 while the
                // compress arrow and icon are at 0.3.
                updateListener = { fraction ->
                    val currentFraction = (fraction as? Float) ?: 0f
                    val innerFraction = if (toExpand) currentFraction else (1f - currentFraction)
                    (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha = innerFraction
                    (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha = innerFraction
                    ALog.i(TAG, "switch anim action value:$currentFraction, ui state:$uiState, stream state:$streamState")
                    (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha = 1 - innerFraction
                    (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha = 1 - innerFraction
                }
                // Sets each view's alpha to its value at fraction 0 and shows all four views, so
                // both groups stay visible during the fade.
                onStart = {
                    ALog.i(TAG, "switch anim start, ui state:$uiState, stream state:$streamState")
                    (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha =
                        if (toExpand) {
                            0f
                        } else {
                            1f
                        }
                    (findCachedView(R.id.tv_deep_think) as? TextView)?.show()
                    (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha =
                        if (toExpand) {
                            0f
                        } else {
                            1f
                        }
                    (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.setImageResource(if (toExpand) R.drawable.ic_deep_think_expand else R.drawable.ic_deep_think_compress)
                    (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.show()
                    (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha =
                        if (toExpand) {
                            1f
                        } else {
                            0f
                        }
                    (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.show()
                    (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha =
                        if (toExpand) {
                            1f
                        } else {
                            0f
                        }
                    (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.show()
                }
                // Snaps to final visibilities only if the UI state read now still fits the
                // direction: COMPRESS when expanding, or EXPAND while streaming when compressing;
                // otherwise all four views stay visible at their last animated alphas.
                onEnd = {
                    ALog.i(TAG, "switch anim end, ui state:$uiState, stream state:$streamState")
                    if ((uiState == ThinkUIState.COMPRESS && toExpand)
                        || (!toExpand && uiState == ThinkUIState.EXPAND && streamState == ThinkStreamingState.STREAMING)
                    ) {
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha = if (toExpand) 1f else 0f
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.visibility = if (toExpand) VISIBLE else GONE
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha = if (toExpand) 1f else 0f
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.visibility = if (toExpand) VISIBLE else GONE
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha = if (toExpand) 0f else 1f
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.visibility = if (toExpand) GONE else VISIBLE
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha = if (toExpand) 0f else 1f
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.visibility = if (toExpand) GONE else VISIBLE
                    }
                }
                // Same snap rule as onEnd, so a cancelled switch reaches the same final layout as
                // a finished one.
                onCancel = {
                    ALog.i(TAG, "switch anim cancel1, ui state:$uiState, stream state:$streamState")
                    if ((uiState == ThinkUIState.COMPRESS && toExpand)
                        || (!toExpand && uiState == ThinkUIState.EXPAND && streamState == ThinkStreamingState.STREAMING)
                    ) {
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.alpha = if (toExpand) 1f else 0f
                        (findCachedView(R.id.tv_deep_think) as? TextView)?.visibility = if (toExpand) VISIBLE else GONE
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.alpha = if (toExpand) 1f else 0f
                        (findCachedView(R.id.iv_expand_arrow) as? ImageView)?.visibility = if (toExpand) VISIBLE else GONE
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.alpha = if (toExpand) 0f else 1f
                        (findCachedView(R.id.iv_compress_arrow) as? ImageView)?.visibility = if (toExpand) GONE else VISIBLE
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.alpha = if (toExpand) 0f else 1f
                        (findCachedView(R.id.iv_header_icon) as? TutorLottieAnimationView)?.visibility = if (toExpand) GONE else VISIBLE
                    }
                }
            }
        }.apply {
            start()
            // Stored after starting, so a later call or detach can cancel this group.
            switchAnimator = this
        }
    }

    /**
     * Cancels only a running switch group, whose cancel handler may then apply the final layout;
     * the reference is cleared in every case.
     */
    fun cancelSwitchAnimation() {
        if (switchAnimator?.getAnimator()?.isRunning == true) {
            ALog.i(TAG, "switch anim cancel2, ui state:$uiState, stream state:$streamState")
            switchAnimator?.cancel()
        }
        switchAnimator = null
    }

    /**
     * Stops both animations before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        // A cancelled collapse group runs its onCancel handler, which applies COLLAPSE while
        // detaching.
        if (enterAnimator?.getAnimator()?.isRunning == true) {
            enterAnimator?.cancel()
        }
        // Dropping the reference makes the next playCollapseAnimation build a new group.
        enterAnimator = null
        cancelSwitchAnimation()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TAG = "DeepThinkHeader"
    }

    /**
     * Returns the cached view for the id, or looks it up in this view's children and caches it if
     * found; returns null when the id matches no child.
     */
    fun findCachedView(id: Int): View? {
        val existView = cachedViews[id]
        if (existView == null) {
            val foundView = this.findViewById<View?>(id)
            if (foundView != null) {
                cachedViews[id] = foundView
                return foundView
            }
        }
        return existView
    }
}
