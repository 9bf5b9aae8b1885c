/*
 * Shows a panel summarising one correction run and switches its texts, visibility, Lottie clip and
 * retry button to match an OverallCorrectState passed to updateState. The layout is inflated once,
 * and views are looked up through a per-instance id cache so that repeated state changes don't
 * search the tree again. The current state is shared with the Lottie end listener, which reports
 * the end of an animation to the host only while the state is Finish. A feature switch, read once
 * at construction, decides whether Finish shows a bottom spacer or the retry button. The retry
 * button's click is forwarded only while the button is visible.
 */
package com.bytedance.edu.tutor.solution.correct

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.legacy.widget.Space

import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.tools.fadeIn
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.view.dismissAfter
import com.bytedance.news.common.service.manager.ext.ServiceLocator
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import androidx.core.view.isVisible

class CorrectOverallView @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first updateState call, so that the first call always runs; the animation end
     * listener also reads it.
     */
    private var state: OverallCorrectState? = null
    /**
     * Maps a view id to the view found for it, filled lazily by findCachedView.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var lottieAnimEndListener : (()-> Unit)? = null
    private var correctAgainListener: (() -> Unit)? = null
    /**
     * Together with state, this forms the key for skipping repeated updates; in Correcting it
     * picks the title and whether the loading clip plays.
     */
    private var hasImproved = false
    /**
     * Read only once, so a change to the feature switch after construction does not affect this
     * view.
     */
    private var bottomSheetDefaultHalf = false

    init {
        // Falls back to false when the feature service is not available.
        bottomSheetDefaultHalf = ServiceLocator.getService(FeatureLibraService::class)?.correctPageBottomSheetDefaultHalf() ?: false
        LayoutInflater.from(context).inflate(R.layout.layout_correct_width, this, true)
        val lottieView = findCachedView<TutorLottieAnimationView>(R.id.overall_lottie_view)
        // Registered once for the life of the view; animation ends that happen in any state other
        // than Finish are dropped here.
        lottieView!!.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (state == OverallCorrectState.Finish) {
                    lottieAnimEndListener?.invoke()
                }
            }
        })
    }


    /**
     * The click listener is set again on every attach, replacing the earlier one rather than
     * stacking with it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val callBtn = findCachedView<TutorButton>(R.id.overall_call_btn)
        callBtn?.setClickListener {
            val callBtn2 = findCachedView<TutorButton>(R.id.overall_call_btn)
            // The visibility is read again at click time, so a button hidden by Limit or by the
            // half-sheet Finish layout can't trigger a retry.
            if (callBtn2?.isVisible == true) {
                correctAgainListener?.invoke()
            }
        }
    }

    /**
     * 重新拍摄按钮监听
     */
    fun setOnCorrectAgainListener(listener : ()-> Unit) {
        correctAgainListener = listener
    }

    fun setOnLottieAnimEndListener(listener : ()-> Unit) {
        lottieAnimEndListener = listener
    }


    /**
     * Applies newState to the views and remembers it with imPro; animEndCallback is used only by
     * Net_Error, after its toast is dismissed.
     */
    fun updateState(newState: OverallCorrectState, imPro: Boolean, animEndCallback : (()-> Unit)?) {
        // A repeat of the same pair is ignored, so the clip is not restarted. For example,
        // Correcting with false, called twice, keeps the first loop running.
        if (state == newState && hasImproved == imPro) {
            return
        }
        state = newState
        hasImproved = imPro
        // Any state without a branch leaves the views unchanged, although state and hasImproved
        // were already stored.
        when (state) {
            OverallCorrectState.Correct_Disable -> {
                findCachedView<LinearLayout>(R.id.overall_correct_root_container)?.visible()
                findCachedView<Space>(R.id.overall_bottom_space)?.gone()
                findCachedView<TextView>(R.id.overall_title)?.text = "暂时无法批改"
                findCachedView<TextView>(R.id.overall_subtitle)?.text = "再拍一次试试"
                findCachedView<LinearLayout>(R.id.overall_call_ling_layout)?.gone()
                findCachedView<TextView>(R.id.overall_correctToast)?.gone()
                (findCachedView<TutorLottieAnimationView>(R.id.overall_lottie_view))?.let {
                    // Frames 75 to 120 play once; the same clip is used by NoAnswer, Limit and
                    // Finish, and in Finish its end reaches lottieAnimEndListener.
                    it.setMinFrame(75)
                    it.setMaxFrame(120)
                    it.setRepeatCount(0)
                    it.playAnimation()
                }
                findCachedView<TutorButton>(R.id.overall_call_btn)?.visible()
            }
            OverallCorrectState.Correcting -> {
                findCachedView<LinearLayout>(R.id.overall_correct_root_container)?.visible()
                findCachedView<LinearLayout>(R.id.overall_call_ling_layout)?.gone()
                findCachedView<Space>(R.id.overall_bottom_space)?.gone()
                findCachedView<TextView>(R.id.overall_subtitle)?.text = "点击图片上的题目查看解析"
                // When hasImproved is true, only the title changes and the clip is left as it was.
                if (hasImproved) {
                    findCachedView<TextView>(R.id.overall_title)?.text = "先看看改好的题目吧"
                } else {
                    findCachedView<TextView>(R.id.overall_title)?.text = "正在努力批改中..."
                    (findCachedView<TutorLottieAnimationView>(R.id.overall_lottie_view))?.let {
                        // Frames 0 to 75 loop from the start without end until another state sets
                        // a new range and repeat count.
                        it.setMinFrame(0)
                        it.setMaxFrame(75)
                        it.setRepeatCount(ValueAnimator.INFINITE)
                        it.setRepeatMode(ValueAnimator.RESTART)
                        it.playAnimation()
                    }
                }
            }
            OverallCorrectState.NoAnswer -> {
                findCachedView<LinearLayout>(R.id.overall_correct_root_container)?.visible()
                findCachedView<LinearLayout>(R.id.overall_call_ling_layout)?.gone()
                findCachedView<Space>(R.id.overall_bottom_space)?.gone()
                findCachedView<TextView>(R.id.overall_title)?.text = "做完题目再来批改吧"
                findCachedView<TextView>(R.id.overall_subtitle)?.text = "每题都值得尝试，作答后批改进步更明显"
                (findCachedView<TutorLottieAnimationView>(R.id.overall_lottie_view))?.let {
                    it.setMinFrame(75)
                    it.setMaxFrame(120)
                    it.setRepeatCount(0)
                    it.playAnimation()
                }
                findCachedView<TutorButton>(R.id.overall_call_btn)?.visible()
            }
            OverallCorrectState.Limit -> {
                findCachedView<LinearLayout>(R.id.overall_correct_root_container)?.visible()
                findCachedView<Space>(R.id.overall_bottom_space)?.gone()
                findCachedView<TextView>(R.id.overall_title)?.text = "今天批改次数已达上限"
                findCachedView<TextView>(R.id.overall_subtitle)?.text = "休息一下，明天再来吧"
                findCachedView<LinearLayout>(R.id.overall_call_ling_layout)?.gone()
                findCachedView<TextView>(R.id.overall_correctToast)?.gone()
                (findCachedView<TutorLottieAnimationView>(R.id.overall_lottie_view))?.let {
                    it.setMinFrame(75)
                    it.setMaxFrame(120)
                    it.setRepeatCount(0)
                    it.playAnimation()
                }
                // Limit is one of the branches that hides the retry button, so the click check
                // blocks retries.
                findCachedView<TutorButton>(R.id.overall_call_btn)?.gone()
            }
            OverallCorrectState.Net_Error -> {
                // This branch hides the whole summary container and shows only the call layout and
                // the toast.
                findCachedView<LinearLayout>(R.id.overall_correct_root_container)?.gone()
                findCachedView<LinearLayout>(R.id.overall_call_ling_layout)?.visible()
                findCachedView<Space>(R.id.overall_bottom_space)?.gone()
                findCachedView<TextView>(R.id.overall_correctToast)?.fadeIn()
                // The callback runs after the 3000 ms dismissal of the toast, not at once.
                findCachedView<TextView>(R.id.overall_correctToast)?.dismissAfter(3000L) {
                    animEndCallback?.invoke()
                }
            }
            OverallCorrectState.Finish -> {
                findCachedView<LinearLayout>(R.id.overall_correct_root_container)?.visible()
                findCachedView<LinearLayout>(R.id.overall_call_ling_layout)?.gone()
                findCachedView<TextView>(R.id.overall_title)?.text = "批改完成"
                findCachedView<TextView>(R.id.overall_subtitle)?.text = "点击图片上的题目查看解析"
                (findCachedView<TutorLottieAnimationView>(R.id.overall_lottie_view))?.let {
                    it.setMinFrame(75)
                    it.setMaxFrame(120)
                    it.setRepeatCount(0)
                    it.playAnimation()
                }
                // With the half-height default, a spacer takes the place of the retry button;
                // otherwise the spacer is hidden and the button is shown.
                if (bottomSheetDefaultHalf) {
                    findCachedView<Space>(R.id.overall_bottom_space)?.visible()
                    findCachedView<TutorButton>(R.id.overall_call_btn)?.gone()
                } else {
                    findCachedView<Space>(R.id.overall_bottom_space)?.gone()
                    findCachedView<TutorButton>(R.id.overall_call_btn)?.visible()
                }

            }
            else -> return
        }
    }
    /**
     * On a cache miss, it searches the children and stores the view only when one was found, so a
     * missing id is searched again on every call.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache[id] as? T ?: findViewById<T>(id)?.also { viewCache[id] = it }
    }
}
