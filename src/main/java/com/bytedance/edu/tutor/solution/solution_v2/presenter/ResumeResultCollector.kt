/*
 * Turns each resume or leave event for a solution result into a tracking event, but only when the
 * result has reasoning switched on and a deep-think start time is recorded for its piece. It looks
 * the result up through the presenter's view model and reads the start time from the stream
 * tracker. It then reports an enter event on resume, or a leave event with the flow-over flag and
 * the elapsed milliseconds.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import com.bytedance.edu.tutor.TutorEventTracker
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * 恢复结果收集器
 * 负责收集页面恢复或离开的结果，并上报进入和离开深度思考页面的事件埋点
 *
 * 处理流程：
 * 1. 接收恢复结果
 * 2. 仅处理深度思考类型的解题结果
 * 3. 处理进入和离开界面的不同业务逻辑
 * 4. 上报相应的事件埋点
 *
 * @param presenter 流式展示器
 */
internal class ResumeResultCollector(
    private val presenter: QuestionSearchStreamingPresenter
) : FlowCollector<QuestionResultResumeModel> {

    /**
     * 处理Resume结果事件
     * @param value Resume结果模型，包含isResume标志和resultData
     */
    override suspend fun emit(value: QuestionResultResumeModel) {
        val pieceId = value.resultData.pieceId
        val currentResultId = value.resultData.resultId
        // 根据pieceId和resultId获取当前解题结果
        val currentStep = presenter.getBaseViewModel().getSearchResult(pieceId, currentResultId) ?: return

        //如果是深度思考,上报
        if (currentStep.reasoningType != ReasoningType.ReasoningTypeON) return

        // 获取开始时间，用于计算时长
        val typeEndTime = presenter.streamTracker.getDeepThinkStart(pieceId) ?: return
        // Only the leave branch uses the start time; the enter event sends just the presenter's
        // track params.
        if (value.isResume) {
            // 进入界面上报
            TutorEventTracker.trackEvent("enter_deep_thought_page", presenter.getTrackParams())
        } else {
            // 离开界面上报
            val jsonObject = JSONObject()
            jsonObject.put("if_deep_thought_flow_over", if (presenter.streamTracker.isFlowOver(currentResultId)) 1 else 0)
            // For example, a start at 1000 ms and a leave at 4500 ms report a duration of 3500.
            jsonObject.put("deep_thought_flow_duration", System.currentTimeMillis() - typeEndTime) // 计算时长，并上报
            TutorEventTracker.trackEvent("leave_deep_thought_page", jsonObject, presenter.getTrackParams())
        }
    }
}
