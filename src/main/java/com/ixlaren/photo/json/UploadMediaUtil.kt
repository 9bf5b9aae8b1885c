/*
 * Uploads pictures by local path, and a video, through a token built from UserApiService
 * credentials. The picture methods either take a caller's HippoSTS2Token or first request an image
 * upload token and build one. The list methods start one async child per path inside
 * coroutineScope and await them all, so results keep input order. A picture that fails reports
 * through the optional UploadCallback and yields an empty string, not an exception.
 */
package com.ixlaren.photo.json

import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.imageUploader.UploadCallback
import com.bytedance.edu.tutor.imageUploader.uploadImage
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.bytedance.edu.tutor.upload.UploadResult
import com.bytedance.edu.tutor.upload.VideoUploader
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.GetAppImageXUploadTokenRequest
import hippo.api.turing.media.kotlin.GetVideoUploadTokenRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object UploadMediaUtil {

    suspend fun loadPictureWithToken(
        picturePath: String,
        token: HippoSTS2Token,
        uploadCallback: UploadCallback?
    ): String {
        // A blank path skips the upload but still fires onFailure, giving the same empty-string
        // result as a failed upload.
        if (picturePath.isBlank()) {
            uploadCallback?.onFailure()
            return ""
        }
        try {
            return ViewModelUtil.tryDo(3) {
                uploadImage(token, picturePath, uploadCallback)
            }
        } catch (e: Exception) {
            ALog.e("load picture failed", e)
            uploadCallback?.onFailure()
            return ""
        }
    }

    suspend fun loadPicture(picturePath: String, uploadCallback: UploadCallback?): String {
        if (picturePath.isBlank()) {
            uploadCallback?.onFailure()
            return ""
        }
        try {
            // A fresh image upload token is requested on every call, so loadPictures fetches one
            // token per picture.
            val resp = ViewModelUtil.tryDo(3) {
                val req = GetAppImageXUploadTokenRequest().apply {
                    sdkVersion = 2
                }
                UserApiService.getAppImageXUploadTokenSync(req)
            }
            val token = HippoSTS2Token(
                resp.accessKeyId,
                resp.secretAccessKey,
                resp.sessionToken,
                resp.imagexServiceId ?: ""
            )
            return ViewModelUtil.tryDo(3) {
                uploadImage(token, picturePath, uploadCallback)
            }
        } catch (e: Exception) {
            ALog.e("load picture failed", e)
            uploadCallback?.onFailure()
            return ""
        }
    }

    suspend fun loadPicturesWithToken(
        pictures: List<String>,
        token: HippoSTS2Token,
        uploadCallback: UploadCallback?
    ): List<String> {
        return coroutineScope {
            // Every child shares one token and one callback. With three paths of which one fails,
            // onFailure fires once and the list still holds three entries, with "" at the failed
            // position.
            val deferredList = pictures.map {
                async {
                    loadPictureWithToken(picturePath = it, token, uploadCallback)
                }
            }
            deferredList.awaitAll()
        }
    }



    suspend fun loadPictures(pictures: List<String>, uploadCallback: UploadCallback?): List<String> {
        return coroutineScope {
            val deferredList = pictures.map {
                async {
                    loadPicture(picturePath = it, uploadCallback)
                }
            }
            deferredList.awaitAll()
        }
    }

    /**
     * Unlike the picture methods, this has no catch: exceptions from the token request or
     * uploadVideo reach the caller. A null or empty path, or a null token response, gives null.
     */
    suspend fun loadVideo(video: String?): UploadResult? {
        if (video.isNullOrEmpty()) {
            return null
        }

        val resp = ViewModelUtil.tryDo(3) {
            val req = GetVideoUploadTokenRequest().apply {
                sdkVersion = 2
            }
            UserApiService.getVideoUploadTokenSync(req)
        }

        val imagexToken = resp
        if (imagexToken != null) {
            val token = HippoSTS2Token(
                imagexToken.sts2Token?.accessKeyId ?: "",
                imagexToken.sts2Token?.secretAccessKey ?: "",
                imagexToken.sts2Token?.sessionToken ?: "",
                imagexToken.spaceName ?: ""
            )
            val uploader = VideoUploader()
            return uploader.uploadVideo(video, token)
        }
        return null
    }

}
