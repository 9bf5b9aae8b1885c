package com.ixlaren.photo.process

import android.graphics.BitmapFactory
import com.bytedance.edu.tutor.framework.base.vm.ViewModelApiScope
import com.bytedance.edu.tutor.utils.isSuccess
import com.ixlaren.photo.upload.encodeBitmapToBase64Auto
import hippo.ai_tutor.api.kotlin.GetOcrResultRequest
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService

/**
 * Sends the photo (its server uri, or the local file at [path] as base64) for text recognition;
 * the recognised text becomes the question text of the view model's search payload.
 */
class OcrResultRequestBlock(
    private val path: String?,
    private val url: String?,
    private val viewModel: PhotoSearchViewModel
) : (ViewModelApiScope) -> Unit {
    override fun invoke(scope: ViewModelApiScope) {
        scope.apiCall {
            val base64 = if (url.isNullOrEmpty() && !path.isNullOrEmpty()) {
                encodeBitmapToBase64Auto(BitmapFactory.decodeFile(path))
            } else null
            val response = BrisaBexApiService.getOcrResultSync(GetOcrResultRequest(url, base64))
            if (response.statusInfo.isSuccess()) {
                viewModel.searchPayload?.questionText = response.ocrText ?: ""
            }
            viewModel.isSearching = false
        }
        scope.failureCallback { viewModel.isSearching = false }
    }
}
