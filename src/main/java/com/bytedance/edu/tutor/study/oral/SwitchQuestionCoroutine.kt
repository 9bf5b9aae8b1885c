package com.bytedance.edu.tutor.study.oral

import com.bytedance.edu.tutor.study.oral.model2.OralCalQuestionWrap
import com.bytedance.edu.tutor.study.util.FeedbackAnimations
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.awaitAnimationEnd

/**
 * Suspends until the fade-out (skipped for position 0), content swap and fade-in have all
 * finished, so the switch is complete when this returns.
 */
internal suspend fun suspendedSwitchQuestion(
    activity: OralPracticeActivity,
    position: Int,
    question: OralCalQuestionWrap?
) {
    val binding = activity.binding

    // Animate the current question out unless this is the first question
    if (position != 0) {
        binding.viewNextQuestion.awaitAnimationEnd(
            FeedbackAnimations.createFadeOutPersistent()
        )
    }

    // Load and display new question
    binding.viewNextQuestion.setQuestion(question?.elements ?: emptyList())

    // Show or hide the answer image
    if (question != null) {
        binding.viewNextAnswer.show()
        // A comparisonFlag of 1 selects the draw hint; any other value gets the voice hint.
        val hintResId = if (question.comparisonFlag == 1) {
            com.bytedance.edu.tutor.study.R.drawable.study_draw_hint
        } else {
            com.bytedance.edu.tutor.study.R.drawable.study_voice_hint
        }
        binding.viewNextAnswer.setImageResource(hintResId)
    } else {
        binding.viewNextAnswer.hide()
    }

    // Animate the new question in
    binding.viewNextQuestion.awaitAnimationEnd(
        FeedbackAnimations.createFadeInAnimation(withSlide = position != 0)
    )
}
