/*
 * Loads one page of Chinese essay correction history, ten essays from the given cursor, and
 * publishes it through the view model. It posts START_LOAD only when asked. An empty or null essay
 * list posts only EMPTY. A non-empty one updates the model's cursors, posts FINISH_LOAD, the
 * mapped ChineseEssayCorrectItemEntity list and whether more can be loaded.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import com.jalmeria.history.listItem.ChineseEssayCorrectItemEntity
import com.jalmeria.history.util.TimeFormatter
import hippo.api.turing.essay_correct.kotlin.GetEssayListRequest
import hippo.api.turing.essay_correct.kotlin.GetEssayListResponse
import hippo.client.turing.service.kotlin.TuringService

class ChineseEssayFetch(
    private val showLoading: Boolean,
    private val model: HistorySingleViewModel,
    private val cursorId: Long?,
    private val cursorTimestamp: Long?
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // With showLoading false, no START_LOAD is posted, so observers keep the previous load
        // state until the result arrives.
        if (showLoading) {
            model.loadResultData.postValue(LoadResult.START_LOAD)
        }
        val essayListResp: GetEssayListResponse =
            TuringService.getEssayList(
                GetEssayListRequest(
                    subject = Subject.Chinese,
                    pageSize = 10,
                    hasMore = model.hasMore,
                    cursorId = cursorId,
                    cursorTimestamp = cursorTimestamp
                )
            )
        // Unlike the AI and writing fetches, an empty page leaves the cursors, the list and
        // canLoad untouched, so they keep their earlier values.
        if (essayListResp.essays.isNullOrEmpty()) {
            model.loadResultData.postValue(LoadResult.EMPTY)
        } else {
            model.nextCursorId = essayListResp.nextCursorId
            model.nextCursorTimestamp = essayListResp.nextCursorTimestamp
            model.loadResultData.postValue(LoadResult.FINISH_LOAD)
            val listData = essayListResp.essays?.map { response ->
                ChineseEssayCorrectItemEntity(
                    title = if (response.essayTitle.isNullOrEmpty()) model.getEssayAnswerPreview(response, 19) else {
                        response.essayTitle ?: ""
                    },
                    content = model.getEssayAnswerPreview(response, 140),
                    date = TimeFormatter.format(true,response.createdAt ?: 0),
                    score = response.score?.toLong()?.toString() ?: "-",
                    essayReport = response.cnCorrectReport,
                    reportSchema = response.reportSchema ?: "",
                    essayId = response.essayId,
                    subject = response.subject,
                    correctedCount = response.correctedCount,
                    totalCorrectCount = response.totalCorrectCount,
                    hasNotice = response.hasBadge ?: false,
                    noticeId = response.noticeId,
                    createTime = response.createdAt ?: 0
                )
            }
            model.historyListData.postValue(listData)
            model.canLoad.postValue(
                if (model.hasMore) {
                    essayListResp.hasMore == true && essayListResp.nextCursorId != null &&
                            essayListResp.nextCursorTimestamp != null
                } else {
                    essayListResp.hasMore ?: false
                }
            )
        }
        TutorLogger.i("HistorySingleViewModel", "[getChineseEssayHistoryList] resp=${essayListResp}")
    }
}
