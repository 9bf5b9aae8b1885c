/*
 * Loads one page of writing records for the given subject and publishes it through the view model.
 * It follows the same order as the AI history fetch: START_LOAD, the service call, mapping to
 * FlashWritingEntity, storing the response cursors, then posting the list, EMPTY or FINISH_LOAD,
 * and the can-load flag.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import com.jalmeria.history.listItem.FlashWritingEntity
import hippo.api.turing.writing.kotlin.WritingRecordListRequest
import hippo.api.turing.writing.kotlin.WritingRecordListResponse
import hippo.client.turing.service.kotlin.TuringService

class FlashWritingFetch(
    private val model: HistorySingleViewModel,
    private val subject: Subject,
    private val cursorId: Long?,
    private val cursorTimestamp: Long?
) : suspend () -> Unit {
    override suspend fun invoke() {
        model.loadResultData.postValue(LoadResult.START_LOAD)
        val flashWritingResp: WritingRecordListResponse =
            TuringService.getWritingRecordList(
                WritingRecordListRequest(
                    pageSize = 10,
                    subject = subject,
                    hasMore = model.hasMore,
                    cursorId = cursorId,
                    cursorTimestamp = cursorTimestamp
                )
            )
        val listData = flashWritingResp.recordList.map {
            // A missing theme, content or schema becomes an empty string, and the raw record is
            // kept alongside. updateTimeMs uses integer division, so 1999 ms gives 1 and a missing
            // value gives 0.
            FlashWritingEntity(
                writingRecord = it,
                titleText = it.theme ?: "",
                contentText = it.content ?: "",
                // milliseconds to seconds
                updateTime = (it.updateTimeMs ?: 0) / 1000,
                schemaText = it.schema ?: "",
                subject = subject
            )
        }
        model.nextCursorId = flashWritingResp.nextCursorId
        model.nextCursorTimestamp = flashWritingResp.nextCursorTimestamp
        model.historyListData.postValue(listData)
        // An empty page still posts an empty list before EMPTY, and its cursors overwrite the
        // previous ones.
        if (flashWritingResp.recordList.isEmpty()) {
            model.loadResultData.postValue(LoadResult.EMPTY)
        } else {
            model.loadResultData.postValue(LoadResult.FINISH_LOAD)
        }
        model.canLoad.postValue(
            if (model.hasMore) {
                // ?: binds tighter than &&, so this reads as (hasMore ?: false) && both cursors
                // non-null. When model.hasMore is false, only the response's hasMore counts.
                flashWritingResp?.hasMore ?: false && flashWritingResp?.nextCursorId != null &&
                        flashWritingResp?.nextCursorTimestamp != null
            } else {
                flashWritingResp?.hasMore ?: false
            }
        )
        TutorLogger.i("HistorySingleViewModel", "[getFlashWritingHistoryList] resp=${flashWritingResp}")
    }
}
