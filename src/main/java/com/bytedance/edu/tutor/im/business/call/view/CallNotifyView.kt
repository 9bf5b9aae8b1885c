/*
 * Shows a call notification banner that slides down and fades in, hides itself after five seconds,
 * and lets the user rate the call with like or dislike or dismiss it by swiping up.
 * setVisible(true) clears the previous choice, rebuilds the feedback model from
 * CommonFeedbackConfig, starts the show animation and starts the auto-hide timer. Only the first
 * like or dislike tap in each showing counts. After 300 ms the banner hides. A like then shows a
 * toast, while a dislike opens a CommonFeedbackDialog built from the prepared model. Each path
 * then calls its listener with selectedLabels, and taps inside the dialog are forwarded to
 * feedbackListener together with those labels.
 */
package com.bytedance.edu.tutor.im.business.call.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.feedback.CommonFeedbackConfig
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.CommonFeedbackItemEntity
import com.bytedance.edu.tutor.feedback.CommonFeedbackModel
import com.bytedance.edu.tutor.feedback.LabelSelectMode
import com.bytedance.edu.tutor.feedback.LabelStyle
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.feedback.TutorStarItem
import com.bytedance.edu.tutor.log.ALogHelper
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.style.resString
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

class CallNotifyView : RelativeLayout {
    /**
     * Five-second auto-hide countdown. A like or dislike tap and hide() cancel it, so it cannot
     * hide the banner again later.
     */
    private var hideTimer: CountDownTimer? = null
    var animatorSet: AnimatorSet? = null
    private var likeListener: ((List<EvaluateLabel>) -> Unit)? = null
    private var dislikeListener: ((List<EvaluateLabel>) -> Unit)? = null
    var feedbackListener: ((type: CommonFeedbackDialog.TapElementType, text: String,
        feedback: List<EvaluateLabel>, label: List<EvaluateLabel>, starList: List<TutorStarItem>?)
        -> Unit)? = null

    /**
     * 40 dp in pixels. It is both the slide-down distance and the amount taken off the status bar
     * height for the top padding.
     */
    val translationDistance = 40.dpToPx()

    /**
     * Makes sure only the first like or dislike tap in a showing counts. Only setVisible(true)
     * clears it.
     */
    private var actionTaken: Boolean = false
    private var touchStartY: Float = 0f
    /**
     * Upward movement in raw pixels between touch-down and touch-up that dismisses the banner. The
     * value is not converted from dp.
     */
    private val swipeThreshold = 10

    private var feedbackModel: CommonFeedbackModel? = null
    /**
     * Holds the level-1 labels found by handleFeedbackData. Every listener receives this same list
     * object, not a copy, and the next showing clears and refills it.
     */
    var selectedLabels: MutableList<EvaluateLabel> = mutableListOf()
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs,
        defStyle) {
        LayoutInflater.from(context).inflate(R.layout.im_call_notify_view, this)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        TutorLogger.debug(TAG, "UiUtil.getStatusBarHeight(context)=$statusBarHeight")
        // The padding plus the 40 dp slide should leave the content below the status bar. For
        // example, a 24 px status bar and a 105 px distance give -81, which the next line clamps
        // to 0.
        val barHeight = ScreenUtils.getStatusBarHeight(context) - translationDistance
        TutorLogger.debug(TAG, "barHeight=${barHeight}")
        val topSpace = if (barHeight < 0) 0 else barHeight
        setPaddings(top = topSpace)

        setupTouchListener()

        bindClickListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.call_notify_view_icon_like_container).setClickListener {
            onLikeClicked()
        }

        findViewById<RelativeLayout>(R.id.call_notify_view_icon_dislike_container).setClickListener {
            onDislikeClicked()
        }
    }

    fun onLikeClicked() {
        // Ignores repeated taps, and a dislike after a like, until the next setVisible(true).
        if (actionTaken) return
        actionTaken = true

        val likeIcon = findViewById<AppCompatImageView>(R.id.like_icon)
        likeIcon.isSelected = true
        // Stops the auto-hide so it cannot fire during the 300 ms delay.
        hideTimer?.cancel()

        // Keeps the selected icon visible for 300 ms before the banner hides and the listener
        // runs.
        postDelayed({
            dispatchLike()
        }, 300)
    }

    private fun dispatchLike() {
        ViewUtils.hide(this)
        ToastManager.show(resString(R.string.im_call_start_feedback_tip))

        likeListener?.invoke(selectedLabels)
    }

    fun onDislikeClicked() {
        if (actionTaken) return
        actionTaken = true

        val dislikeIcon = findViewById<AppCompatImageView>(R.id.dislike_icon)
        dislikeIcon.isSelected = true
        hideTimer?.cancel()

        postDelayed({
            dispatchDislike()
        }, 300)
    }

    private fun dispatchDislike() {
        ViewUtils.hide(this)
        // Opens the dialog before the dislike listener is called.
        showFeedback()

        dislikeListener?.invoke(selectedLabels)
    }

    private fun showFeedback() {
        TutorLogger.debug(TAG, "showFeedback")
        // The model is replaced only when the config returns one, so a model from an earlier
        // showing may be reused. With no model at all, no dialog appears.
        if (feedbackModel != null) {
            TutorLogger.debug(TAG, "showFeedback show")
            CommonFeedbackDialog.Builder(context)
                .setLabelStyle(LabelStyle.LABEL_NORMAL)
                .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT)
                .setSelectMode(LabelSelectMode.MULTI_NO_LIMIT)
                .setMaxLengthWithToast(200, "已达到字数上限")
                .setData(feedbackModel!!)
                .setHintText("请留下你的问题或建议")
                .setOnSubmit { _, _, _ ->
                    ToastManager.show(resString(R.string.im_call_start_feedback_tip))
                    ALogHelper.uploadLog("feedback")
                }
                .setOnDismiss { _, _, _ -> }
                .setOnTap { type, feedback, labels, list ->
                    feedbackListener?.invoke(type, feedback, selectedLabels, labels, list)
                }
                .build()
                .show()
        }
    }

    /**
     * Does not stop a running show animation. setVisible(false) calls cancelAnimation first for
     * that.
     */
    fun hide() {
        hideTimer?.cancel()
        ViewUtils.hide(this)
    }

    fun cancelAnimation() {
        animatorSet?.cancel()
    }

    fun setNotifyText(text: String) {
        findViewById<TextView>(R.id.notify_text).text = text
    }

    private fun setupTouchListener() {
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    val upY = event.y
                    // A positive difference means the finger moved up. For example, down at 80 and
                    // up at 65 gives 15, which is above 10 and hides the banner. Move events are
                    // ignored.
                    if (touchStartY - upY > swipeThreshold) {
                        hideWithAnimation()
                    }
                }
            }
            // Returns true, so the banner consumes every touch that reaches it.
            true
        }
    }

    /**
     * Fades alpha from 1 to 0 over 200 ms and calls hide() once the value reaches 0. The view
     * stays at alpha 0 until showWithAnimation fades it back in. If AsyncRunner reports an error,
     * the banner is hidden at once.
     */
    private fun hideWithAnimation() {
        AsyncRunner.runAsync(block = {
            val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
                duration = 200
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    val alphaValue = animation.animatedValue as Float
                    if (alphaValue <= 0f) {
                        hide()
                    }
                }
            }
            alphaAnimator.start()
        }, onError = {
            TutorLogger.error(TAG, "hideViewWithAnimation error=${it.message}")
            hide()
        })
    }

    fun setVisible(visible: Boolean) {
        TutorLogger.debug(TAG, "setVisible visible=$visible")
        // When the banner is already showing, the timer, choice state and labels are left as they
        // are.
        if (visible && visibility == View.VISIBLE) {
            //已经显示时直接返回
            return
        }

        if (visible) {
            ViewUtils.show(this)
            actionTaken = false
            findViewById<AppCompatImageView>(R.id.like_icon).isSelected = false
            findViewById<AppCompatImageView>(R.id.dislike_icon).isSelected = false
            handleFeedbackData()
            showWithAnimation()
            startAutoHideTimer()
        } else {
            // Stops the show animation, then cancels the timer and hides the banner.
            cancelAnimation()
            hide()
        }
    }

    private fun handleFeedbackData() {
        TutorLogger.debug(TAG, "handleFeedbackData")
        // When the config returns null, neither selectedLabels nor feedbackModel changes.
        CommonFeedbackConfig.getRealTimeCallFeedbackModel()?.also {
            selectedLabels.clear()
            feedbackModel = CommonFeedbackModel(
                title = it.title,
                subTitle = it.subTitle,
                entities = it.entities.map { item ->
                    CommonFeedbackItemEntity(
                        title = item.title,
                        feedbackNodeId = item.feedbackNodeId,
                        commonLabels = item.commonLabels.filter {
                            // The filter has a side effect. Level-1 labels are moved into
                            // selectedLabels and removed from the labels the dialog shows. For
                            // example, labels at levels 1, 2 and 1 put two into selectedLabels and
                            // leave one in the dialog.
                            if (it.level == 1) {
                                selectedLabels.add(it)
                            }
                            it.level != 1 // 过滤掉默认选中的
                        }.toList(),
                        selectedIds = item.selectedIds,
                        style = item.style
                    )
                }.toList(),
                feedbackId = it.feedbackId
            )
        }
    }

    private fun startAutoHideTimer() {
        hideTimer?.cancel()
        // Runs 5000 ms with a 1000 ms tick, and onTick does nothing. When it finishes, it stops
        // the animation and hides the banner directly.
        hideTimer = (object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                cancelAnimation()
                ViewUtils.hide(this@CallNotifyView)
            }
        }).start()
    }

    private fun showWithAnimation() {
        AsyncRunner.runAsync(block = {
            val translateYAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, translationDistance.toFloat())
            val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F)
            animatorSet = AnimatorSet().apply {
                duration = 200
                interpolator = DecelerateInterpolator()
                playTogether(translateYAnimator, alphaAnimator)
                start()
            }
        }, onError = {
            TutorLogger.debug(TAG, "showViewWithAnimation error=${it.message}")
        })
    }

    fun setClickLike(clickLike: (List<EvaluateLabel>) -> Unit) {
        // Replaces any earlier like callback. Only one callback is kept.
        likeListener = clickLike
    }

    fun setClickDislike(clickDislike: (List<EvaluateLabel>) -> Unit) {
        dislikeListener = clickDislike
    }

    fun setClickFeedback(clickFeedback: (type: CommonFeedbackDialog.TapElementType,
                                        text: String,
                                        feedback: List<EvaluateLabel>,
                                        label: List<EvaluateLabel>,
                                        starList: List<TutorStarItem>?)
    -> Unit) {
        feedbackListener = clickFeedback
    }

    companion object {
        private const val TAG = "CallNotifyView"
    }
}
