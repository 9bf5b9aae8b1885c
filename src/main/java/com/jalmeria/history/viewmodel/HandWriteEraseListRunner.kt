/*
 * Fetches a page of hand-write erase history, maps it to list entities and publishes the list,
 * load state and paging flag through HistorySingleViewModel, saving both cursors for the next
 * call.
 */
package com.jalmeria.history.viewmodel

import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.rpc.model.kotlin.GetEraseHistoryListRequest
import com.edu.tutor.guix.placeholder.LoadResult
import com.jalmeria.history.listItem.HandWriteEraseItemEntity
import hippo.rpc.client.api.service.HippoClient

internal class HandWriteEraseListRunner(
  private val viewModel: HistorySingleViewModel,
  private val cursorId: Long?,
  private val cursorTimestamp: Long?
) {
  suspend fun runSuspend() {
    viewModel.loadResultData.postValue(LoadResult.START_LOAD)
    // Pages hold ten records; a missing cursor is sent as 0, so a first call with both cursors
    // null sends id 0 and timestamp 0.
    val resp = HippoClient.getEraseHistoryList(
      GetEraseHistoryListRequest(
        count = 10,
        nextCursorTimestamp = cursorTimestamp ?: 0,
        nextCursorId = cursorId ?: 0
      )
    )
    // Missing cover data falls back to an empty URL and a 0×0 size, and null records become an
    // empty list, so this method always posts a list.
    val list = resp.records?.map {
      HandWriteEraseItemEntity(
        eraseId = it.eraseId,
        coverUrl = it.coverImg?.imageUrl ?: "",
        timeStamp = it.createTime,
        totalPages = it.pageNum,
        width = it.coverImg?.width ?: 0,
        height = it.coverImg?.height ?: 0
      )
    } ?: emptyList()
    viewModel.nextCursorId = resp.nextCursorId
    viewModel.nextCursorTimestamp = resp.nextCursorTimestamp
    viewModel.historyListData.postValue(list)
    if (resp.records.isNullOrEmpty()) {
      viewModel.loadResultData.postValue(LoadResult.EMPTY)
    } else {
      viewModel.loadResultData.postValue(LoadResult.FINISH_LOAD)
    }
    // Under viewModel.hasMore only the timestamp cursor is checked: resp.hasMore true with
    // nextCursorTimestamp null yields false.
    viewModel.canLoad.postValue(
      if (viewModel.hasMore) {
        resp.hasMore && resp.nextCursorTimestamp != null
      } else {
        resp.hasMore
      }
    )
    TutorLogger.info(TAG, "[getHandWriteEraseHistoryList] resp=$resp")
  }

  companion object {

    private const val TAG = "HistorySingleViewModel"
  }
}
