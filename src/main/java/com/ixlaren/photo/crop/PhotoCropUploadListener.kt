/*
 * Upload callback that only logs success or failure under the PhotoCropFragment tag and changes no
 * state.
 */
package com.ixlaren.photo.crop

import com.bytedance.edu.tutor.imageUploader.UploadCallback
import com.ss.android.agilelogger.ALog

class PhotoCropUploadListener : UploadCallback {
    override fun onSuccess() {
        ALog.d("PhotoCropFragment", "upLoadImg onSuccess")
    }

    override fun onFailure() {
        ALog.d("PhotoCropFragment", "upLoadImg fail")
    }
}
