/*
 * Maps each server InteractionMode to a display entry with a Chinese title and description, a
 * drawable icon and a tutorStyle string.
 */
package com.bytedance.edu.tutor.livetutor.data

import androidx.annotation.DrawableRes
import com.bytedance.edu.tutor.livetutor.R
import hippo.api.ai_tutor.biz.kotlin.InteractionMode

enum class LiveTutorInteractionMode(
  val mode: InteractionMode,
  val title: String,
  val desc: String,
  @DrawableRes val iconRes: Int,
  val tutorStyle: String) {
  INTELLIGENT(InteractionMode.Intelligent, "智能互动", "有讲有问，适合绝大多数学习场景",
    R.drawable.smart_interactive_mode, "smart_interact"),
  AUDIO_ONLY(InteractionMode.AudioOnly, "一讲到底", "看完整解题思路，适合高效复习",
    R.drawable.a_lecture_mode, "explain_all"),
  SOCRATES(InteractionMode.Socrates, "全程提问", "全程引导提问，适合深度思考",
    R.drawable.interactive_mode_for_choice, "deep_tutor");

  companion object {
    /**
     * Any mode without its own branch falls back to INTELLIGENT, so an unrecognized server value
     * still resolves to a usable entry.
     */
    fun fromMode(mode: InteractionMode): LiveTutorInteractionMode = when (mode) {
      InteractionMode.Intelligent -> INTELLIGENT
      InteractionMode.AudioOnly -> AUDIO_ONLY
      InteractionMode.Socrates -> SOCRATES
      else -> INTELLIGENT
    }
  }
}
