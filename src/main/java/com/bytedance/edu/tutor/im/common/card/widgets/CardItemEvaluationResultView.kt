/*
 * Shows the result row of a spoken-answer evaluation: a pronunciation score, an optional grammar
 * rating, a loading Lottie that can replace the scores, and a toggle arrow that rotates. The score
 * setters record their values in fields. updateResultBackground reads those fields and the current
 * visibility of the Lottie and the grammar container, so it should run after the setters and
 * visibility changes it depends on. showLoadingLottie hides the scores and loops the configured
 * animation, and resetResultArea undoes that and recomputes the background.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.tools.click
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

class CardItemEvaluationResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    companion object

    @set:JvmName("updateLottieConfig")
    private var lottieConfig = "qiPaoJiaZai.json"

    // 动画持续时间(ms)
    private var duration = 150L

    // 存储当前发音评分
    private var pronunciationScore: Int = -1

    // 存储当前语法评分
    private var grammarScore : GrammarScore = GrammarScore.NO_BAD


    init {
        inflate(context, R.layout.card_evaluation_result_view, this)
    }

    /**
     * Scores of 60 and above get the blue text colour and lower ones get PrimaryColor11, the same
     * threshold that updateResultBackground uses.
     */
    fun setPronunciationScore(score: Int) {
        findViewById<TextView>(R.id.pronunciation_score).text = score.toString()
        pronunciationScore = score
        if (score >= 60) {
            findViewById<TextView>(R.id.pronunciation_score).setTextColor(context.getColor(R.color.bg_blue))
        } else {
            findViewById<TextView>(R.id.pronunciation_score).setTextColor(context.getColor(R.color.PrimaryColor11))
        }
    }

    /**
     * Maps the raw value through GrammarScore.findByValue and shows its scoreInfo; only WEAK gets
     * the PrimaryColor11 colour.
     */
    fun setGrammarScore(score: Int) {
        grammarScore = GrammarScore.findByValue(score)
        findViewById<TextView>(R.id.grammar_score).text = grammarScore.scoreInfo
        if (grammarScore == GrammarScore.WEAK) {
            findViewById<TextView>(R.id.grammar_score).setTextColor(context.getColor(R.color.PrimaryColor11))
        } else {
            findViewById<TextView>(R.id.grammar_score).setTextColor(context.getColor(R.color.bg_blue))
        }

    }

    fun setGrammarVisible(boolean: Boolean) {
        findViewById<LinearLayout>(R.id.im_card_item_evaluation_grammar_container).isVisible = boolean
    }

    /**
     * Picks the frame background in priority order. A visible Lottie always gives the blue shape.
     * An unset or passing pronunciation score gives blue, unless the grammar container is visible
     * and rated WEAK. Any other score gives the plain result shape. For example, 45 gives the
     * plain shape, and 80 with a visible WEAK grammar row also gives the plain shape.
     */
    fun updateResultBackground() {
        when {
            findViewById<TutorLottieAnimationView>(R.id.im_card_item_evaluation_result_lottie).visibility == View.VISIBLE -> {
                findViewById<FrameLayout>(R.id.detail_result).setBackgroundResource(R.drawable.shape_card_evaluation_blue_result_bg)
            }

            pronunciationScore == -1 || pronunciationScore >= 60 -> {
                if (findViewById<LinearLayout>(R.id.im_card_item_evaluation_grammar_container).isVisible && grammarScore == GrammarScore.WEAK) {
                    findViewById<FrameLayout>(R.id.detail_result).setBackgroundResource(R.drawable.shape_card_evaluation_result_bg)
                } else {
                    findViewById<FrameLayout>(R.id.detail_result).setBackgroundResource(R.drawable.shape_card_evaluation_blue_result_bg)
                }
            }

            else -> {
                findViewById<FrameLayout>(R.id.detail_result).setBackgroundResource(R.drawable.shape_card_evaluation_result_bg)
            }
        }

    }

    fun resetResultArea() {
        findViewById<LinearLayout>(R.id.im_card_item_evaluation_result_score).visible()
        // Stops and hides the Lottie before recomputing, so the branch for a visible Lottie no
        // longer applies.
        findViewById<TutorLottieAnimationView>(R.id.im_card_item_evaluation_result_lottie)?.apply {
            cancelAnimation()
            gone()
        }
        updateResultBackground()
    }

    fun setResultAreaClick(listener: OnClickListener) {
        findViewById<LinearLayout>(R.id.im_card_item_evaluation_result_score).click(700L) {
            listener.onClick(it)
        }
    }
    fun showLoadingLottie() {
        findViewById<LinearLayout>(R.id.im_card_item_evaluation_result_score).gone()
        findViewById<FrameLayout>(R.id.detail_result).setBackgroundResource(R.drawable.shape_card_evaluation_blue_result_bg)
        findViewById<TutorLottieAnimationView>(R.id.im_card_item_evaluation_result_lottie).setImageAssetsFolder("images")
        findViewById<TutorLottieAnimationView>(R.id.im_card_item_evaluation_result_lottie).apply {
            visible()
            cancelAnimation()
            TutorLogger.debug("AiOralEvaluationView", "showLoadingLottie")
            // With an empty config the Lottie is made visible, but no animation is loaded or
            // played.
            lottieConfig.takeIf { it.isNotEmpty() }?.let {
                TutorLogger.debug("AiOralEvaluationView", "showLoadingLottie it=$it")
                setAnimation(it )
                // Loops until resetResultArea or another showLoadingLottie call cancels it.
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            }
        }
    }


    /**
     * Resets the rotation first so that each call starts from 0. When the list is hidden it only
     * swaps in the down arrow; otherwise it shows the up arrow and turns it from 0 to 180 degrees
     * over duration (150 ms).
     */
    fun setResultAreaIconUp(isResultListShown: Boolean = true) {
        findViewById<ImageView>(R.id.result_toggle_icon).rotation = 0f
        if (!isResultListShown) {
            findViewById<ImageView>(R.id.result_toggle_icon)
                .setImageResource(R.drawable.vector_alpha_arrow_down)
        } else {
            findViewById<ImageView>(R.id.result_toggle_icon)
                .setImageResource(R.drawable.vector_arrow_up)
            val animator = ValueAnimator.ofFloat(0f, 180f)
            animator.duration = duration
            animator.addUpdateListener { animation ->
                val rotationValue = animation.animatedValue as Float
                findViewById<ImageView>(R.id.result_toggle_icon).rotation = rotationValue
            }
            animator.start()
        }
    }


    fun collapseResultIcon() {
        findViewById<ImageView>(R.id.result_toggle_icon).rotation = 0f
        findViewById<ImageView>(R.id.result_toggle_icon).setImageResource(R.drawable.vector_alpha_arrow_down)
        // 添加旋转动画
        ValueAnimator.ofFloat(0f, -180f).apply {
            duration = this@CardItemEvaluationResultView.duration
            interpolator = android.view.animation.LinearInterpolator()
            addUpdateListener { animation ->
                val rotationValue = animation.animatedValue as Float
                findViewById<ImageView>(R.id.result_toggle_icon).rotation = rotationValue
            }
            start()
        }
    }


    /**
     * Takes effect on the next showLoadingLottie call; an animation that is already playing keeps
     * its asset.
     */
    fun setLottieConfig(config: String){
        lottieConfig = config
    }

}
