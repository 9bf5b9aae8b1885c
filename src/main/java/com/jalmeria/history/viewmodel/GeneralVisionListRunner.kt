/*
 * Loads one page of general-vision history and pushes it into HistorySingleViewModel's LiveData in
 * order: START_LOAD, then the mapped list, then EMPTY or FINISH_LOAD, then whether another page
 * can load. The next cursor is stored on the view model for the following call.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult
import com.jalmeria.history.listItem.PhotoItemEntity
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.question.kotlin.GetGeneralVisionListRequest
import hippo.rpc.client.api.service.HippoClient

internal class GeneralVisionListRunner(
  private val viewModel: HistorySingleViewModel,
  private val cursorId: Long?
) {
  suspend fun runSuspend() {
    viewModel.loadResultData.postValue(LoadResult.START_LOAD)
    val resp = HippoClient.getGeneralVisionList(GetGeneralVisionListRequest(cursorId))
    // Each record becomes a photo item built from its first image only; a null records field
    // leaves historyData null, so no list is posted and only EMPTY follows.
    val historyData = resp.records?.map {
      val item = it.images.firstOrNull()
      PhotoItemEntity(
        questionId = it.generalVisionId,
        null,
        imageUrl = item?.imageUrl,
        contentType = SearchContentType.Image,
        timeStamp = it.createTime,
        schema = it.schema
      )
    }
    viewModel.nextCursorId = resp.nextCursorId
    if (historyData != null) viewModel.historyListData.postValue(historyData)
    if (resp.records.isNullOrEmpty()) {
      viewModel.loadResultData.postValue(LoadResult.EMPTY)
    } else {
      viewModel.loadResultData.postValue(LoadResult.FINISH_LOAD)
    }
    // With viewModel.hasMore set, paging also needs a cursor: resp.hasMore true but nextCursorId
    // null gives false.
    viewModel.canLoad.postValue(
      if (viewModel.hasMore) {
        resp.hasMore && resp.nextCursorId != null
      } else {
        resp.hasMore
      }
    )
    TutorLogger.info(TAG, "[getGeneralVisionList] resp=$resp")
  }

  companion object {

    private const val TAG = "HistorySingleViewModel"
  }
}
