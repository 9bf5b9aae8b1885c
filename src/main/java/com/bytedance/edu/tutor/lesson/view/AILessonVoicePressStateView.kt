/*
 * Overlay shown while the user holds the microphone, with a hint label and two animation views.
 * updateState is the only entry point: the overlay's visibility follows visible, and the label's
 * text and colour follow cancel. It then takes one of three branches: hide and clear both
 * animations, show static cancel images, or loop the speaking animations. The cancel branch stops
 * playback before swapping in drawables, and the speaking branch clears drawables before loading
 * animation assets.
 */
package com.bytedance.edu.tutor.lesson.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.lesson.R
import com.bytedance.edu.tutor.lesson.databinding.AilessonVoicePressStateViewBinding

/**
 * 麦克风按住说开始录音状态
 */
class AILessonVoicePressStateView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val binding = AilessonVoicePressStateViewBinding.bind(
    LayoutInflater
      .from(context)
      .inflate(
        R.layout.ailesson_voice_press_state_view, this
      )
  )

  fun updateState(visible: Boolean, cancel: Boolean) {
    isVisible = visible
    binding.label.isVisible = visible
    // The label text and colour are updated even when the overlay is being hidden.
    binding.label.text = if (cancel) "松手取消" else "松手发送,划走取消"
    binding.label.setTextColor(
      ContextCompat.getColor(binding.label.context, if (cancel) R.color.Cgreen1 else R.color.colorBgLevel2)
    )

    // A false visible wins over cancel, so a hidden overlay never shows either animation.
    if (!visible) {
      // hide, stop animation
      hideLottieAnimations()
    } else if (cancel) {
      // show cancel
      showCancelAnimation()
    } else {
      // show speaking
      showSpeakingAnimation()
    }
  }

  private fun hideLottieAnimations() {
    binding.secondAnimation.apply {
      cancelAnimation()
      setImageDrawable(null)
      isVisible = false
    }
    binding.firstAnimation.apply {
      cancelAnimation()
      setImageDrawable(null)
      isVisible = false
    }
  }

  private fun showCancelAnimation() {
    binding.secondAnimation.apply {
      isVisible = true
      // Stopping playback and rewinding to 0 before setting the drawable keeps a running speaking
      // loop from continuing under the static cancel image.
      cancelAnimation()
      setProgress(0f)
      setImageResource(R.drawable.ailesson_voice_cancel_state_top)
    }
    binding.firstAnimation.apply {
      isVisible = true
      cancelAnimation()
      setProgress(0f)
      setImageResource(R.drawable.games_voice_cancel_state)
    }
  }

  private fun showSpeakingAnimation() {
    binding.secondAnimation.apply {
      isVisible = true
      // Clears any cancel drawable left from the other branch before the animation file is loaded.
      setImageDrawable(null)
      setImageAssetsFolder("shuohuacolor/images")
      setAnimation("shuohuacolor/shuohuacolor.json")
      // -1 repeats without end, so the loop runs until the cancel or hide branch stops it.
      repeatCount = -1
      playAnimation()
    }
    binding.firstAnimation.apply {
      isVisible = true
      setImageDrawable(null)
      setAnimation("shuohuayinbo/shuohuayinbo.json")
      repeatCount = -1
      playAnimation()
    }
  }

}
