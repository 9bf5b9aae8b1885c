/*
 * Sends question-search feedback calls through QuestionSearchApiService and keeps FeedbackCache in
 * step with the results. getFeedConfig fetches configurations for six feedback types, stores them
 * in the cache, then calls CommonFeedbackConfig.requestFeedbackConfig. onSubmit derives a label
 * kind and resource type, posts the feedback, and on success caches the returned entity under the
 * qid string. onDelete reads that cached id to delete the feedback and then drops the entry.
 * getFeedback fetches existing feedback and caches it under the gid string; failures in each call
 * are logged rather than thrown.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.rpc.model.kotlin.CreateQuestionSearchFeedbackRequest
import com.bytedance.rpc.model.kotlin.DeleteQuestionSearchFeedbackRequest
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackConfRequest
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackRequest
import com.bytedance.rpc.model.kotlin.LabelKind
import com.bytedance.rpc.model.kotlin.QuestionSearchFeedback
import com.bytedance.rpc.model.kotlin.ResourceType
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabelType
import hippo.turing.question_search.api.QuestionSearchApiService

object FeedbackReq {
    private const val Tag = "SolutionFeedbackNet"

    suspend fun getFeedConfig() {
        ALog.i(Tag, "get feedback config.")
        val config = QuestionSearchApiService.getQuestionSearchFeedbackConfSync(
            GetQuestionSearchFeedbackConfRequest(
                listOf(
                    FeedbackType.Question,
                    FeedbackType.Analysis,
                    FeedbackType.Wiki,
                    FeedbackType.CorrectAnalysis,
                    FeedbackType.Conversation,
                    FeedbackType.ReAnswer
                )
            )
        ).feedbackConfig
        FeedbackCache.setFeedbackConfigs(config)
        CommonFeedbackConfig.requestFeedbackConfig()
    }

    suspend fun onSubmit(
        feedbackType: FeedbackType,
        qid: Long?,
        labels: List<Int>,
        selectedLabel: List<EvaluateLabel>,
        detail: String? = null,
        gid: Long? = null,
        resourceType: ResourceType? = null,
    ) {
        // Falls back to 0 when no AccountService is found or it yields no uid.
        val userId =
            getService(AccountService::class)?.getUid() ?: 0L
        // Each id is rebuilt from its matching selectedLabel entry; an id with no match gets a
        // null group and an empty description. This list only decides labelKey, while the request
        // sends selectedLabel as given.
        val label = labels.map {
            val label = selectedLabel.find { item ->
                item.evaluateLabelId == it
            }
            EvaluateLabel(
                evaluateLabelId = it,
                evaluateLabelType = EvaluateLabelType.Unknown,
                exclusiveOptionGroup = label?.exclusiveOptionGroup,
                null,
                evaluateLabelDesc = label?.evaluateLabelDesc ?: "",
            )
        }
        // Question feedback is always "inaccurate"; otherwise the first label decides the kind.
        val labelKey = if (feedbackType == FeedbackType.Question) {
            LabelKind.QuestionInaccurate
        } else {
            // For example, a first id equal to Better.value gives Better, while an empty list or
            // an unlisted id gives Unhelpful.
            when (label.firstOrNull()?.evaluateLabelId) {
                LabelKind.Helpful.value -> LabelKind.Helpful
                LabelKind.Unhelpful.value -> LabelKind.Unhelpful
                LabelKind.Worse.value -> LabelKind.Worse
                LabelKind.Better.value -> LabelKind.Better
                LabelKind.Similar.value -> LabelKind.Similar
                else -> LabelKind.Unhelpful
            }
        }
        // A resourceType passed by the caller wins; otherwise unlisted types such as ReAnswer or
        // CorrectAnalysis map to Unknown.
        val resourceType = resourceType ?: when (feedbackType) {
            FeedbackType.Question, FeedbackType.Analysis, FeedbackType.Conversation, FeedbackType.SimilarQuestionV2, FeedbackType.WrongQuestion -> ResourceType.Question
            FeedbackType.Wiki -> ResourceType.Wiki
            else -> ResourceType.Unknown
        }
        // gid defaults to 0, and qid is sent as a string, so a null qid is sent as "null".
        val response =
            QuestionSearchApiService.createQuestionSearchFeedbackSync(
                CreateQuestionSearchFeedbackRequest(
                    feedbackType,
                    QuestionSearchFeedback(labelKey, selectedLabel, detail),
                    userId,
                    gid ?: 0L,
                    resourceType,
                    qid.toString()
                )
            )
        if (response.statusInfo.isSuccess()) {
            ALog.i(Tag, "feed_back_success")
            // Keyed by the qid string so that onDelete can find the feedback id later.
            FeedbackCache.putFeedbackEntity(
                qid.toString(),
                FeedBackEntity(response.feedbackId, response.questionSearchFeedback)
            )
        } else {
            ALog.e(Tag, "feed_back_report:" + response.statusInfo.errTips)
        }
    }

    suspend fun onDelete(qid: Long?) {
        // If nothing is cached under this qid, the delete request carries id 0.
        val feedbackId = FeedbackCache.getFeedbackEntity(qid.toString())
        val response = QuestionSearchApiService.deleteQuestionSearchFeedbackSync(
            DeleteQuestionSearchFeedbackRequest(
                feedbackId?.id ?: 0L
            )
        )
        if (response.statusInfo.isSuccess()) {
            ALog.i(Tag, "deleteFeed success " + feedbackId?.id)
            FeedbackCache.removeFeedbackEntity(qid.toString())
        } else {
            // On failure the cached entry is kept.
            ALog.e(Tag, "deleteFeed:" + response.statusInfo.errTips)
        }
    }

    suspend fun getFeedback(
        feedbackType: FeedbackType,
        qid: Long,
        gid: Long,
        resourceType: ResourceType?
    ): FeedBackEntity? {
        val userId =
            getService(AccountService::class)?.getUid() ?: 0L
        // Here qid is passed as a number and gid as a string, the reverse of their positions in
        // onSubmit's request.
        val response = QuestionSearchApiService.getQuestionSearchFeedbackSync(
            GetQuestionSearchFeedbackRequest(
                feedbackType,
                userId,
                qid,
                resourceType ?: ResourceType.Unknown,
                gid.toString()
            )
        )
        if (response.statusInfo.isSuccess()) {
            // Cached under the gid string, unlike onSubmit, which keys by qid. On failure nothing
            // is cached and null is returned.
            return FeedBackEntity(response.feedbackId, response.searchResultFeedback).apply {
                FeedbackCache.putFeedbackEntity(gid.toString(), this)
            }
        }
        return null
    }
}
