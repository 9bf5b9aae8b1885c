/*
 * Handles a failed submit as a network error: it shows a toast, stops the crop-search loading
 * state, then logs the failure.
 */
package com.ixlaren.photo.crop

import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog

class HandleSubmitNetworkErrorFallback(private val fragment: PhotoCropFragment) {
    suspend fun runCoroutine() {
        PhotoSearchFacade.getPhotoApi().showToast("网络异常，请稍后重试")
        fragment.stopCropSearchLoading()
        ALog.d("PhotoCropFragment", "handler fail")
    }
}
