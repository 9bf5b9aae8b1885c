/*
 * Shows a solution answer in one of several states chosen by AnswerDisplayType: a loading
 * animation, a "see analysis" label, a retake prompt with a clickable span and icon, or the answer
 * text in the SolutionAnswerStreamWidget. setAnswer records the display type and switches which
 * child views are visible. showStreamingAnswer acts only once setAnswer has set the Loading type,
 * and then swaps the loading panel for the stream widget bound to a task. Child lookups go through
 * findCachedView, which keeps findViewById results by id. The loading animation is cancelled on
 * every setAnswer call and on detach, and stopStreaming unbinds the stream task.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.extensions.setMarginStart
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper.AdaptScene
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

class SolutionAnswerContentWidgetV3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, attrDefStyle: Int = 0) : LinearLayout(context, attrs, attrDefStyle) {
    /**
     * Type from the last setAnswer call. It is null until the first call, so showStreamingAnswer
     * does nothing before then.
     */
    private var displayType: AnswerDisplayType? = null
    /**
     * Last answer passed to fullSetText, so repeated setAnswer calls with the same answer skip
     * re-rendering.
     */
    private var lastAnswer: String? = null
    /**
     * Views found by findCachedView, keyed by id. An id whose lookup returned null is not stored
     * and is looked up again on the next call.
     */
    private val childViews = mutableMapOf<Int, View>()

    init {
        inflate(context, 2131624567, this)
    }

    /**
     * Switches from loading to streaming by stopping the animation, hiding the d5 panel and
     * binding the stream widget to taskId. It is ignored in every other state, for example after a
     * ReShoot answer.
     */
    fun showStreamingAnswer(taskId: String) {
        if (displayType != AnswerDisplayType.AnswerDisplayType_Loading) {
            return
        }
        findCachedView<TutorLottieAnimationView>(R.id.d6).cancelAnimation()
        findCachedView<LinearLayout>(R.id.d5).hide()
        findCachedView<SolutionAnswerStreamWidget>(R.id.d2).show()
        findCachedView<SolutionAnswerStreamWidget>(R.id.d2).bindTask(taskId)
    }

    fun setAnswer(answer: String, displayType: AnswerDisplayType, retakeBlock: () -> Unit, fullSetText: (String) -> Unit) {
        this.displayType = displayType
        stopLoadingAnimation()
        // An empty answer with the Unknown type hides the whole widget. An empty answer with the
        // Success type still shows it.
        if (answer.isEmpty() && displayType == AnswerDisplayType.AnswerDisplayType_Unknown) {
            hide()
            ALog.i("QuestionAnswer", "--- gone!!!")
            return
        }
        show()
        // Loading, SeeAnalysis and ReShoot fill the d5 panel and return early. Any other type that
        // is neither Unknown nor Success shows the panel without changing its children.
        if (displayType != AnswerDisplayType.AnswerDisplayType_Unknown && displayType != AnswerDisplayType.AnswerDisplayType_Success) {
            // 不是正常回答
            findCachedView<LinearLayout>(R.id.d5).show()
            findCachedView<SolutionAnswerStreamWidget>(R.id.d2).hide()
            if (displayType == AnswerDisplayType.AnswerDisplayType_Loading) {
                findCachedView<TutorLottieAnimationView>(R.id.d6).show()
                findCachedView<TutorLottieAnimationView>(R.id.d6).setAnimation("solution_answer_loading/jiazai.json")
                findCachedView<TutorLottieAnimationView>(R.id.d6).playAnimation()
                findCachedView<TextView>(R.id.d4).hide()
                findCachedView<ImageView>(R.id.d3).hide()
                ALog.i("QuestionAnswer", "--- show answer loading.")
            } else if (displayType == AnswerDisplayType.AnswerDisplayType_SeeAnalysis) {
                ALog.i("QuestionAnswer", "--- show see analysis.")
                findCachedView<TextView>(R.id.d4).text = "见解析"
                findCachedView<TextView>(R.id.d4).setTextAppearance(2131951862)
                findCachedView<TextView>(R.id.d4).show()
                findCachedView<TutorLottieAnimationView>(R.id.d6).hide()
                findCachedView<ImageView>(R.id.d3).hide()
            } else if (displayType == AnswerDisplayType.AnswerDisplayType_ReShoot) {
                findCachedView<TextView>(R.id.d4).show()
                ALog.i("QuestionAnswer", "--- show reshoot.")
                val reShootSpannableText = SpannableStringBuilder("无法解答，请重拍").also { text ->
                    text.setSpan(RetakeSpan(retakeBlock), 5, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, 2131100065, null)), 5, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // LinkMovementMethod lets RetakeSpan receive taps. The d3 icon runs the same
                // retakeBlock.
                findCachedView<TextView>(R.id.d4).movementMethod = LinkMovementMethod.getInstance()
                findCachedView<TextView>(R.id.d4).setTextAppearance(2131951862)
                findCachedView<TextView>(R.id.d4).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                findCachedView<TextView>(R.id.d4).text = reShootSpannableText
                findCachedView<TextView>(R.id.d4).setMarginStart(5.dpToPx())
                findCachedView<ImageView>(R.id.d3).show()
                findCachedView<ImageView>(R.id.d3).setDebouncedClickListener { retakeBlock.invoke() }
                findCachedView<ImageView>(R.id.d3).setMarginStart(5.dpToPx())
                findCachedView<TutorLottieAnimationView>(R.id.d6).hide()
            }
            return
        }

        // Only the Unknown and Success types reach this point.
        findCachedView<LinearLayout>(R.id.d5).hide()
        findCachedView<SolutionAnswerStreamWidget>(R.id.d2).show()
        // The answer goes out through the caller's fullSetText and only when it differs from
        // lastAnswer.
        if (answer != lastAnswer) {
            lastAnswer = answer
            fullSetText(answer)
            ALog.i("QuestionAnswer", "--- setText answer: $answer.")
        }
    }

    fun setAnalysisFormat(analysisFormatType: AnalysisFormatType) {
        // Returns without changes when the stream widget has no MarkdownTextView.
        val markdownView = markdownTextView ?: return

        // The new underline style is on only for the Quick and Both formats. The maximum width
        // comes from the pad flag and the photo-search scene.
        val config = CustomMarkdownConfig(
            imgUnit = "dp",
            supportNewUnderlineStyle = analysisFormatType == AnalysisFormatType.AnalysisFormatType_Quick || analysisFormatType == AnalysisFormatType.AnalysisFormatType_Both
        )
        markdownView.setMarkdownConfig(config)
        markdownView.setMarkdownMaxWidth(OrientationAdaptHelper.getAnalysisDisplayWidth(PadAdapter.isPad, AdaptScene.PhotoSearch))
    }

    /**
     * Null when d2 is not found or its rich text view is not a MarkdownTextView.
     */
    val markdownTextView: MarkdownTextView?
        get() = findCachedView<SolutionAnswerStreamWidget?>(R.id.d2)?.getRichTextView() as? MarkdownTextView

    /**
     * Chooses a style by length: null or empty does nothing, length 1 uses the first style, 2 to
     * 20 the second, and 21 or more the third. For example, "A" gets the first and a 30-character
     * answer gets the third.
     */
    fun applyTextAppearance(result: String?) {
        val length = result?.length ?: 0
        if (length <= 0) {
            return
        }
        if (length <= 1) {
            markdownTextView?.setTextAppearance(2131951855)
        } else if (2 <= length && length < 21) {
            markdownTextView?.setTextAppearance(2131951861)
        } else {
            markdownTextView?.setTextAppearance(2131951862)
        }
    }

    /**
     * Writes content straight into the stream widget, bypassing the lastAnswer check in setAnswer.
     */
    internal fun setRichText(content: String) {
        ALog.i("AnswerDebug", "setRichText: $content")
        findCachedView<SolutionAnswerStreamWidget?>(R.id.d2)?.setText(content)
    }

    internal val answerContentView: MarkdownTextView?
        get() = markdownTextView

    private fun stopLoadingAnimation() {
        findCachedView<TutorLottieAnimationView>(R.id.d6).cancelAnimation()
    }

    /**
     * Unbinds the stream widget from its task. showStreamingAnswer binds it again.
     */
    fun stopStreaming() {
        findCachedView<SolutionAnswerStreamWidget>(R.id.d2).unbindTask()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the loading animation when the view leaves its window.
        stopLoadingAnimation()
    }

    /**
     * The cast to T is unchecked, so T must match the real view type for viewId. Callers that may
     * not find the id use a nullable T with safe calls.
     */
    fun <T : View?> findCachedView(viewId: Int): T {
        var view = childViews[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                childViews[viewId] = view
            }
        }
        return view as T
    }

    /**
     * A ClickableSpan that runs the retake callback and draws in the paint's link colour without
     * an underline.
     */
    private class RetakeSpan(private val retakeBlock: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            retakeBlock()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
}
