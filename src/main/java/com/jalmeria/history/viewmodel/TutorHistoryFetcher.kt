/*
 * Loads one page of up to 10 live-tutor history entries after the given cursor and posts them to
 * HistorySingleViewModel as list items. It posts START_LOAD, then the list, then EMPTY or
 * FINISH_LOAD, and finally whether more can be loaded. Only a cursor id is tracked; no timestamp
 * is used.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.logger.TutorLogger
import com.edu.tutor.guix.placeholder.LoadResult
import com.jalmeria.history.listItem.BrisaBexItemEntity
import hippo.ai_tutor.api.kotlin.api.AiTutorApi
import hippo.api.ai_tutor.live_tutor.kotlin.GetLiveTutorHistoryRequest

class TutorHistoryFetcher(
  private val viewModel: HistorySingleViewModel,
  private val cursorId: Long?,
) :
  suspend () -> Unit {
  override suspend fun invoke() {
    viewModel.loadResultData.postValue(LoadResult.START_LOAD)
    val response = AiTutorApi.getLiveTutorHistory(GetLiveTutorHistoryRequest(limit = 10L, cursorId = cursorId))
    // Entries without tutorSearchContent are dropped, which keeps the non-null assertions below
    // from throwing. The first image, if any, supplies the URL and size, and the size defaults to
    // 0.
    val dataList = response.liveTutorList?.filter { it.tutorSearchContent != null }?.map {
      BrisaBexItemEntity(
        itemId = it.tutorId,
        itemTitle = it.tutorSearchContent!!.text,
        itemImage = it.tutorSearchContent!!.searchContent?.image?.firstOrNull()?.imageUrl,
        itemImageType = it.tutorSearchContent!!.queryType ?: 0,
        searchContent = it.tutorSearchContent!!.searchContent,
        imageWidth = it.tutorSearchContent!!.searchContent?.image?.firstOrNull()?.width ?: 0,
        imageHeight = it.tutorSearchContent!!.searchContent?.image?.firstOrNull()?.height ?: 0,
        itemTimeStamp = it.createdTime)
    }
    viewModel.nextCursorId = response.nextCursorId
    // If the server sent no list, nothing is posted and the previous list stays, but the state
    // below still becomes EMPTY.
    if (dataList != null) {
      viewModel.historyListData.postValue(dataList)
    }
    if (dataList.isNullOrEmpty()) {
      viewModel.loadResultData.postValue(LoadResult.EMPTY)
    } else {
      viewModel.loadResultData.postValue(LoadResult.FINISH_LOAD)
    }
    // Only the cursor id is checked, since this request carries no timestamp.
    val canLoadMore = if (viewModel.hasMore) {
      response.hasMore && response.nextCursorId != null
    } else {
      response.hasMore
    }
    viewModel.canLoad.postValue(canLoadMore)
    // The full response is logged only after a load succeeds.
    TutorLogger.info("HistorySingleViewModel", "[getTutorHistory] resp=$response")
  }
}
