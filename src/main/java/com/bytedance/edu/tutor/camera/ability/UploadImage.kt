/*
 * Shrinks the request bitmap if needed, saves it to a file and uploads it. The upload runs on its
 * own IO scope under a 10-second timeout, and its result is the image uri. When compressEnabled is
 * true, a second call turns that uri into a url. The caller gets a Result only when every required
 * value is non-empty, and null in every other case. Cancellation of the caller is passed on rather
 * than hidden.
 */
package com.bytedance.edu.tutor.camera.ability

import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.imageUploader.UploadCallback
import com.ixlaren.photo.process.SearchFileManager
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

class UploadImage(
    private val compressEnabled: Boolean
) {

    /**
     * The SupervisorJob stops one failed upload from cancelling the scope, so later process calls
     * can still start uploads on it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    suspend fun process(request: ImageRequest2): Result? {
        // Quality falls back to 70 when searchMode or its tabQuality is null.
        val quality = (request.searchMode?.tabQuality ?: 70)
        val compressSize = (request.searchMode?.tabCompressSize)
        val compressBitmap = request.run {
            // When tabCompressSize is set, the shorter side is scaled down to it and only the
            // bitmap is kept. Otherwise the original bitmap is used.
            compressSize?.let { downscale(compressSize).first } ?: bitmap
        }
        val compressFilePath =
            SearchFileManager.saveSearchImage(
                "${"upload"}${System.currentTimeMillis()}",
                compressBitmap,
                quality
            )

        //1.上传图片
        val uriResult = runCatching {
            // When the 10000 ms run out, a TimeoutCancellationException is thrown, and runCatching
            // below catches it.
            withTimeout(10000){
                // The async job belongs to the class scope, not to the caller, so ending the
                // timeout block does not stop it on its own.
                val deferred = scope.async {
                    PhotoSearchFacade.getImageUploader().uploadImage(compressFilePath, object :
                        UploadCallback {
                        override fun onFailure() {
                            ALog.d(TAG, "upLoadImg fail")
                        }

                        override fun onSuccess() {
                            ALog.d(TAG, "upLoadImg onSuccess")
                        }
                    })
                }
                try {
                    deferred.await()
                } finally {
                    // Cancelling in finally asks the detached job to stop when the timeout hits or
                    // the caller is cancelled, so it does not keep running after we stop waiting.
                    deferred.cancel()
                }
            }
        }.onFailure {
            // A real cancellation of the caller is thrown again. A timeout or an upload error just
            // makes uriResult null.
            if (it is CancellationException && it !is TimeoutCancellationException) throw it
        }.getOrNull()

        //2.根据上传得到的uri获取url
        if (compressEnabled && !uriResult.isNullOrEmpty()) {
            val urlResult = runCatching {
                // Any exception here, such as first() on an empty list, becomes a null urlResult.
                PhotoSearchFacade.getImageUploader().uploadImages(listOf(uriResult)).first()
            }.getOrNull()

            // In this branch a missing url discards the whole result, even though a uri exists.
            return if (!urlResult.isNullOrEmpty()) {
                Result(uriResult, urlResult)
            } else {
                null
            }
        } else {
            return if (!uriResult.isNullOrEmpty()) {
                Result(uriResult, null)
            } else {
                null
            }
        }
    }

    data class Result(
        val uri: String,
        val url: String?
    )

    companion object {
        private const val TAG = "UploadImage"
    }

}
