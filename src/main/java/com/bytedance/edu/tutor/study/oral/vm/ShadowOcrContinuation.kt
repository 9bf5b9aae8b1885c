/*
 * Runs the other recognition model on the same handwriting as a shadow and reports both answers in
 * one tracking event. The mode says which model produced existingResult, so the opposite model is
 * called. Each answer is then placed under its own model's key and checked against the right
 * answers, together with the raw strokes and the mode value.
 */
package com.bytedance.edu.tutor.study.oral.vm

import android.graphics.PointF
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.abtest.experiments.OralCalModelMode
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.study.oral.model2.OralTextBlock
import hippo.oral_cal.api.kotlin.OralCalOCRByPointsResponse
import org.json.JSONObject

internal suspend fun shadowOcr(
    mode: OralCalModelMode,
    model: OralPracticeViewModel,
    points: List<List<PointF>>, w: Float, rightAnswers: List<String>,
    existingResult: Pair<OralCalOCRByPointsResponse, List<OralTextBlock>?>?
) {
    // 影子模型数据打点
    val c = when (mode) {
        // Client mode means existingResult came from the client model, so the cloud model is run
        // for comparison, and the other way round for Cloud.
        OralCalModelMode.Client -> model.cloudOcr(points)
        OralCalModelMode.Cloud -> model.clientOcr(w, rightAnswers, points)
    }
    JSONObject().apply {
        put("client_model_answer", if (mode == OralCalModelMode.Client) existingResult?.first?.text else c?.first?.text)
        put("cloud_model_answer", if (mode == OralCalModelMode.Cloud) existingResult?.first?.text else c?.first?.text)
        put("page_name", "oral_practice_answer")
        put("right_answer", rightAnswers.toJson())
        // A recognized text counts as right only if it exactly equals one of the right answers; a
        // missing result counts as not right.
        put("cloud_model_is_right", rightAnswers.contains((if (mode == OralCalModelMode.Cloud) existingResult?.first?.text else c?.first?.text)))
        put("client_model_is_right", rightAnswers.contains((if (mode == OralCalModelMode.Client) existingResult?.first?.text else c?.first?.text)))
        put("handwriting_data", points.toJson())
        put("recognition_model", mode.value)
        TutorEventTracker.trackEvent("ai_oral_client_model_shadow", this)
    }
}
