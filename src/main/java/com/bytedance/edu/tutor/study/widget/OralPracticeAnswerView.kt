/*
 * Shows one answer slot: it inflates a layout whose question view draws the answer blocks and
 * whose animation view plays a result animation. A single Paint is created here and handed to the
 * question view as its default paint, so later typeface changes on it take effect on the next
 * measure and draw. setAnswerType picks background, height and font. setAnswer fills in the
 * content. startAnswerAnimation runs the feedback sequence and, after a wrong answer, restores the
 * look of the current type.
 */
package com.bytedance.edu.tutor.study.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.study.R
import com.bytedance.edu.tutor.study.databinding.ViewOralPracticeMainAnswerBinding
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import com.bytedance.edu.tutor.study.util.awaitAnimationEnd
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.awaitAnimationEnd
import com.edu.tutor.guix.style.UiUtils
import kotlinx.coroutines.delay

class OralPracticeAnswerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding: ViewOralPracticeMainAnswerBinding
    private var answerType = 0
    /**
     * Shared with binding.questionView.defaultPaint; only its typeface is changed afterwards, so
     * the question view always measures and draws with the current font.
     */
    private val paint: Paint
    val viewCache = mutableMapOf<Int, View>()

    init {
        paint = Paint().apply {
            color = Color.BLACK
            textSize = UiUtils.dpToPxFloat(40)
            strokeWidth = UiUtils.dpToPxFloat(2.5)
        }
        LayoutInflater.from(context).inflate(R.layout.view_oral_practice_main_answer, this)
        binding = ViewOralPracticeMainAnswerBinding.bind(this)
        binding.questionView.defaultPaint = paint
    }

    /**
     * Type 1 gets the text-field background, a 68dp height and the number font; any other value
     * gets the choice background, 66dp and the multi font. updateLayoutParams casts the current
     * layoutParams, so the view must already have them. The value is kept in answerType for
     * setAnswer and startAnswerAnimation.
     */
    fun setAnswerType(type: Int) {
        answerType = type
        if (type == 1) {
            setBackgroundResource(R.drawable.study_oral_textfield_answer_background)
            updateLayoutParams { height = UiUtils.dpToPx(68) }
            paint.typeface = ResourcesCompat.getFont(context, R.font.orale_number_font)
        } else {
            setBackgroundResource(R.drawable.study_oral_practice_choice_background)
            updateLayoutParams { height = UiUtils.dpToPx(66) }
            paint.typeface = ResourcesCompat.getFont(context, R.font.oral_multi_font)
        }
    }

    /**
     * A null list shows a single "?" block. The number font is used for a lone "?" text block or
     * for type 1, and everything else uses the multi font. The font is set on the shared paint
     * before setQuestion, so the question view measures with the new typeface.
     */
    fun setAnswer(list: List<OralTextBlock>?) {
        if (list != null) {
            if (list.size == 1 && (list.lastOrNull() as? OralTextBlock.TextContent2)?.content == "?") {
                paint.typeface = ResourcesCompat.getFont(context, R.font.orale_number_font)
            } else if (answerType == 1) {
                paint.typeface = ResourcesCompat.getFont(context, R.font.orale_number_font)
            } else {
                paint.typeface = ResourcesCompat.getFont(context, R.font.oral_multi_font)
            }
            binding.questionView.setQuestion(list)
        } else {
            paint.typeface = ResourcesCompat.getFont(context, R.font.orale_number_font)
            binding.questionView.setQuestion(listOf(OralTextBlock.TextContent2("?")))
        }
    }

    /**
     * Suspends until the whole sequence ends. An incorrect answer first gets the wrong-answer
     * background. The question then shrinks from 110% to 100% around its centre over 150 ms,
     * followed by a 150 ms pause. Next the right or error animation asset plays to its end, there
     * is another 150 ms pause, and the animation view is stopped and hidden.
     */
    suspend fun startAnswerAnimation(correct: Boolean) {
        if (!correct) {
            if (answerType == 1) {
                setBackgroundResource(R.drawable.study_oral_textfield_wrong_answer_background)
            } else {
                setBackgroundResource(R.drawable.study_oral_practice_choice_wrong_background)
            }
        }

        val scaleUpAnim =
            ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                .apply {
                    duration = 150
                }
        binding.questionView.awaitAnimationEnd(scaleUpAnim)
        delay(150L)

        binding.animationView.show()
        val animationPath = if (correct) "oral_practice/right.json" else "oral_practice/error.json"
        binding.animationView.setAnimation(animationPath)
        binding.animationView.awaitAnimationEnd()

        delay(150)
        binding.animationView.cancelAnimation()
        binding.animationView.hide()

        // Reapplying the current type restores the normal background. It also resets height and
        // typeface, so a font chosen by setAnswer for a lone "?" is replaced by the type's font.
        if (!correct) {
            setAnswerType(answerType)
        }
    }
}
