/*
 * Binds the feedback view at R.id.w6 with a question id, conversation id and detection type chosen
 * from questionSourceType, and routes its show and click tracking to sendEvent and sendTrack; with
 * no view or no such child, nothing is bound.
 */
package com.bytedance.edu.tutor.solution.v3

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.feedback.QuestionResultFeedbackView
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.model.model_exercise.kotlin.QuestionSourceType

fun SimilarResultFragment.renderFeedbackView(feedbackId: Long?) {
    view?.findViewById<QuestionResultFeedbackView>(R.id.w6)?.bind(
            questionId = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
                resultId
            } else {
                // Unlike invokeFeedback, a broken chain passes null here rather than 0L.
                searchResult?.content?.aiQuestionDetailContent?.originWrongBookRecordContentId
            },
            conversationId = feedbackId,
            detectionType = if(questionSourceType == QuestionSourceType.WrongBookOriginal.value){
                DetectionType.WrongQuestion
            }else{
                baseSolutionVM.detectionType
            },
            nodeId =  "similar_question_search_result_feedback_root_feedback_node_id",
            object : QuestionResultFeedbackView.FeedbackTrackListener{
                override fun onTrackCardShow(itemType: String, paramCustom: Map<String, Any>) {
                    sendEvent(mutableMapOf<String, Any>("item_type" to (itemType ?: "")).apply {
                        // Custom params are added last, so an item_type key among them overrides
                        // the one set above.
                        putAll(paramCustom)
                    })
                }

                override fun onTrackCardClick(buttonType: String, paramCustom: Map<String, Any>) {
                    sendTrack(mutableMapOf<String, Any>("button_type" to buttonType).apply {
                        putAll(paramCustom)
                    })
                }
            }
    )

}
