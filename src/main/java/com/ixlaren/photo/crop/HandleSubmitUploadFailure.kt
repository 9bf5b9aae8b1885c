/*
 * Reports an upload failure with a toast and then ends the crop-search loading state.
 */
package com.ixlaren.photo.crop

import com.ixlaren.photo.search.PhotoSearchFacade

class HandleSubmitUploadFailure(private val fragment: PhotoCropFragment) {
    suspend fun runCoroutine() {
        PhotoSearchFacade.getPhotoApi().showToast("上传失败，请稍后重试")
        fragment.stopCropSearchLoading()
    }
}
