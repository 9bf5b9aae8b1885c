/*
 * Fetches one page of pic-translate records inside viewModelApiCall and publishes the outcome
 * through LiveData: a load state, the record list and whether more pages exist. Each response's
 * continuation values are stored in the cursor fields. Values are set with postValue, which
 * delivers them on the main thread and keeps only the latest if several are posted before
 * delivery, so START_LOAD may never reach observers.
 */
package com.bytedance.edu.tutor.study.template

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.edu.tutor.guix.placeholder.LoadResult
import hippo.ai_tutor.api.kotlin.service.PicTranslateApi
import hippo.api.ai_tutor.pic_translate.kotlin.GetPicTranslateRecordListRequest

class TemplateViewModel : ViewModel() {

    val loadResult = MutableLiveData<LoadResult>()
    val loadResultData: LiveData<LoadResult> = loadResult

    val cursorPaging: Boolean = true
    val hasMore = MutableLiveData(true)
    val records = MutableLiveData<List<Any>>()

    var nextCursorId: Long? = null
    var nextCursorTimestamp: Long? = null

    fun loadData() {
        viewModelApiCall {
            onSuccess {
                loadResult.postValue(LoadResult.START_LOAD)

                val params = GetPicTranslateRecordListRequest(
                    0,
                    10
                )
                val resp = PicTranslateApi.getPicTranslateRecordList(params)
                nextCursorId = resp.nextCursorId
                nextCursorTimestamp = resp.nextCursorTimestamp

                records.postValue(resp.picTranslateRecord)

                if (resp.picTranslateRecord.isEmpty()) {
                    loadResult.postValue(LoadResult.EMPTY)
                } else {
                    loadResult.postValue(LoadResult.FINISH_LOAD)
                }

                // With cursor paging, more pages are reported only if the server says hasMore and
                // both cursor values are non-null. For example, hasMore true with a null timestamp
                // gives false.
                val hasMoreData = if (cursorPaging) {
                    resp.hasMore && resp.nextCursorId != null && resp.nextCursorTimestamp != null
                } else {
                    resp.hasMore
                }
                hasMore.postValue(hasMoreData)
            }
            // Any failure sets NET_ERROR, and records and hasMore keep their previous values.
            onError {
                loadResult.postValue(LoadResult.NET_ERROR)
            }
        }
    }
}
