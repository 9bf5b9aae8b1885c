/*
 * Shows a solution answer area that switches between rendered answer text and a loading or hint
 * area, driven by the display type passed to showAnswer. Each call to showAnswer records that
 * type, cancels any running Lottie animation, and then sets the visibility and content of the
 * child views. Every child lookup goes through findCachedView, which fills viewCache lazily by
 * view id. configureMarkdown and updateContentStyle tune the rich-text child separately from
 * showAnswer. Detaching from the window also cancels the animation.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.edu.ev.latex.android.markdown.CustomMarkdownConfig
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

import hippo.message.ai_tutor_im.message.kotlin.AnswerDisplayType

class SolutionAnswerContentWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout into this LinearLayout in the constructor, so the child ids looked up
     * below exist before any method runs.
     */
    init {
        LinearLayout.inflate(context, R.layout.item_solution_answer_content_layout, this)
    }

    /**
     * Last type passed to showAnswer. It is null until the first call and is read only to skip a
     * repeated Loading call.
     */
    private var displayType: AnswerDisplayType? = null
    private val viewCache = mutableMapOf<Int, View>()

    fun showAnswer(
        answer: String,
        displayType: AnswerDisplayType,
        canRetake: Boolean,
        retakeBlock: () -> Unit
    ) {
        // 已经是Loading状态时不重复刷新
        if (displayType == AnswerDisplayType.Loading && this.displayType == displayType) return

        // This is stored before the hide check below. A later Loading call therefore still runs
        // after an empty Unknown call has hidden the widget.
        this.displayType = displayType

        // 停止动画
        stopLoadingAnimation()

        // Only empty text with Unknown hides the whole widget. Unknown with text falls through and
        // shows that text.
        if (answer.isEmpty() && displayType == AnswerDisplayType.Unknown) {
            hide(this)
            return
        }

        show(this)

        // Other types show the loading layout. A type that matches none of the branches below
        // leaves the hint children as a previous call set them.
        if (displayType == AnswerDisplayType.Unknown
            || displayType == AnswerDisplayType.NoNeedGen
            || displayType == AnswerDisplayType.Normal
        ) {
            hide(findCachedView<LinearLayout>(R.id.answerLoadingLayout)!!)
            show(findCachedView<CardRichTextWidget>(R.id.answerContentView)!!)
            findCachedView<CardRichTextWidget>(R.id.answerContentView)!!.setLatexText(answer)
        } else {
            show(findCachedView<LinearLayout>(R.id.answerLoadingLayout)!!)
            hide(findCachedView<CardRichTextWidget>(R.id.answerContentView)!!)

            // Loading is the only state that shows the animation. stopLoadingAnimation ran just
            // above, so the animation starts again from its asset.
            if (displayType == AnswerDisplayType.Loading) {
                show(findCachedView<TutorLottieAnimationView>(R.id.answerLoadingView)!!)
                findCachedView<TutorLottieAnimationView>(R.id.answerLoadingView)!!.setAnimation("solution_answer_loading/jiazai.json")
                findCachedView<TutorLottieAnimationView>(R.id.answerLoadingView)!!.playAnimation()
                hide(findCachedView<TextView>(R.id.answerHintTextView)!!)
                hide(findCachedView<ImageView>(R.id.answerHintArrowView)!!)
            } else if (displayType == AnswerDisplayType.SeeAnalysis || (!canRetake && displayType == AnswerDisplayType.NeedReShoot)) {
                findCachedView<TextView>(R.id.answerHintTextView)!!.text = "见解析"
                findCachedView<TextView>(R.id.answerHintTextView)!!.setTextAppearance(R.style.TutorFontBody4)
                show(findCachedView<TextView>(R.id.answerHintTextView)!!)
                hide(findCachedView<TutorLottieAnimationView>(R.id.answerLoadingView)!!)
                hide(findCachedView<ImageView>(R.id.answerHintArrowView)!!)
            } else if (displayType == AnswerDisplayType.NeedReShoot) {
                show(findCachedView<TextView>(R.id.answerHintTextView)!!)

                val retakeText = "无法解答，请重拍"
                val retakeSpan = SpannableStringBuilder(retakeText)
                // The text is 8 characters, so the range 5 to 8 covers its last three characters.
                // The click span and the colour span below cover the same range.
                retakeSpan.setSpan(RetakeClickSpan(retakeBlock), 5, retakeSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                retakeSpan.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.top_color_5, null)), 5, retakeSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A ClickableSpan receives taps only when the TextView has LinkMovementMethod.
                findCachedView<TextView>(R.id.answerHintTextView)!!.movementMethod = LinkMovementMethod.getInstance()
                findCachedView<TextView>(R.id.answerHintTextView)!!.setTextAppearance(R.style.TutorFontBody4)
                // This runs after setTextAppearance, so the 17dip size overrides the size set by
                // the style.
                findCachedView<TextView>(R.id.answerHintTextView)!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
                findCachedView<TextView>(R.id.answerHintTextView)!!.text = retakeSpan
                findCachedView<TextView>(R.id.answerHintTextView)!!.setMargins(5.dpToPx())

                show(findCachedView<ImageView>(R.id.answerHintArrowView)!!)
                // The arrow runs the same retakeBlock as the text span, through a debounced
                // listener.
                findCachedView<ImageView>(R.id.answerHintArrowView)!!.setDebouncedClickListener {
                    retakeBlock()
                }
                findCachedView<ImageView>(R.id.answerHintArrowView)!!.setMargins(5.dpToPx())
                hide(findCachedView<TutorLottieAnimationView>(R.id.answerLoadingView)!!)
            }
        }
    }

    /**
     * Returns without change if the target view is not a MarkdownTextView. Otherwise it caps the
     * markdown width at the screen width minus 40dp converted to pixels.
     */
    fun configureMarkdown() {
        val markdownView = findCachedView<CardRichTextWidget>(R.id.answerContentView)!!.getTargetTextView() as? MarkdownTextView ?: return
        val config = CustomMarkdownConfig(imgUnit = "dp")
        markdownView.setMarkdownConfig(config)
        markdownView.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(markdownView.context) - 40.dpToPx())
    }

    /**
     * Picks a style by length. Null, empty or one character gets the single-line style, 2 to 20
     * gets Body2, and anything longer gets Body4, so a 25-character answer uses Body4.
     */
    fun updateContentStyle(content: String?) {
        val count = content?.length ?: 0
        when (count) {
            0, 1 -> {
                findCachedView<CardRichTextWidget>(R.id.answerContentView)!!.setContentStyle(R.style.Tutor_TextAppearance_SingleLineBody1_Theme)
            }
            in 2..20 -> {
                findCachedView<CardRichTextWidget>(R.id.answerContentView)!!.setContentStyle(R.style.TutorFontBody2)
            }
            else -> {
                findCachedView<CardRichTextWidget>(R.id.answerContentView)!!.setContentStyle(R.style.TutorFontBody4)
            }
        }
    }

    internal val answerContentView: CardRichTextWidget?
        get() = findCachedView<CardRichTextWidget>(R.id.answerContentView)

    /**
     * The `!!` throws a NullPointerException if the content view is not found, whereas
     * answerContentView returns null.
     */
    internal val answerTextView: TextView?
        get() = findCachedView<CardRichTextWidget>(R.id.answerContentView)!!.getTextView()

    /**
     * Runs at the start of each showAnswer call and on detach.
     */
    private fun stopLoadingAnimation() {
        findCachedView<TutorLottieAnimationView>(R.id.answerLoadingView)!!.cancelAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoadingAnimation()
    }

    private class RetakeClickSpan(private val retakeBlock: () -> Unit) : ClickableSpan() {
        override fun onClick(view: View) {
            retakeBlock()
        }

        /**
         * Takes the paint's link colour and removes the underline. The ForegroundColorSpan on the
         * same range also sets the colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    // 缓存 findViewById 的结果，避免重复查找
    fun <T : View> findCachedView(id: Int): T? {
        // A cache hit is returned directly. A miss falls back to findViewById and stores only a
        // non-null result, so ids not found are looked up again on the next call.
        return viewCache[id] as? T ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        } as? T
    }
}
