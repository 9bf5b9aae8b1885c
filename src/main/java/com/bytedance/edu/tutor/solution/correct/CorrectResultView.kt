/*
 * Shows the middle status area of the correction page. It inflates a layout into this FrameLayout,
 * and each updateState call shows or hides the title, subtitle, animation, network-error row and
 * button to match one OverallCorrectState. Child views are looked up once and kept in viewCache,
 * so every method reuses the same view objects. This still holds after applyOrientation moves the
 * status block and button between the vertical and horizontal containers. Callers register
 * callbacks through the two setters; the correct-again callback fires from the button click, and
 * the animation-end callback checks currentState when the animation finishes.
 */
package com.bytedance.edu.tutor.solution.correct

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.legacy.widget.Space

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.abtest.experiments.isOralCalModelEnabled
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPressFeedback
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.addViewSafely
import com.bytedance.edu.tutor.view.detachFromParent
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ixlaren.photo.util.isVisible

/**
 * 批改中、批改完成、没有作答
 *
 */
class CorrectResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Maps a view id to the view first found for it; the key is the id alone, so a lookup made
     * through root in init and one made through this share entries.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Invoked only by a click on correct_again_button while that button is visible; stays null
     * until setOnCorrectAgainListener is called.
     */
    private var correctAgainListener: (() -> Unit)? = null
    /**
     * Called from the animation's end when the state is Finish, or NoAnswer with the
     * oral-calculation experiment on.
     */
    private var lottieAnimEndListener: (() -> Unit)? = null
    /**
     * Starts as null, so the first updateState call is never skipped by the duplicate check,
     * whatever state it passes.
     */
    private var currentState: OverallCorrectState? = null
    /**
     * Last hasCorrection value passed in; together with currentState it decides whether
     * updateState does anything.
     */
    private var hasCorrectedQuestions = false
    /**
     * Read once at construction and false when the service lookup yields null; in the Finish state
     * it swaps the correct-again button for state_space.
     */
    private var bottomSheetDefaultHalf = false

    init {
        bottomSheetDefaultHalf = getService(FeatureLibraService::class)?.correctPageBottomSheetDefaultHalf() ?: false
        // With attachToRoot set to true, inflate returns this view, so root is this FrameLayout.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_correcting_result, this, true)
        root.findViewCached<TutorLottieAnimationView>(R.id.state_lottie)!!.addAnimatorListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                // Parsed as (experiment && NoAnswer) || Finish, so Finish fires the callback
                // whether or not the experiment is on. Correct_Disable and Limit also play the
                // animation once but never fire it.
                if (isOralCalModelEnabled() && currentState == OverallCorrectState.NoAnswer || currentState == OverallCorrectState.Finish) {
                    lottieAnimEndListener?.invoke()
                }
            }
        })
    }

    fun applyOrientation(orientation: OrientationAdaptVM.Orientation) {
        // Both blocks are detached first because a view can belong to only one parent before it is
        // added to the target container.
        val hopeView = findViewCached<LinearLayout>(R.id.state_overall)!!
        hopeView.detachFromParent()

        val btnView = findViewCached<LinearLayout>(R.id.correct_again_layout)!!
        btnView.detachFromParent()

        // Vertical stacks the status block, aligned to the start, above a full-width button; the
        // other orientation overlays them in a FrameLayout, with the block centred and the button
        // pinned to the bottom.
        if (orientation == OrientationAdaptVM.Orientation.Vertical) {
            findViewCached<LinearLayout>(R.id.vertical_layout)!!.addViewSafely(
                hopeView,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.START }
            )

            findViewCached<LinearLayout>(R.id.vertical_layout)!!.addViewSafely(
                btnView,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            )

            // hopeView is this same cached view, so this sets how its own children are aligned,
            // matching the gravity used for the block.
            findViewCached<LinearLayout>(R.id.state_overall)!!.setGravity(Gravity.START)
        } else {
            findViewCached<FrameLayout>(R.id.horizontal_layout)!!.addViewSafely(
                hopeView,
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
            )

            findViewCached<FrameLayout>(R.id.horizontal_layout)!!.addViewSafely(
                btnView,
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM }
            )

            findViewCached<LinearLayout>(R.id.state_overall)!!.setGravity(Gravity.CENTER)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered each time the view is attached. The visibility check keeps a hidden button
        // from triggering the callback.
        findViewCached<TutorButton>(R.id.correct_again_button)?.setClickListener {
            findViewCached<TutorButton>(R.id.correct_again_button)?.takeIf { it.isVisible }
                ?.let { correctAgainListener?.invoke() }
        }
    }

    fun setOnCorrectAgainListener(listener: () -> Unit) {
        correctAgainListener = listener
    }

    fun setOnLottieAnimEndListener(listener: () -> Unit) {
        lottieAnimEndListener = listener
    }

    /**
     * Skips all work when both state and hasCorrection match the previous call, so an
     * answerUpgradedListener passed then is not installed. Branches change only the views they
     * name; anything else keeps what the previous state set.
     */
    fun updateState(state: OverallCorrectState, hasCorrection: Boolean, answerUpgradedListener: (() -> Unit)? = null) {
        // 避免状态重复设置
        if (state == currentState && hasCorrectedQuestions == hasCorrection) return

        currentState = state
        hasCorrectedQuestions = hasCorrection
        when (state) {
            OverallCorrectState.Correcting -> {

                findViewCached<LinearLayout>(R.id.state_overall)?.show()
                findViewCached<LinearLayout>(R.id.net_error_layout)?.hide()
                findViewCached<Space>(R.id.state_space)?.hide()

                findViewCached<TextView>(R.id.state_subtitle)?.setText("点击图片上的题目查看解析")

                // For example, going from Correcting/false to Correcting/true changes only the
                // title; the animation started by the first call keeps looping.
                if (hasCorrection) {
                    findViewCached<TextView>(R.id.state_title)?.setText("先看看改好的题目吧")
                } else {
                    findViewCached<TextView>(R.id.state_title)?.setText("正在努力批改中...")
                    findViewCached<TutorLottieAnimationView>(R.id.state_lottie)?.apply {
                        show()
                        // Frames 0 to 75 repeat endlessly while correcting; every end state plays
                        // frames 75 to 120 once.
                        setMinFrame(0)
                        setMaxFrame(75)
                        setRepeatCount(ValueAnimator.INFINITE)
                        setRepeatMode(ValueAnimator.RESTART)
                        playAnimation()
                    }
                }

            }
            OverallCorrectState.Finish -> {

                findViewCached<LinearLayout>(R.id.state_overall)?.show()
                findViewCached<LinearLayout>(R.id.net_error_layout)?.hide()
            
                findViewCached<TextView>(R.id.state_title)?.setText("批改完成")
                findViewCached<TextView>(R.id.state_subtitle)?.setText("点击图片上的题目查看解析")

                findViewCached<TutorLottieAnimationView>(R.id.state_lottie)?.apply {
                    show()
                    setMinFrame(75)
                    setMaxFrame(120)
                    setRepeatCount(0)
                    playAnimation()
                }
                // When the flag is on, state_space takes the button's place.
                if (bottomSheetDefaultHalf) {
                    findViewCached<Space>(R.id.state_space)?.show()
                    findViewCached<TutorButton>(R.id.correct_again_button)?.hide()
                } else {
                    findViewCached<Space>(R.id.state_space)?.hide()
                    findViewCached<TutorButton>(R.id.correct_again_button)?.show()
                }
            }
            OverallCorrectState.NoAnswer -> {

                findViewCached<LinearLayout>(R.id.state_overall)?.show()
                findViewCached<LinearLayout>(R.id.net_error_layout)?.hide()
                findViewCached<Space>(R.id.state_space)?.hide()

                findViewCached<TextView>(R.id.state_title)?.setText("做完题目再来批改吧")

                findViewCached<TextView>(R.id.state_subtitle)?.setText("每题都值得尝试，作答后批改进步更明显")

                findViewCached<TutorLottieAnimationView>(R.id.state_lottie)?.apply {
                    show()
                    setMinFrame(75)
                    setMaxFrame(120)
                    setRepeatCount(0)
                    playAnimation()
                }
                // 实验命中时隐藏按钮
                if (isOralCalModelEnabled()) {
                    findViewCached<TutorButton>(R.id.correct_again_button)?.hide()
                } else {
                    findViewCached<TutorButton>(R.id.correct_again_button)?.show()
                }
            }
            // Swaps the status block for the error row. The retry text runs the listener from this
            // call at most once per 3000 ms, and the button and animation are left as they were.
            OverallCorrectState.Net_Error -> {
                findViewCached<LinearLayout>(R.id.state_overall)?.hide()
                findViewCached<LinearLayout>(R.id.net_error_layout)?.show()
                findViewCached<Space>(R.id.state_space)?.hide()

                findViewCached<TextView>(R.id.net_error_retry)?.show()
                findViewCached<TextView>(R.id.net_error_retry)?.setPressFeedback()
                findViewCached<TextView>(R.id.net_error_retry)?.setDebouncedClickListener(3000L) {
                    answerUpgradedListener?.invoke()
                }
            }
            OverallCorrectState.Correct_Disable -> {

                findViewCached<LinearLayout>(R.id.state_overall)?.show()
                findViewCached<Space>(R.id.state_space)?.hide()

                findViewCached<TextView>(R.id.state_title)?.setText("暂时无法批改")

                findViewCached<TextView>(R.id.state_subtitle)?.setText("再拍一次试试")

                findViewCached<LinearLayout>(R.id.net_error_layout)?.hide()
                // The retry text is hidden here as well as its row, so it starts hidden when a
                // later Net_Error shows the row again.
                findViewCached<TextView>(R.id.net_error_retry)?.hide()

                findViewCached<TutorLottieAnimationView>(R.id.state_lottie)?.apply {
                    setMinFrame(75)
                    setMaxFrame(120)
                    setRepeatCount(0)
                    show()
                    playAnimation()
                }

                findViewCached<TutorButton>(R.id.correct_again_button)?.show()
            }
            // Same layout as Correct_Disable, except that the button is hidden.
            OverallCorrectState.Limit -> {
                // 缺省态
                findViewCached<LinearLayout>(R.id.state_overall)?.show()
                findViewCached<Space>(R.id.state_space)?.hide()

                findViewCached<TextView>(R.id.state_title)?.setText("今天批改次数已达上限")

                findViewCached<TextView>(R.id.state_subtitle)?.setText("休息一下，明天再来吧")

                findViewCached<LinearLayout>(R.id.net_error_layout)?.hide()
                findViewCached<TextView>(R.id.net_error_retry)?.hide()

                findViewCached<TutorLottieAnimationView>(R.id.state_lottie)?.apply {
                    setMinFrame(75)
                    setMaxFrame(120)
                    setRepeatCount(0)
                    show()
                    playAnimation()
                }

                findViewCached<TutorButton>(R.id.correct_again_button)?.hide()
            }
            OverallCorrectState.SolveRateLimit -> {
                // 缺省态
                findViewCached<LinearLayout>(R.id.state_overall)?.show()
                findViewCached<Space>(R.id.state_space)?.hide()

                findViewCached<TextView>(R.id.state_title)?.text = "太火爆了，请稍后再试"

                findViewCached<TextView>(R.id.state_subtitle)?.text = "休息一下，稍后再来吧"

                findViewCached<LinearLayout>(R.id.net_error_layout)?.hide()
                findViewCached<TextView>(R.id.net_error_retry)?.hide()

                // This is the only state that hides the animation, so no animation-end callback
                // follows.
                findViewCached<TutorLottieAnimationView>(R.id.state_lottie)?.hide()

                findViewCached<TutorButton>(R.id.correct_again_button)?.hide()
            }
            else -> {}
        }
    }

    /**
     * Returns the cached view when present; otherwise it searches the receiver. A found view is
     * stored, and a missing one is not cached, so later calls search again.
     */
    private fun <T: View> View.findViewCached(@IdRes id: Int): T? {
        val c = viewCache[id] as? T
        if (c == null) {
            val v = findViewById<T?>(id)
            if (v != null) {
                viewCache[id] = v
            } else {
                return null
            }
            return v
        }
        return c
    }
}
