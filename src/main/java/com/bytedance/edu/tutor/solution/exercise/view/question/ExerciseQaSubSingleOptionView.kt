/*
 * Draws one option row: a key label, LaTeX content, a wrong icon, and a star icon and mask used
 * for the correct-answer effect. bind compares each incoming value with a cached copy and redraws
 * only what changed: a new state repaints the background, and new content or width re-renders the
 * text and its colour. The background drawable is mutated, so recolouring one row leaves other
 * rows that use the same resource unchanged. playCorrectAnimation acts only on rows whose cached
 * state is CHECK_CORRECT.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.show

class ExerciseQaSubSingleOptionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
  private val keyLabel: TextView by lazy { findViewById(R.id.key_label) }
  private val contentTextView: RichTextView by lazy { findViewById(R.id.content_text_view) }
  private val wrongIcon: ImageView by lazy { findViewById(R.id.wrong_icon) }
  val correctStarIcon: ImageView by lazy { findViewById(R.id.correct_star_icon) }
  val correctStarMask: ImageView by lazy { findViewById(R.id.correct_star_mask) }

  private var keyText = ""
  private var contentText = ""
  /**
   * Starts as UNSELECTED, so a first bind with UNSELECTED repaints the background only if the
   * width also changed.
   */
  private var state = ExerciseQaSubSingleOptionViewState.UNSELECTED
  private var optionWidth: Int = 0

  init {
    View.inflate(context, R.layout.exercise_qa_sub_option_single, this)
    setBackgroundResource(R.drawable.exercise_bg_qa_option)
  }

  /**
   * Claims every touch so child views, including the rich text, do not consume it before this
   * row's own handling.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

  val textView: TextView?
    get() = contentTextView.getTextView()

  /**
   * A null argument leaves that part unchanged. A new key only relabels. A new width sets both
   * flags, so background and text are both redrawn even when the state is the same.
   */
  fun bind(key: String?, content: String?, state: ExerciseQaSubSingleOptionViewState?, width: Int?) {
    var needUpdateTextColor = false
    var needUpdateBackground = false

    // 更新键
    if (key != null && keyText != key) {
      keyText = key
      keyLabel.text = key
    }

    // 更新文本
    if (content != null && contentText != content) {
      contentText = content
      needUpdateTextColor = true
    }

    // 更新状态
    if (state != null && this.state != state) {
      // Text colour is flagged only when the old and new states differ in themeName, not on every
      // state change.
      if (this.state.themeName() != state.themeName()) needUpdateTextColor = true
      this.state = state
      needUpdateBackground = true
    }

    // 容器宽度更新
    if (width != null && optionWidth != width) {
      optionWidth = width
      needUpdateTextColor = true
      needUpdateBackground = true
    }

    // 更新背景
    if (needUpdateBackground) updateBackground()

    // 更新文本
    if (needUpdateTextColor) {
      // The content is re-set first and the colour is applied after it.
      contentTextView.setLaTeXText(contentText)
      updateTextColor()
    }
  }

  private fun updateBackground() {
    // The wrong icon is hidden first, and only the CHECK_WRONG branch shows it again.
    wrongIcon.visibility = View.GONE

    // mutate gives this row its own drawable state. If the background is not a GradientDrawable,
    // nothing past this line runs, including the text colour update.
    val background = background?.mutate() as? GradientDrawable ?: return

    // 更新文字颜色
    updateTextColor()

    when (state) {
      ExerciseQaSubSingleOptionViewState.UNSELECTED -> {
        background.setColor(Color.WHITE)
        background.setStroke(dpToPx(1.5), Color.parseColor("#F2F3F5"))
      }
      ExerciseQaSubSingleOptionViewState.SELECTED -> {
        background.setColor(Color.parseColor("#99B2DDFF"))
        background.setStroke(dpToPx(1.5), Color.parseColor("#99B2DDFF"))
      }
      ExerciseQaSubSingleOptionViewState.CHECK_CORRECT -> {
        background.setColor(Color.parseColor("#B3A9F5BE"))
        background.setStroke(dpToPx(1.5), Color.parseColor("#B3A9F5BE"))
      }
      ExerciseQaSubSingleOptionViewState.CHECK_WRONG -> {
        background.setColor(Color.parseColor("#B3FFC6C2"))
        background.setStroke(dpToPx(1.5), Color.parseColor("#B3FFC6C2"))
        wrongIcon.visibility = VISIBLE
      }
      ExerciseQaSubSingleOptionViewState.CHECK_DEFAULT -> {
        background.setColor(Color.WHITE)
        background.setStroke(dpToPx(1.5), Color.parseColor("#F2F3F5"))
      }
    }
  }

  private fun updateTextColor() {
    // CHECK_DEFAULT gets one text colour and every other state gets the other, applied to both key
    // and content.
    val textColor = if (state == ExerciseQaSubSingleOptionViewState.CHECK_DEFAULT) Color.parseColor("#86909C") else Color.parseColor("#1D2129")
    keyLabel.setTextColor(textColor)
    contentTextView.setTextColor(textColor)
  }

  fun playCorrectAnimation() {
    // 正确状态
    if (this.state != ExerciseQaSubSingleOptionViewState.CHECK_CORRECT) return

    // 播放star动画
    correctStarIcon.visibility = View.VISIBLE
    // Alpha is zeroed right after the icon is made visible, so it starts from transparent.
    correctStarIcon.alpha = 0f
    // The row scales to 1.03 and back while the star fades in and out, all over 500ms. The star is
    // hidden again when the set ends.
    val statScaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.03f, 1f)
    val statScaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.03f, 1f)
    val statAlphaAnim = ObjectAnimator.ofFloat(correctStarIcon, "alpha", 0f, 1f, 0f)
    val starSet = AnimatorSet()
    starSet.playTogether(statScaleXAnim, statScaleYAnim, statAlphaAnim)
    starSet.duration = 500

    starSet.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        correctStarIcon.visibility = View.GONE
      }
    })
    starSet.start()

    // 播放遮罩平移动画
    val maskSet = AnimatorSet()
    show(correctStarMask)
    // With three values over 300ms and a linear interpolator, the mask reaches 1000px at 150ms and
    // holds there. It is hidden when the set ends.
    val moveAnim = ObjectAnimator.ofFloat(correctStarMask, "translationX", 0f, 1000f, 1000f)
    maskSet.play(moveAnim)
    maskSet.duration = 300
    maskSet.interpolator = LinearInterpolator()
    maskSet.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        correctStarMask.visibility = View.GONE
      }
    })
    maskSet.start()
  }
}
