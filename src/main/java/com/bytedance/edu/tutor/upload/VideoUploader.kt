/*
 * Uploads a local video file through BDVideoUploader and reports the outcome. uploadVideo wraps
 * the callback-based uploader in a suspending call: it sets credentials from the HippoSTS2Token,
 * picks an upload domain from the UploadConfig component, starts the upload and resumes the
 * coroutine from onNotify. Success and failure notifications both go through showUploadResult,
 * which shows a toast and, on failure, reports an exception, but only when the UploadConfig
 * component is found and has toasts enabled.
 */
package com.bytedance.edu.tutor.upload

import android.widget.Toast
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.net.HippoSTS2Token
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.services.apm.api.ApmReporter
import com.ss.android.agilelogger.ALog
import com.ss.bduploader.BDVideoInfo
import com.ss.bduploader.BDVideoUploader
import com.ss.bduploader.BDVideoUploaderListener
import com.ss.bduploader.UploadEventManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * @description: 视频上传器
 */
class VideoUploader {

    /**
     * Both the toast and the failure report depend on the component lookup: if no UploadConfig is
     * found or isToastEnabled() returns false, a failed upload is neither shown nor reported, so
     * turning toasts off also stops the exception report.
     */
    fun showUploadResult(success: Boolean, errorData: Map<String, String> = emptyMap()) {
        ComponentLookup.findComponent(UploadConfig::class.java)?.takeIf { it.isToastEnabled() }?.apply {
            Toast.makeText(
                AppContext.getContext(),
                if (success) "<<<<< 上传成功~ >>>>>" else "<<<<< 上传失败!!! >>>>>",
                Toast.LENGTH_SHORT
            ).show()
            if (!success) {
                ApmReporter.reportException(RuntimeException("上传视频失败"), "upload", errorData)
            }
        }
    }

    /**
     * Suspends until the uploader sends a success, failure or cancel notification, returning the
     * video id and cover URI on success and throwing otherwise; anything thrown while configuring
     * or starting the uploader reaches the caller through the catch block.
     */
    suspend fun uploadVideo(path: String, token: HippoSTS2Token): UploadResult =
        suspendCancellableCoroutine { continuation ->
            try {
                BDVideoUploader().apply {
                    setPathName(path)
                    setFileRetryCount(2)
                    ALog.i("upload", "auth: " + token.accessKeyId)
                    setTopAccessKey(token.accessKeyId)
                    setTopSecretKey(token.secretAccessKey)
                    setTopSessionToken(token.sessionToken)
                    setSpaceName(token.spaceName)
                    setSocketNum(2)
                    // A missing component makes the ?. chain yield null, which is not == true, so
                    // the else branch and its domain are used.
                    if (ComponentLookup.findComponent(UploadConfig::class.java)?.isBoeEnabled() == true) {
                        setUploadDomain("upload-test.example")
                        setOpenBoe(true)
                        setEnableHttps(0)
                    } else {
                        setUploadDomain("upload.example")
                    }
                    // The app id is concatenated as is; with no UploadConfig component the string
                    // becomes "&Region=CN&appid=null".
                    setServerParameter("&Region=CN&appid=" + ComponentLookup.findComponent(UploadConfig::class.java)?.getAppId())
                    setListener(object : BDVideoUploaderListener {
                        override fun onLog(logLevel: Int, logId: Int, info: String) {
                        }

                        override fun onUploadVideoStage(stage: Int, offset: Long) {
                        }

                        override fun videoUploadCheckNetState(item: Int, queue_size: Int): Int {
                            return 0
                        }

                        // Type 0 is success, 1 progress, 2 failure and 3 cancel; each ending
                        // branch calls close() before resuming, and any other type is ignored
                        // without resuming the coroutine.
                        override fun onNotify(type: Int, param1: Long, info: BDVideoInfo) {
                            when (type) {
                                0 -> {
                                    //上传成功
                                    ALog.d("upload_media", "video -> upload done vid:${info.mVideoId}")
                                    showUploadResult(true)
                                    close()
                                    continuation.resume(UploadResult(info.mVideoId, info.mCoverUri))
                                }
                                1 -> {
                                    ALog.d("upload_media", "video -> upload progress => $param1")
                                }
                                2 -> {
                                    //上传失败
                                    close()
                                    showUploadResult(false, mapOf(
                                        "videoId" to (info.mVideoId ?: ""),
                                        "errorMsg" to (info.mErrorMsg ?: ""),
                                        "errorCode" to (info.mErrorCode.toString() ?: ""),
                                        "tosKey" to (info.mTosKey ?: "")
                                    ))

                                    // The events returned by popAllEvents become the exception
                                    // message through toString(), so the caller sees them, while
                                    // info.mErrorMsg is only logged and put into the report map.
                                    val array = UploadEventManager.instance.popAllEvents()
                                    ALog.e("upload_media", "video -> " + info.mErrorMsg)
                                    continuation.resumeWithException(Exception(array.toString()))
                                }
                                3 -> {
                                    //取消
                                    close()
                                    continuation.resumeWithException(Exception("MsgIsUploadCancel"))
                                }
                            }
                        }

                        override fun getStringFromExtern(type: Int): String {
                            return ""
                        }
                    })
                    start()
                }

            } catch (throwable: Throwable) {
                continuation.resumeWithException(throwable)
            }

        }
}
