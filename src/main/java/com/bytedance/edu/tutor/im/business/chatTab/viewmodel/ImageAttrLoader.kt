/*
 * Fetches image-creation attributes within 2000 ms and posts either the response or the model's
 * imageCreateAttr defaults to the image style LiveData.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.utils.isSuccess
import hippo.ai_tutor.api.kotlin.GetImageCreateAttrRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import kotlinx.coroutines.withTimeoutOrNull

internal class ImageAttrLoader(private val model: ChatCoreViewModel) {
    suspend fun load() {
        // The block ends in a Unit-returning post, so the default branch below runs only when the
        // timeout fires.
        withTimeoutOrNull(2000) {
            val response = BrisaBexApiService.getImageCreateAttrSync(
                GetImageCreateAttrRequest()
            )
            // A successful status with an empty recList still posts the defaults.
            if (response.statusInfo.isSuccess() && response.recList.isNotEmpty()) {
                model.imageStyleLiveData.postValue(response)
            } else {
                model.imageStyleLiveData.postValue(model.imageCreateAttr)
            }
        } ?: run { model.imageStyleLiveData.postValue(model.imageCreateAttr) } // default attributes on timeout
    }
}
