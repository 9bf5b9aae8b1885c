/*
 * Header with two tabs, fast (ReasoningTypeOFF) and deep thinking (ReasoningTypeON), that tracks
 * the selected reasoning type and animates each switch. A tab click repaints the tabs through
 * setCurrentModel, reports the choice to the ReasoningTypeListener, then runs
 * playModelChangeAnimation. That slides the MotionLayout and, on the first switch to ON, also
 * plays the left-to-right animation and a diffusion animation centred on the thinking tab. The
 * diffusion lives in an overlay on the Activity's decorView, shared through a view tag.
 * currentReasoningType and switchEnabled gate clicks, and attach and detach resync or pause the
 * animations.
 */
package com.bytedance.edu.tutor.solution.solution_v2.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.getActivityClassName
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.invisible
import com.ixlaren.photo.util.show
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.question.kotlin.ResultPageConfig

class QuestionSearchModelSwitchHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the type chosen by a tab click. When it is null, clicks still switch the header
     * locally.
     */
    private var clickListener: ReasoningTypeListener? = null
    /**
     * Stays null until the first setCurrentModel call. A click on the tab that matches this value
     * is ignored, and onAttachedToWindow treats null as OFF.
     */
    private var currentReasoningType: ReasoningType? = null

    private var modelSwitchBackground: View? = null
    /**
     * Full-window overlay in the decorView that holds diffusion_lottie; other headers in the same
     * Activity may hold the same instance.
     */
    private var clickLottieView: View? = null
    private var diffusionLottieView: TutorLottieAnimationView? = null
    /**
     * Limits the diffusion animation to the first switch to ON in this header's lifetime.
     */
    private var hasPlayedDiffusion = false

    /**
     * When false, both tab clicks are ignored. Every setCurrentModel call sets it back to true.
     */
    private var switchEnabled: Boolean = true

    init {
        // Clipping is turned off so animated children may draw outside this layout's bounds.
        clipChildren = false
        clipToPadding = false
        initViews()
    }

    /**
     * The layout must be inflated first, because setTccInfo and setupSwitchClicks look up views in
     * it. The animator listener keeps only one of two views visible: when the animation starts,
     * the background becomes invisible; when it ends or is cancelled, the animation becomes
     * invisible and the background is shown again.
     */
    fun initViews() {
        val view = View.inflate(context, R.layout.question_search_model_switch_header, this@QuestionSearchModelSwitchHeader)
        modelSwitchBackground = view.findViewById(R.id.search_switch_header_bg)
        findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                ALog.d("QuestionSearchModelSwitchHeader", "Lottie animation started")
                modelSwitchBackground?.invisible()
                findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.show()
            }

            override fun onAnimationEnd(animation: Animator) {
                ALog.d("QuestionSearchModelSwitchHeader", "Lottie animation finished")
                findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.invisible()
                modelSwitchBackground?.show()
            }

            override fun onAnimationCancel(animation: Animator) {
                ALog.d("QuestionSearchModelSwitchHeader", "Lottie animation cancelled")
                findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.invisible()
                modelSwitchBackground?.show()
            }

            override fun onAnimationRepeat(animation: Animator) {
                ALog.d("QuestionSearchModelSwitchHeader", "Lottie animation repeated")
            }

        })
        // setTccInfo is private and is called only here, so the result page config is read once
        // per header.
        setTccInfo(FeedbackCache.getResultPageConfig())
        setupSwitchClicks()
        attachClickLottie()
    }

    // 扩散动画挂在 Activity 的 decorView 上，已存在时复用
    private fun attachClickLottie() {
        context?.findActivity()?.let { activity ->
            ALog.d(TAG, "findActivity ${activity.getActivityClassName()}")
            // The as? cast gives null if the decorView is not a FrameLayout, and then every later
            // decorView?. call does nothing.
            val decorView = activity.window?.decorView as? FrameLayout
            var clickLottie = decorView?.findViewWithTag<View>(TAG_CLICK_LOTTIE)
            clickLottieView = clickLottie
            // The overlay is found by TAG_CLICK_LOTTIE, so the first header in an Activity creates
            // it and later headers reuse it. Only the creating header registers the diffusion
            // listener, which shows the whole overlay while the diffusion plays and makes it
            // invisible afterwards.
            if (clickLottie == null) {
                ALog.d(TAG, "addView-clickLottieLayout")
                clickLottie = View.inflate(context, R.layout.view_layout_click_lottie, null)
                clickLottie.tag = TAG_CLICK_LOTTIE
                clickLottieView = clickLottie
                // The overlay fills the decorView, and updateClickLottieLocation later shifts it
                // with translations so that its centre sits on the thinking tab.
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                decorView?.clipChildren = false
                decorView?.clipToPadding = false
                decorView?.addView(clickLottieView, params)
                clickLottieView?.findViewById<TutorLottieAnimationView>(R.id.diffusion_lottie)?.addAnimatorListener(object: Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        ALog.d(TAG, "diffusion_lottie animation started")
                        clickLottie?.show()
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        ALog.d(TAG, "diffusion_lottie animation finished")
                        clickLottie?.invisible()
                    }
                    override fun onAnimationCancel(animation: Animator) {
                        ALog.d(TAG, "diffusion_lottie animation cancelled")
                        clickLottie?.invisible()
                    }
                    override fun onAnimationRepeat(animation: Animator) {
                        ALog.d(TAG, "diffusion_lottie animation repeated")
                    }
                })
            }
            diffusionLottieView = clickLottieView?.findViewById<TutorLottieAnimationView>(R.id.diffusion_lottie)
            // The overlay starts invisible, whether new or reused. Only the diffusion listener's
            // onAnimationStart shows it again.
            clickLottieView?.invisible()
        }
    }

    /**
     * Both tabs follow the same steps. A click is ignored if that tab's type is already current or
     * switching is disabled. Otherwise the handler calls setCurrentModel with animation, which
     * leaves the MotionLayout to the transition, then notifies the listener, then animates.
     * Because currentReasoningType is updated first, a second click on the same tab does nothing.
     */
    private fun setupSwitchClicks() {
        findViewById<LinearLayout>(R.id.tab_fast_change_lottie)?.let {
            it.setClickListener {
                if (this.currentReasoningType == ReasoningType.ReasoningTypeOFF || !switchEnabled) {
                    return@setClickListener
                }
                setCurrentModel(ReasoningType.ReasoningTypeOFF)
                clickListener?.onReasoningTypeSelected(ReasoningType.ReasoningTypeOFF)
                playModelChangeAnimation(ReasoningType.ReasoningTypeOFF)
            }
        }

        findViewById<ConstraintLayout>(R.id.tab_thinking_change_lottie)?.let {
            it.setClickListener {
                if (this.currentReasoningType == ReasoningType.ReasoningTypeON  || !switchEnabled) {
                    return@setClickListener
                }
                setCurrentModel(ReasoningType.ReasoningTypeON)
                clickListener?.onReasoningTypeSelected(ReasoningType.ReasoningTypeON)
                playModelChangeAnimation(ReasoningType.ReasoningTypeON)
            }
        }
    }

    /**
     * Disabling holds only until the next setCurrentModel call, which always re-enables both tabs.
     */
    fun setSwitchEnable(enable: Boolean) {
        switchEnabled = enable
    }

    /**
     * Re-enables clicks, then repaints only when the type changes; a call with the current type
     * does nothing more. With needAnimation=false, the MotionLayout jumps straight to progress 1
     * for ON or 0 for OFF. With true, the MotionLayout is left where it is, and the click handlers
     * follow up with playModelChangeAnimation.
     */
    fun setCurrentModel(reasonType: ReasoningType, needAnimation: Boolean = true) {
        ALog.d(TAG, "setCurrentModel:$reasonType needAnimation $needAnimation ${findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)}")
        setSwitchEnable(true)
        if (currentReasoningType != reasonType) {

            currentReasoningType = reasonType
            // ON gives the fast label page_text_color_4, the thinking label page_text_color_2 and
            // the _a icon. The else branch, taken for OFF and for any other type, swaps the two
            // colours and uses the _d icon.
            if (reasonType == ReasoningType.ReasoningTypeON) {
                findViewById<TextView>(R.id.tab_fast_change_text)?.setTextColor(
                    ResourcesCompat.getColor(context.resources, R.color.page_text_color_4, null)
                )
                findViewById<TextView>(R.id.tab_thinking_change_text)?.setTextColor(
                    ResourcesCompat.getColor(context.resources, R.color.page_text_color_2, null)
                )
                findViewById<ImageView>(R.id.tab_thinking_change_icon)
                    ?.setImageResource(R.drawable.search_deep_thinking_choose_a)
                modelSwitchBackground?.setBackgroundResource(R.drawable.model_switch_ai_header_bg_thinking)
                // With animation, the left-to-right view is left alone, because its animator
                // listener controls its visibility and the background's.
                if (!needAnimation) {
                    findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.invisible()
                    modelSwitchBackground?.show()
                }
            } else {
                findViewById<TextView>(R.id.tab_fast_change_text)?.setTextColor(
                    ResourcesCompat.getColor(context.resources, R.color.page_text_color_2, null)
                )
                findViewById<TextView>(R.id.tab_thinking_change_text)?.setTextColor(
                    ResourcesCompat.getColor(context.resources, R.color.page_text_color_4, null)
                )
                // OFF always makes the left-to-right animation invisible and shows the background,
                // whether or not animation is requested.
                findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.invisible()
                findViewById<ImageView>(R.id.tab_thinking_change_icon)
                    ?.setImageResource(R.drawable.search_deep_thinking_choose_d)
                modelSwitchBackground?.setBackgroundResource(R.drawable.model_switch_ai_header_bg_fast)
                modelSwitchBackground?.show()
            }

            if (!needAnimation) {
                if (reasonType == ReasoningType.ReasoningTypeON) {
                    findViewById<MotionLayout>(R.id.motion_layout)?.progress = 1f
                } else {
                    findViewById<MotionLayout>(R.id.motion_layout)?.progress = 0f
                }
            }
        }
    }

    /**
     * First moves the MotionLayout toward its end for ON or its start otherwise, then pauses the
     * left-to-right animation. Only the first switch to ON restarts that animation from progress 0
     * together with the diffusion. Later ON switches only run the transition, and a switch to OFF
     * makes the animation invisible.
     */
    fun playModelChangeAnimation(type: ReasoningType) {
        ALog.d(TAG, "doChangeModelAnimation:$type currentModel=${currentReasoningType}")
        if (type == ReasoningType.ReasoningTypeON) {
            findViewById<MotionLayout>(R.id.motion_layout)?.transitionToEnd()
        } else {
            findViewById<MotionLayout>(R.id.motion_layout)?.transitionToStart()
        }
        findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.pauseAnimation()
        if (type == ReasoningType.ReasoningTypeON) {
            if (!hasPlayedDiffusion) {
                startDiffusionAnimation()
                hasPlayedDiffusion = true
            }
        } else {
            findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.invisible()
        }
    }

    /**
     * A null config, or a null or empty deepThinkIcon, hides the icon with gone(); otherwise the
     * icon is shown and loaded. The title falls back to 深度解题 only when the config or its
     * deepThinkTitle is null; an empty title is set as it is.
     */
    private fun setTccInfo(resultPageConfig: ResultPageConfig?) {
        if (resultPageConfig?.deepThinkIcon.isNullOrEmpty()) {
            findViewById<SimpleDrawViewWrapper>(R.id.deep_think_icon)?.gone()
        } else {
            findViewById<SimpleDrawViewWrapper>(R.id.deep_think_icon)?.show()
            findViewById<SimpleDrawViewWrapper>(R.id.deep_think_icon)?.setImageURI(resultPageConfig?.deepThinkIcon)
        }
        findViewById<TextView>(R.id.tab_thinking_change_text)?.let { appCompatTextView ->
            appCompatTextView.text = resultPageConfig?.deepThinkTitle ?: "深度解题"
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    fun setClickListener(listener: ReasoningTypeListener?) {
        this.clickListener = listener
    }

    /**
     * Moves the full-window overlay so that its centre lands on the thinking tab's centre in
     * window coordinates. Example: a tab at (100, 400) with size 200×80 has its centre at (200,
     * 440). With an overlay of 1080×2340, translationX = 200 − 540 = −340 and translationY = 440 −
     * 1170 = −730.
     */
    private fun updateClickLottieLocation() {
        val buttonLocation = IntArray(2)
        findViewById<ConstraintLayout>(R.id.tab_thinking_change_lottie)?.getLocationInWindow(buttonLocation)
        val centerX = buttonLocation[0] + findViewById<ConstraintLayout>(R.id.tab_thinking_change_lottie).width / 2
        val centerY = buttonLocation[1] + findViewById<ConstraintLayout>(R.id.tab_thinking_change_lottie).height / 2
        ALog.d(TAG, "buttonLocation ${buttonLocation.joinToString()}}")
        ALog.d(TAG, "button centerX ${centerX} centerY ${centerY}")
        clickLottieView?.let {
            val transitionX = centerX - it.width / 2
            it.translationX = transitionX.toFloat()
            val transitionY = centerY - it.height / 2
            it.translationY = transitionY.toFloat()
            ALog.d(TAG, "transitionX ${transitionX} transitionY ${transitionY}")
        }

        // The diffusion plays only after the overlay has been moved, so it appears at the tab. The
        // listener registered when the overlay was created makes the overlay visible.
        diffusionLottieView?.playAnimation()
    }

    /**
     * Restarts the left-to-right animation from its first frame, then positions the diffusion
     * overlay and plays it.
     */
    private fun startDiffusionAnimation() {
        // 开始播放扩散动画
        findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.let {
            it.progress = 0f
            it.show()
            it.playAnimation()
        }

        updateClickLottieLocation()
    }

    fun setHeaderVisible(visible: Boolean) {
        // When hidden, the header is set to GONE rather than INVISIBLE, so it gives up its space.
        // Only search_model_choose_header changes; this view's own visibility does not.
        findViewById<View>(R.id.search_model_choose_header)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // 获取当前可见性
    fun isHeaderVisible(): Boolean {
        return findViewById<View>(R.id.search_model_choose_header)?.visibility == View.VISIBLE
    }

    /**
     * Re-attaching snaps the MotionLayout, without animation, to the end that matches
     * currentReasoningType. A null type lands on the start (OFF) side.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ALog.d(TAG, "onAttachedToWindow $this,visible:$visibility")
        if (currentReasoningType == ReasoningType.ReasoningTypeON) {
            findViewById<MotionLayout>(R.id.motion_layout)?.progress = 1f
        } else {
            findViewById<MotionLayout>(R.id.motion_layout)?.progress = 0f
        }
    }

    /**
     * Pauses the left-to-right animation while the view is detached. The shared diffusion overlay
     * is not touched.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ALog.d(TAG, "onDetachedFromWindow $this,visible:$visibility")
        findViewById<TutorLottieAnimationView>(R.id.model_lottie_left2right)?.pauseAnimation()
    }


    /**
     * TAG_CLICK_LOTTIE is the decorView tag every header uses to find the shared overlay.
     */
    companion object {
        private const val TAG = "QuestionSearchModelSwitchHeader"
        private const val TAG_CLICK_LOTTIE = "click_lottie"
    }
}
