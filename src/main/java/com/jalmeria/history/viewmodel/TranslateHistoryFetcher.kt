/*
 * Loads one page of picture-translation records and turns each into a photo list item for the
 * shared HistorySingleViewModel. It posts START_LOAD first, then the mapped items, then EMPTY or
 * FINISH_LOAD, and finally whether another page can be requested. The next cursor id and timestamp
 * from the response are written onto the view model. Any exception from the API call propagates
 * out of invoke.
 */
package com.jalmeria.history.viewmodel

import android.net.Uri
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.roma.TranslationResultSchemeModel
import com.bytedance.news.common.service.manager.ext.ServiceManagerExt
import com.edu.tutor.guix.placeholder.LoadResult
import com.ss.android.agilelogger.ALog
import com.jalmeria.history.listItem.PhotoItemEntity
import hippo.ai_tutor.api.kotlin.api.AiTutorApi
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateRecordListRequest
import hippo.api.common.question_search_common.kotlin.SearchContentType

class TranslateHistoryFetcher(
  private val viewModel: HistorySingleViewModel,
  private val cursorId: Long?,
  private val cursorTimestamp: Long?,
) :
  suspend () -> Unit {
  override suspend fun invoke() {
    viewModel.loadResultData.postValue(LoadResult.START_LOAD)
    // Sends the view model's hasMore flag along with this fetcher's cursor id and timestamp,
    // either of which may be null.
    val response =
      AiTutorApi.getPicTranslateRecordList(GetPicTranslateRecordListRequest(0, 10, viewModel.hasMore, cursorId, cursorTimestamp))
    val results = response.picTranslateRecord.map {
      // Image URLs and the translateResult JSON produced by Gson are percent-encoded.
      val scheme =
        "sslocal://translate_result?translation_id=${it.picTranslateId}" + "&enter_from=${TranslationResultSchemeModel.EnterFrom.History.value}" + "&origin_image_url=${Uri.encode(it.imgUrl)}" + "&result_image_url=${Uri.encode(it.resultImgUrl)}" + "&paragraph_trans_res=${Uri.encode(GsonFactory.toJson(it.translateResult))}"
      // The original image is shown only when the RTC config is on and the VLM translation finished
      val isUseOriginalImgUrl = if ((ServiceManagerExt.getService(FeatureLibraService::class) as FeatureLibraService?)?.getRtcEnterConfig() == true &&
        it.vlmTranslateResult?.translateState == 1) true else false
      ALog.i("HistorySingleViewModel", "[getTranslateHistoryList] 是否使用原图： $isUseOriginalImgUrl")

      // picTranslateId serves as both the unique id and the translation id. The image is the
      // original when the check above passes, otherwise the translated result image.
      PhotoItemEntity(
        uniqueId = it.picTranslateId,
        imageUrl = if (isUseOriginalImgUrl) it.imgUrl else it.resultImgUrl,
        imageType = SearchContentType.Image,
        itemTimeStamp = it.submitTime,
        schema = scheme,
        picTranslateId = it.picTranslateId,
        vlmTranslateResult = it.vlmTranslateResult)
    }

    // Both cursors are stored unconditionally, even when the page came back empty.
    viewModel.nextCursorId = response.nextCursorId
    viewModel.nextCursorTimestamp = response.nextCursorTimestamp

    // An empty page still posts an empty list here, which replaces the previous value.
    viewModel.historyListData.postValue(results)
    if (response.picTranslateRecord.isEmpty()) {
      viewModel.loadResultData.postValue(LoadResult.EMPTY)
    } else {
      viewModel.loadResultData.postValue(LoadResult.FINISH_LOAD)
    }

    // When the view model already expected more, paging continues only if the server agrees and
    // sent both cursors, so hasMore=true with a null nextCursorTimestamp gives false. Otherwise
    // the server's flag is used as is.
    val canLoadMore = if (viewModel.hasMore) {
      response.hasMore && response.nextCursorId != null && response.nextCursorTimestamp != null
    } else {
      response.hasMore
    }
    viewModel.canLoad.postValue(canLoadMore)
  }
}
