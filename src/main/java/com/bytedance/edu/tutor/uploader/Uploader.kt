/*
 * Uploads a local image and returns the uploader's result string, or "" on failure. It first
 * requests upload credentials from UserApiService, then wraps them in a HippoSTS2Token and passes
 * the token and path to the image uploader. Both the credential request and the upload run through
 * ViewModelUtil.tryDo with n = 3.
 */
package com.bytedance.edu.tutor.uploader

import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.imageUploader.UploadCallback
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

object Uploader {
    suspend fun uploadImage(imagePath: String, callback: UploadCallback?): String {
        // A blank path fails at once with no network call, so the callback gets onFailure and ""
        // is returned.
        if (imagePath.isBlank()) {
            callback?.onFailure()
            return ""
        }
        try {
            val imageXTokenResp = ViewModelUtil.tryDo(n = 3) {
                val imageXTokenReq = GetAppImageXUploadTokenRequest()
                imageXTokenReq.sdkVersion = 2
                UserApiService.getAppImageXUploadTokenSync(imageXTokenReq)
            }
            // A null imagexServiceId is passed on as an empty space name rather than failing here.
            val stsToken = HippoSTS2Token(
                accessKeyId = imageXTokenResp.accessKeyId,
                secretAccessKey = imageXTokenResp.secretAccessKey,
                sessionToken = imageXTokenResp.sessionToken,
                spaceName = imageXTokenResp.imagexServiceId ?: ""
            )
            return ViewModelUtil.tryDo(n = 3) {
                com.bytedance.edu.tutor.imageUploader.uploadImage(stsToken, imagePath, callback)
            }
        } catch (e: Exception) {
            // An exception from either step ends up here. It is logged, the callback gets
            // onFailure, and "" is returned, so callers see the same result as for a blank path.
            ALog.e("load picture failed", e)
            callback?.onFailure()
            return ""
        }
    }
}
