/*
 * Shows one toast for a failed submit, chosen by its cause, then ends the crop-search loading
 * state whatever the cause.
 */
package com.ixlaren.photo.crop

import com.ixlaren.photo.search.PhotoSearchFacade
import hippo.api.turing.question_search.detection.kotlin.AuditStatus
import hippo.api.turing.question_search.detection.kotlin.GenDetectionIDResponse
import kotlin.jvm.internal.Ref

class HandleSubmitAuditFailure(private val uploadFailed: Boolean,
                               private val responseHolder: Ref.ObjectRef<GenDetectionIDResponse?>,
                               private val fragment: PhotoCropFragment) {
    suspend fun runCoroutine() {
        val response = responseHolder.element
        // An upload failure takes precedence over any audit status held in the response.
        if (uploadFailed) {
            PhotoSearchFacade.getPhotoApi().showToast("上传失败，请稍后重试")
        } else {
            // A null response, or an approved status, falls through to the generic network-error
            // toast.
            if (response != null && response.auditStatus != AuditStatus.Approved) {
                PhotoSearchFacade.getPhotoApi().showToast("审核不通过，暂时无法答疑")
            } else {
                PhotoSearchFacade.getPhotoApi().showToast("网络异常，请稍后重试")
            }
        }
        fragment.stopCropSearchLoading()
    }
}
