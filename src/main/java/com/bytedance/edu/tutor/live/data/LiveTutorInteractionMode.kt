/*
 * Lists the three guide modes. Each one bundles the backend InteractionMode with a display title,
 * a description, an icon and the tutorStyle string that toTutorStyle returns. fromInteractionMode
 * turns a backend mode back into one of these entries.
 */
package com.bytedance.edu.tutor.live.data

import com.bytedance.edu.tutor.live.R
import hippo.api.ai_tutor.biz.kotlin.InteractionMode

/**
 * 导学模式
 */
enum class LiveTutorInteractionMode(
  val mode: InteractionMode,
  val title: String,
  val desc: String,
  val iconRes: Int,
  val tutorStyle: String
) {
  INTELLIGENT(
    InteractionMode.Intelligent,
    "智能互动",
    "有讲有问，适合绝大多数学习场景",
    R.drawable.live_ic_tutor_style_intelligent_new,
    "smart_interact"
  ),

  AUDIO_ONLY(
    InteractionMode.AudioOnly,
    "一讲到底",
    "看完整解题思路，适合高效复习",
    R.drawable.live_ic_tutor_style_audio_only_new,
    "explain_all"
  ),

  SOCRATES(
    InteractionMode.Socrates,
    "全程提问",
    "全程引导提问，适合深度思考",
    R.drawable.live_ic_tutor_style_socrates_new,
    "deep_tutor"
  ),
  ;

  companion object {
    fun fromInteractionMode(mode: InteractionMode): LiveTutorInteractionMode {
      // Any other InteractionMode value falls back to INTELLIGENT, so the lookup always returns an
      // entry and gives smart_interact for such modes.
      return when (mode) {
        InteractionMode.AudioOnly -> AUDIO_ONLY
        InteractionMode.Socrates -> SOCRATES
        InteractionMode.Intelligent -> INTELLIGENT
        else -> INTELLIGENT
      }
    }
  }
}
