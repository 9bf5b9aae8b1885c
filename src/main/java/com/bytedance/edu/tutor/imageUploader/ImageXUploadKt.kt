/*
 * Uploads one local image file through BDImageXUploader and suspends until the SDK reports a
 * result. The uploader is configured from a short-lived HippoSTS2Token and from values read from
 * the UploadConfig component. A listener maps notify codes to logging, toasts, an optional
 * UploadCallback and resuming the coroutine. Success yields the image's tos key. A per-image
 * failure yields an empty string, and a setup exception is rethrown to the caller.
 */
package com.bytedance.edu.tutor.imageUploader

import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.ss.android.agilelogger.ALog
import com.ss.bduploader.BDImageXInfo
import com.ss.bduploader.BDImageXUploader
import com.ss.bduploader.BDImageXUploaderListener

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Always passes isShowToast = true, so a toast can still appear, subject to
 * UploadConfig.isShowToast() inside showUploadResultToast.
 */
suspend fun uploadImage(
    token: HippoSTS2Token, filePath: String,
    uploadCallback: UploadCallback?
): String {
    return uploadImageInternal(token, filePath, uploadCallback, true)
}

suspend fun uploadImageInternal(
    imageUploadToken: HippoSTS2Token,
    filePath: String,
    uploadCallback: UploadCallback?,
    isShowToast: Boolean
): String {
    // The coroutine resumes only from code 6 (with the tos key), code 7 (with "") or the catch
    // block below (with the exception).
    return suspendCancellableCoroutine { cancellableContinuation ->
        try {
            // Each value falls back to "" or false when no UploadConfig component is registered,
            // so the upload still starts with empty ids.
            val did = ComponentLookup.findComponent(UploadConfig::class.java)?.getDid() ?: ""
            val uid = ComponentLookup.findComponent(UploadConfig::class.java)?.getUid() ?: ""
            val boe = ComponentLookup.findComponent(UploadConfig::class.java)?.isBoe() ?: false
            val aid = ComponentLookup.findComponent(UploadConfig::class.java)?.getDid() ?: ""
            val enableLog = ComponentLookup.findComponent(UploadConfig::class.java)?.isEnableLog() ?: false
            val params = ImageUploader.ImageUploadParams(did, uid, boe, aid, enableLog)

            val uploader = BDImageXUploader()
            // The temporary access key, secret and session token from the token authorize this
            // single upload.
            uploader.setTopAccessKey(imageUploadToken.accessKeyId)
            uploader.setTopSecretKey(imageUploadToken.secretAccessKey)
            uploader.setTopSessionToken(imageUploadToken.sessionToken)

            uploader.setServiceID(imageUploadToken.spaceName)

            // Retry and connection tuning: 2 retries per slice, 1 retry for the whole file, one
            // socket, and a read/write timeout of 40.
            uploader.setSliceRetryCount(2)
            uploader.setFileRetryCount(1)
            uploader.setSocketNum(1)
            uploader.setRWTimeout(40)

            // This is sent as a query-style string, for example "uid=42&did=abc&appid=abc".
            uploader.setServerParameter("uid=${params.uid}&did=${params.did}&appid=${params.aid}")

            // In boe mode, uploads go to the staging domain with the SDK's boe switch on and HTTPS
            // turned off (setEnableHttps(0)).
            if (params.boe) {
                uploader.setUploadDomain("staging-openapi-boe.example")
                uploader.setOpenBoe(true)
                uploader.setEnableHttps(0)
            } else {
                uploader.setUploadDomain("imagex.bytedanceapi.com")
            }
            uploader.setListener(object : BDImageXUploaderListener {
                // Always answers 1, whatever the network type or speed reported.
                override fun imageXUploadCheckNetState(networkType: Int, netSpeed: Int): Int {
                    return 1
                }

                override fun onNotify(what: Int, parameter: Long, info: BDImageXInfo?) {
                    when (what) {
                        0 -> {
                            popAndLogEvents()
                        }
                        // progress
                        1 -> {
                            ALog.d("upload", "boardimgupload progress ==>$parameter")
                        }
                        // upload failed
                        2 -> {
                            popAndLogEvents()
                            ALog.e(
                                "upload", "MsgIsFail what=$what parameter=$parameter mErrorCode=${info?.mErrorCode}" +
                                        " mErrorMsg=${info?.mErrorMsg} mImageTosKey=${info?.mImageTosKey} info=$info"
                            )
                        }
                        // single image uploaded
                        6 -> {
                            // Order: drain events, toast, notify the callback, resume with the key
                            // (or "" if info is null), then close the uploader.
                            popAndLogEvents()
                            if (isShowToast) {
                                showUploadResultToast(true)
                            }
                            uploadCallback?.onSuccess()
                            cancellableContinuation.resume(info?.mImageTosKey ?: "")
                            ALog.d(
                                "upload",
                                "MsgIsSingleImageComplete: ${info?.mImageTosKey}"
                            )
                            uploader.close()
                        }
                        // single image failed
                        7 -> {
                            // The error map passed to the toast helper becomes the APM report's
                            // extra data; missing fields are sent as "".
                            popAndLogEvents()
                            if (isShowToast) {
                                showUploadResultToast(false, mutableMapOf(
                                    "tosKey" to (info?.mImageTosKey ?: ""),
                                    "errorCode" to (info?.mErrorCode?.toString() ?: ""),
                                    "metaInfo" to (info?.mMetaInfo?.toString() ?: "")
                                ))
                            }
                            ALog.e(
                                "upload",
                                "MsgIsSingleImageFail what=$what parameter=$parameter mErrorCode=${info?.mErrorCode} mErrorMsg=${info?.mErrorMsg} mImageTosKey=${info?.mImageTosKey} info=$info"
                            )
                            uploadCallback?.onFailure()
                            // Failure resumes normally with "" rather than throwing, so callers
                            // must treat an empty result as a failed upload.
                            cancellableContinuation.resume( "")
                            uploader.close()
                        }
                    }
                }

                override fun onLog(level: Int, code: Int, info: String) {
                    ALog.d("upload", "[onLog] what=$level code=$code info=$info")
                }

            })
            // The count 1 matches the single-element path array.
            uploader.setFilePath(1, arrayOf(filePath))
            uploader.start()
        } catch (e: Exception) {
            // Any exception thrown while building or starting the uploader resumes the caller with
            // that exception.
            cancellableContinuation.resumeWithException(e)
        }


    }
}
