/*
 * Loads one page of AI detection history, limited to single- and multi-question detections, and
 * publishes it through the view model. Each instance is a one-shot suspend body built with the
 * cursor of the page to fetch. It posts START_LOAD, calls the search service for ten records, maps
 * each record to a PhotoItemEntity, and stores the response cursors on the model. It then posts
 * the list, EMPTY or FINISH_LOAD, and whether more can be loaded, in that order.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult
import com.jalmeria.history.listItem.PhotoItemEntity
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetDetectionHistoryRequest
import hippo.api.turing.question_search.detection.kotlin.GetDetectionHistoryResponse
import hippo.client.search.service.kotlin.QuestionSearchService

class AiHistoryFetch(
    private val model: HistorySingleViewModel,
    private val cursorId: Long?,
    private val cursorTimestamp: Long?
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        model.loadResultData.postValue(LoadResult.START_LOAD)
        val types = listOf(
            DetectionType.SingleQuestion,
            DetectionType.MultiQuestion
        )
        val aiHistoryQueryResp: GetDetectionHistoryResponse =
            QuestionSearchService.getDetectionHistory(
                GetDetectionHistoryRequest(
                    detectionTypeFilter = types,
                    pageSize = 10,
                    hasMore = model.hasMore,
                    cursorId = cursorId,
                    cursorTimestamp = cursorTimestamp
                )
            )
        // Image fields come only from the first image: with no image list or an empty one, image
        // is null and width and height fall back to 0. A missing createTime becomes -1. Both id
        // and detectionId take detectionId.
        val listData = aiHistoryQueryResp.records.map { data ->
            PhotoItemEntity(
                id = data.detectionId,
                questionContent = data.detectionContent.questionText,
                image = data.detectionContent.image?.firstOrNull()?.imageUrl,
                questionType = data.detectionContent.type,
                questionImageWidth = data.detectionContent.image?.firstOrNull()?.width ?: 0,
                questionImageHeight = data.detectionContent.image?.firstOrNull()?.height ?: 0,
                createTime = data.createTime ?: -1,
                schema = data.schema,
                detectionId = data.detectionId,
                detectionTitle = model.getDetectionTitle(data),
                hasNotice = data.hasBadge ?: false,
                noticeId = data.noticeId,
            )
        }
        // The cursors are written even when records is empty, so null cursors from the server
        // replace the previous ones.
        model.nextCursorId = aiHistoryQueryResp.nextCursorId
        model.nextCursorTimestamp = aiHistoryQueryResp.nextCursorTimestamp
        model.historyListData.postValue(listData)

        // An empty page has already posted an empty list above, before EMPTY.
        if (aiHistoryQueryResp.records.isEmpty()) {
            model.loadResultData.postValue(LoadResult.EMPTY)
        } else {
            model.loadResultData.postValue(LoadResult.FINISH_LOAD)
        }

        // The model's hasMore, the same value sent in the request, picks the rule. Example:
        // response hasMore=true with nextCursorId=null gives false when model.hasMore is true, and
        // true when it is false.
        model.canLoad.postValue(
            if (model.hasMore) {
                aiHistoryQueryResp.hasMore == true && aiHistoryQueryResp.nextCursorId != null &&
                        aiHistoryQueryResp.nextCursorTimestamp != null
            } else {
                aiHistoryQueryResp.hasMore == true
            }
        )

        TutorLogger.i("HistorySingleViewModel", "[getAIQuestionAndAnswerHistoryList] resp=${aiHistoryQueryResp}")
    }
}
