/*
 * Lists the three lesson interaction modes a student can pick, pairing each InteractionMode with
 * the title, description and icon shown for it and a tutorStyle string. The declared order,
 * INTELLIGENT then AUDIO_ONLY then SOCRATES, is the order entries() and values() return.
 */
package com.bytedance.edu.tutor.lesson.data

import androidx.annotation.DrawableRes
import com.bytedance.edu.tutor.lesson.R
import hippo.api.ai_tutor.biz.kotlin.InteractionMode

enum class AILessonInteractionMode(val mode: InteractionMode, val title: String, val desc: String, @DrawableRes val iconRes: Int, val tutorStyle: String) {

    INTELLIGENT(
        InteractionMode.Intelligent,
        "智能互动",
        "有讲有问，适合绝大多数学习场景",
        R.drawable.ailesson_stutop_intelligent,
        "smart_interact"
    ),
    AUDIO_ONLY(
        InteractionMode.AudioOnly,
        "一讲到底",
        "看完整解题思路，适合高效复习",
        R.drawable.ailesson_stutop_audioonly,
        "explain_all"
    ),
    SOCRATES(
        InteractionMode.Socrates,
        "全程提问",
        "全程引导提问，适合深度思考",
        R.drawable.ailesson_stutop_socrates,
        "deep_tutor"
    )

    ;

    companion object {

    }


}
