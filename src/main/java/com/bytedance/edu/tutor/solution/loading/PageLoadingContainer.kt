/*
 * A FrameLayout that overlays the solution page with a skeleton loader, an error view, or nothing.
 * Callers configure it with initType and then drive it through updateLoadingStatus, which matches
 * the status by identity (or by type for MessageStatus) and swaps views inside contentContainer.
 * The skeleton widget and error view are created lazily and reused, and each is removed before
 * being re-added so the same view is not added twice. showCorrectingAnimation and
 * hideCorrectingAnimation add and remove a looping Lottie banner at the top; every error branch
 * hides it, and the fade-out branch hides it in the callback passed to fadeOutView.
 */
package com.bytedance.edu.tutor.solution.loading

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.SkeletonLoadingWidget
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.solution.SolutionLogger
import com.bytedance.edu.tutor.solution.fadeOutView
import com.bytedance.edu.tutor.solution.showView
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.detachFromParent
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType

class PageLoadingContainer @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attr, defStyleAttr) {
    /**
     * Created on the first Loading status and reused for later ones; null until then.
     */
    var skeletonWidget: SkeletonLoadingWidget? = null
    /**
     * Read only when the skeleton is first built, so it must be set before the first Loading
     * status; null falls back to 22dp.
     */
    var skeletonContentPaddingTop: Int? = null
    /**
     * Reused across error statuses; cleared when the container fades out, so the next error builds
     * a fresh view.
     */
    private var emptyView: TutorBaseEmptyView? = null
    /**
     * Holds the banner added by showCorrectingAnimation; hideCorrectingAnimation detaches it but
     * leaves this field set.
     */
    private var correctingView: View? = null
    /**
     * Passed to the skeleton only at construction, so changing them after the first Loading status
     * does not affect the existing widget.
     */
    private var isCompact = false
    private var isAnimated = false
    /**
     * Selects the button label, the limit title and the error-view weight; defaults to
     * SingleQuestion.
     */
    var searchType: DetectionType? = DetectionType.SingleQuestion
    /**
     * Bound in init to clContent from the inflated layout; all swapped views live inside it.
     */
    var contentContainer: FrameLayout?
    /** Told of each status passed to updateLoadingStatus; a host that does not listen sets it to null. */
    var stateListener: ((LoadingStatus2) -> Unit)? = null

    init {
        // attachToRoot is true, so clContent becomes a descendant and can be looked up right
        // after.
        LayoutInflater.from(context).inflate(R.layout.solution_page_loading_container, this, true)
        // 背景色
        setBackground(ResourcesCompat.getDrawable(context.resources, R.drawable.bg_00000_00000, null))
        contentContainer = findViewById(R.id.clContent)
    }

    /**
     * Stores settings read later by updateLoadingStatus and showErrorView; call it before the
     * first Loading status because the skeleton captures isCompact and isAnimated when it is
     * built.
     */
    fun initType(searchType: DetectionType?, isCompact: Boolean, isAnimated: Boolean) {
        ALog.e("PageLoadingContainer", "initType:" + isCompact)
        this.searchType = searchType
        this.isCompact = isCompact
        this.isAnimated = isAnimated
    }

    /**
     * Notifies the listener first, then branches. Statuses with no branch of their own, such as
     * Answered or Content, fall through to the fade-out. action becomes the retry callback of the
     * error view.
     */
    fun updateLoadingStatus(status: LoadingStatus2, action: (() -> Unit)? = null) {
        stateListener?.invoke(status)
        // Button label for the two question error views; an unmatched or null searchType gives an
        // empty label.
        val foundType = when (searchType) {
            DetectionType.SingleQuestion -> "再拍一题"
            DetectionType.Correct -> "再批一页"
            DetectionType.MultiQuestion -> "再拍一页"
            else -> ""
        }
        Logger2.debug(
            "TabLoadingContainer",
            "[updateLoadingStatus] status=$status searchType=$searchType"
        )
        // showView makes the container visible again after an earlier fade-out; the error view is
        // only hidden here, not removed.
        if (status == Loading) {
            showView()
            emptyView?.hide()
            if (skeletonWidget == null) {
                skeletonWidget =
                    SkeletonLoadingWidget(
                        context,
                        isCompact = isCompact,
                        isAnimated = isAnimated
                    )
                skeletonWidget?.setContentPaddingTop(skeletonContentPaddingTop ?: 22.dpToPx())
            }
            // Removing first keeps re-entry harmless, because addView throws for a child that
            // already has a parent; -1, -1 means MATCH_PARENT in both directions.
            contentContainer?.removeView(skeletonWidget)
            contentContainer?.addView(skeletonWidget, -1, -1)
            skeletonWidget?.showLoading()
        } else if (status == NoSolution) {
            skeletonWidget?.hideLoading()
            contentContainer?.removeView(skeletonWidget)
            hideCorrectingAnimation()
            showErrorView("这道题我暂时不会做", "", foundType, R.drawable.solution_image_exception, action)
        } else if (status == UnknownQuestion || status == NotQuestion) {
            skeletonWidget?.hideLoading()
            contentContainer?.removeView(skeletonWidget)
            hideCorrectingAnimation()
            showErrorView("这好像不是一道题目哦", "拍一道题目试试吧", foundType, R.drawable.solution_image_exception, action)
        } else if (status == LimitReached) {
            skeletonWidget?.hideLoading()
            contentContainer?.removeView(skeletonWidget)
            hideCorrectingAnimation()
            showErrorView(
                if (searchType == DetectionType.Correct) "今天批改次数已达上限" else "今天解题次数已达上限",
                "休息一下，明天再来吧", "", R.drawable.solution_image_exception, action
            )
        } else if (status == Busy) {
            skeletonWidget?.hideLoading()
            contentContainer?.removeView(skeletonWidget)
            hideCorrectingAnimation()
            showErrorView("太火爆了，请稍后再试", "", "", R.drawable.solution_image_exception, action)
        } else if (status == Retry) {
            skeletonWidget?.hideLoading()
            contentContainer?.removeView(skeletonWidget)
            hideCorrectingAnimation()
            showErrorView("我遇到了一些小问题", "", "重试", R.drawable.solution_image_exception, action)
        } else if (status is MessageStatus) {
            skeletonWidget?.hideLoading()
            contentContainer?.removeView(skeletonWidget)
            hideCorrectingAnimation()
            showErrorView(status.title, status.detail, "", R.drawable.solution_image_msg_status, null)
            // Never null at this point, because showErrorView has just created the view if it was
            // missing.
            emptyView?.let {
                it.net_error_title_text?.setTextAppearance(R.style.Text_H3_Bold)
                it.net_error_title_text?.setTextColor(
                    ResourcesCompat.getColor(
                        it.resources,
                        com.edu.tutor.guix.R.color.font_level3,
                        null
                    )
                )
                it.net_error_detail_text?.setTextAppearance(R.style.Text_P2)
                it.net_error_detail_text?.setLineSpacing(UiUtils.dpToPxFloat(10), 1f)
                it.net_error_detail_text?.setTextColor(
                    ResourcesCompat.getColor(
                        it.resources,
                        com.edu.tutor.guix.R.color.font_level2,
                        null
                    )
                )
                it.net_error_detail_text?.setMargins(top = 12.dpToPx())
            }
        } else {
            // 淡出 skeleton 动画
            if (visibility == View.VISIBLE) {
                val staleEmptyView = emptyView
                fadeOutView {
                    contentContainer?.removeView(skeletonWidget)
                    contentContainer?.removeView(staleEmptyView)
                    skeletonWidget?.hideLoading()
                    hideCorrectingAnimation()
                }
                // Cleared immediately rather than in the callback, so an error arriving during the
                // fade builds a new view instead of reusing the one being removed.
                emptyView = null
            }
        }
        SolutionLogger.logMessage("TabLoadingContainer", "status:$status")
    }

    /**
     * Creates the error view once, then reconfigures its state, icon, texts and retry on every
     * call; a null action becomes a no-op lambda.
     */
    private fun showErrorView(title: String, detailTip: String, buttonTxt: String, iconId: Int, action: (() -> Unit)?,) {
        if (emptyView == null) {
            emptyView = TutorBaseEmptyView(context)
        }
        emptyView?.let {
            // SimilarQuestion gets weight 5; every other type gets 2.
            it.setViewLayoutWeight(if (searchType == DetectionType.SimilarQuestion) 5f else 2f)
            it.background = ResourcesCompat.getDrawable(it.context.resources, R.drawable.bg_empty_view, null)
            it.updateStatus(LoadResult.ERROR_NO_LOADING, retry = action ?: {})
            it.setupDetailText(detailTip)
            it.setCustomEmptyImageIcon(src = iconId)
            // 文案
            it.setupTitleText(title)
            it.setupButtonText(buttonTxt)

            it.show()
        }

        // Remove-then-add, so repeated errors reuse one attached view.
        contentContainer?.removeView(emptyView)
        contentContainer?.addView(emptyView, -1, -1)
    }

    /**
     * Pushes the skeleton content down by the banner height plus 12dp above and below, giving 12 +
     * 34 + 12 = 58dp. Any previous banner is hidden first, so repeated calls leave one banner. If
     * contentContainer is null, only the padding changes.
     */
    fun showCorrectingAnimation() {
        val paddingTop = 34
        skeletonWidget?.setContentPaddingTop(12.dpToPx() + paddingTop.dpToPx() + 12.dpToPx())
        hideCorrectingAnimation()
        contentContainer?.let {
            correctingView = LayoutInflater.from(context).inflate(R.layout.solution_correcting_view, it, false)
            // 初始化lottie
            correctingView?.findViewById<TutorLottieAnimationView>(R.id.lottieCorrect)?.apply {
                // Loops frames 0 to 75 until hideCorrectingAnimation cancels it.
                setMinFrame(0)
                setMaxFrame(75)
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                playAnimation()
            }

            // Full width and 34dp tall, pinned to the top with a 20dp left margin and a 10dp top
            // margin.
            it.addView(correctingView, FrameLayout.LayoutParams(-1, paddingTop.dpToPx()).apply {
                this.gravity = Gravity.TOP
                this.leftMargin = 20.dpToPx()
                this.topMargin = 10.dpToPx()
            })
        }
    }

    /**
     * Does nothing if no banner was ever shown; because the field stays set, repeat calls simply
     * cancel and detach the same view again.
     */
    fun hideCorrectingAnimation() {
        correctingView?.let {
            it.findViewById<TutorLottieAnimationView>(R.id.lottieCorrect)?.cancelAnimation()
            it.detachFromParent()
        }
    }
}
