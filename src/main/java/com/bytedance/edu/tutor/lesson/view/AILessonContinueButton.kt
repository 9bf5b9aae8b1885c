/*
 * A clickable button view with settable text and an onClick callback that switches between an
 * enabled and a disabled look. Both enable and disable cancel any running animation and reset
 * alpha to 1 before changing state. Enable also requests layout and a redraw on itself and on its
 * parent.
 */
package com.bytedance.edu.tutor.lesson.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.edu.tutor.lesson.R
import com.bytedance.edu.tutor.lesson.databinding.AiLessonActionContinueBtnLayoutBinding
import ui.applyDisabled
import ui.applyEnabled
import com.bytedance.edu.tutor.tools.setClickAction

class AILessonContinueButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
  var onClick: (() -> Unit)? = null

  private val binding: AiLessonActionContinueBtnLayoutBinding


  init {
    // attachToRoot is true, so bind(this) finds the inflated children inside this view.
    LayoutInflater.from(context).inflate(R.layout.ai_lesson_action_continue_btn_layout, this, true)
    binding = AiLessonActionContinueBtnLayoutBinding.bind(this)

    // onClick is read when the click happens, so it can be set or replaced after construction.
    // While it is null, clicks do nothing.
    binding.continueLayout.setClickAction {
      onClick?.invoke()
    }
  }

  fun setButtonText(text: String) {
    binding.continueText.text = text
  }

  fun enable(withAnimation: Boolean) {
    animate().cancel()
    alpha = 1f
    isEnabled = true
    applyEnabled()
    requestLayout()
    invalidate()
    (parent as? View)?.run {
      requestLayout()
      invalidate()
    }
  }

  fun disable(withAnimation: Boolean) {
    animate().cancel()
    alpha = 1f
    isEnabled = false
    applyDisabled()
  }
}
