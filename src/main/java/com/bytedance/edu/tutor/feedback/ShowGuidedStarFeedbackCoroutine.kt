/*
 * Shows the guided star rating dialog, suspends until it closes, then submits and reports the
 * outcome. The suspending block builds tracking parameters and a scene, and fills the dialog's
 * stars from the labels. The dialog resumes the coroutine with a triple of close type, typed text
 * and star items. The let block then cuts the selected stars down to at most one label and sends
 * it to the server only on submit. In every case it sends a FeedBackPanelCloseEvent.
 */
package com.bytedance.edu.tutor.feedback

import android.app.Activity
import com.bytedance.edu.tutor.feedback.model.FeedbackConfParams
import com.bytedance.edu.tutor.feedback.model.FeedbackDataV2
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.FeedbackType
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 导学星级反馈弹窗，关闭后发送 FeedBackPanelCloseEvent
 */
internal suspend fun OpenFeedbackPanelMethod.showGuidedStarFeedback(
    params: FeedbackConfParams,
    activity: Activity,
    title: String,
    labels: List<EvaluateLabel>,
    selectedScore: Int
): Unit = suspendCancellableCoroutine<Triple<FeedBackPanelCloseEvent.closeType, String, List<TutorStarItem>?>> { continuation ->
    val traceParams = params.traceParams
        ?.toMutableMap()
        ?.apply {
            // Query and result fields are added on top of the caller's trace params; when
            // traceParams is null nothing is added, and an empty map is passed instead.
            put("query_id", params.queryId)
            put("search_id", params.searchId.toString())
            put("item_id", params.itemId.toString())
            put("photo_search_result_id", params.resId.toString())
            put("photo_search_subject", params.subject.toString())
            put("department", params.department.toString())
        }
    // Only the two guide types get a scene; every other feedback type passes null.
    val scene = when (params.feedbackType) {
        FeedbackType.GuideFinish -> "evaluation_card_final_popup"
        FeedbackType.GuideExit -> "evaluation_card_halfway_popup"
        else -> null
    }
    showAppraiseFeedbackDialog(
        continuation,
        activity,
        traceParams ?: emptyMap<String, String>(),
        scene = scene,
        title = title
    ) {
        // Stars from index 0 up to selectedScore are preselected. For example, selectedScore 2
        // preselects the first three, and a negative score preselects none.
        starItems +=
            labels.mapIndexed { i, label ->
                TutorStarItem(
                    id = label.evaluateLabelId,
                    name = label.evaluateLabelDesc,
                    isSelected = i <= selectedScore
                )
            }
    }
}.let { (closeType, customFeedback, starItems) ->
    val selected = starItems?.filter { it.isSelected }?.map { it.id }.orEmpty()
    // Only ids of selected star items count; only the last matching label in labels order, the
    // chosen score, is kept.
    val selectedLabels = labels.filter { it.evaluateLabelId in selected }.lastOrNull().let {
        if (it == null) {
            emptyList()
        } else listOf(it)
    }
    // A cancel skips the server call but still sends the close event below.
    if (closeType == FeedBackPanelCloseEvent.closeType.submit) {
        submitGuideQaFeedback(params, selectedLabels, customFeedback)
    }
    val evaluateLabels = selectedLabels.map {
        FeedbackDataV2.EvaluateLabelData(
            id = it.evaluateLabelId,
            selected = true
        )
    }
    val feedbackData = FeedbackDataV2(evaluateLabels, customFeedback)
    FeedBackPanelCloseEvent(closeType.value, data = feedbackData.toMap()).send()
}
