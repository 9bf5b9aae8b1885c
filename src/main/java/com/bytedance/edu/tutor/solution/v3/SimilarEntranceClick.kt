/*
 * Passes the entrance's schema to i.a with the view context, then tracks a click_button event with
 * button_type similar_problem.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.solution.similar.widget.SimilarEntranceView
import com.bytedance.router.i
import hippo.api.turing.question_search.detection.kotlin.SimilarQuestionEntranceContent

// 同类题入口点击：跳转并上报点击事件
internal class SimilarEntranceClick(
    val view: SimilarEntranceView,
    val it: SimilarQuestionEntranceContent,
    val fragment: QuestionResultFragment
) {
    public fun onClick() {
        i.a(view.context, it.schema).a()
        // If getCardHandlerJson returns null, button_type is skipped and trackEvent receives a
        // null map.
        val map = fragment.getCardHandlerJson()
        map?.put("button_type", "similar_problem")
        TutorEventTracker.trackEvent("click_button", map, context = view.context)
    }
}
