/*
 * Loads a page of homework-correction history for the Correct and MetalCalc detection types, turns
 * each record into a photo item and publishes it through HistorySingleViewModel. Cursors, list,
 * load state and the paging flag are written only after a non-empty page arrives.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult
import com.jalmeria.history.listItem.PhotoItemEntity
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.GetDetectionHistoryRequest
import hippo.rpc.client.api.service.HippoClient

internal class HomeworkCorrectRunner(
  private val viewModel: HistorySingleViewModel,
  private val cursorId: Long?,
  private val cursorTimestamp: Long?
) {
  suspend fun runSuspend() {
    viewModel.loadResultData.postValue(LoadResult.START_LOAD)

    // viewModel.hasMore is sent as onlyHasBadge, so the same flag filters the request and tightens
    // the canLoad rule below; pages hold ten records.
    val resp = HippoClient.getDetectionHistory(
      GetDetectionHistoryRequest(
        detectionType = listOf(DetectionType.Correct, DetectionType.MetalCalc),
        count = 10,
        onlyHasBadge = viewModel.hasMore,
        nextCursorId = cursorId,
        nextCursorTimestamp = cursorTimestamp
      )
    )

    // Only the first image of each record supplies URL and size; missing width, height, time or
    // badge fall back to 0, 0, 0L and false.
    val list = resp.records?.map {
      PhotoItemEntity(
        questionId = it.detectionId,
        null,
        imageUrl = it.detectionContent.image?.firstOrNull()?.imageUrl,
        contentType = SearchContentType.Image,
        width = it.detectionContent.image?.firstOrNull()?.width ?: 0,
        height = it.detectionContent.image?.firstOrNull()?.height ?: 0,
        timeStamp = it.createTime ?: 0L,
        schema = it.schema,
        detectionId = it.detectionId,
        hasBadge = it.hasBadge ?: false,
        noticeId = it.noticeId
      )
    }

    // A null or empty page posts EMPTY and returns, leaving cursors, list and canLoad as they
    // were.
    if (list.isNullOrEmpty()) {
      viewModel.loadResultData.postValue(LoadResult.EMPTY)
      return
    }

    viewModel.nextCursorId = resp.nextCursorId
    viewModel.nextCursorTimestamp = resp.nextCursorTimestamp
    viewModel.historyListData.postValue(list)
    if (resp.records.isNullOrEmpty()) {
      viewModel.loadResultData.postValue(LoadResult.EMPTY)
    } else {
      viewModel.loadResultData.postValue(LoadResult.FINISH_LOAD)
    }

    // When viewModel.hasMore is set, both cursors must be non-null: resp.hasMore true, id 5,
    // timestamp null gives false.
    viewModel.canLoad.postValue(
      if (viewModel.hasMore) {
        resp.hasMore && resp.nextCursorId != null && resp.nextCursorTimestamp != null
      } else {
        resp.hasMore
      }
    )
    TutorLogger.info(TAG, "[getHomeworkCorrect] resp=$resp")
  }

  companion object {

    private const val TAG = "HistorySingleViewModel"
  }
}
