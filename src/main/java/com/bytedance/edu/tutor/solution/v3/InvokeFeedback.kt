/*
 * Fetches feedback for the current result via FeedbackReq.getFeedback as a Question resource: a
 * SimilarQuestion source sends Conversation with pieceId and resultId, while any other source
 * sends WrongQuestion with the wrong-book record id and content id.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.feedback.FeedBackEntity
import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.ResourceType
import hippo.model.model_exercise.kotlin.QuestionSourceType

suspend fun SimilarResultFragment.invokeFeedback(): FeedBackEntity? {
    val feedbackType = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
        FeedbackType.Conversation
    } else {
        FeedbackType.WrongQuestion
    }

    val feedbackId = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
        pieceId
    } else {
        // A null anywhere in this chain sends 0L, and the content id below falls back the same
        // way.
        searchResult?.content?.aiQuestionDetailContent?.originWrongBookRecordId ?: 0L
    }

    val contentId = if (questionSourceType == QuestionSourceType.SimilarQuestion.value) {
        resultId
    } else {
        searchResult?.content?.aiQuestionDetailContent?.originWrongBookRecordContentId ?: 0L
    }

    return FeedbackReq.getFeedback(feedbackType, feedbackId, contentId, ResourceType.Question)
}
