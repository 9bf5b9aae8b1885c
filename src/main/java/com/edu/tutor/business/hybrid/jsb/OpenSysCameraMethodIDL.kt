/*
 * Takes a web request for images from the photo album or the system camera and returns the chosen
 * pictures as JPEG data URLs. handle passes the request to handleOpenSysCamera, which checks the
 * owner activity and routes on the type. Each route checks permission, asks for it if missing,
 * then launches the picker or camera and gives a callback to the hosting container. When that
 * callback receives file paths, handleCallbackImageInfo encodes them on the IO dispatcher and
 * completes the bridge callback. Ordinary failures report success with a null image and a message.
 */
package com.edu.tutor.business.hybrid.jsb

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.bytedance.common.utility.b_2
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.roma.SystemCameraSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.util.BitmapUtils
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenSysCameraMethodIDL.OpenSysCameraParamModel
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenSysCameraMethodIDL.OpenSysCameraResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.c.c_2
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.edu.tutor.business.hybrid.support.PermissionCallback
import com.edu.tutor.business.hybrid.support.PermissionHelper
import com.edu.tutor.business.hybrid.xbridge.inner.HybridContainerHost
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OpenSysCameraMethodIDL : com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenSysCameraMethodIDL() {
    override fun handle(
        bridgeContext: BridgeContext,
        params: OpenSysCameraParamModel,
        callback: CompletionBlock<OpenSysCameraResultModel>
    ) {
        // The base hands the params in as an OpenSysCameraParamModel already, so the cast always holds.
        handleOpenSysCamera(bridgeContext, params as OpenSysCameraParamModel, callback)
    }

    fun handleOpenSysCamera(
        bridgeContext: BridgeContext,
        params: OpenSysCameraParamModel,
        callback: CompletionBlock<OpenSysCameraResultModel>
    ) {
        TutorLogger.d("TUTOR_HYBRID_TAG", "OpenSysCameraMethodIDL start")
        // The error lambda turns anything thrown inside this block into onFailure with code -1 and
        // the throwable's text, so only thrown errors reach the web side as failures.
        AsyncRunner.runSafely({
            val currentActivity = bridgeContext.ownerActivity
            // A missing activity is reported as onSuccess with a null image, so callers must tell
            // failure apart by the message, not by the callback kind.
            if (currentActivity == null) {
                callback.onSuccess(c_2.a(OpenSysCameraResultModel::class).apply { this.image = null }, "逻辑异常")
                return@runSafely
            }
            // The type must match "album" or "camera" exactly; a null type or any other value
            // falls to the else branch.
            when (params.type) {
                "album" -> selectAlbumWithPermission(params.selectCount, currentActivity, bridgeContext, callback)
                "camera" -> openCameraWithPermission(currentActivity, bridgeContext, callback)
                else -> callback.onSuccess(c_2.a(OpenSysCameraResultModel::class).apply { this.image = null }, "类型错误")
            }
        }, "TUTOR_HYBRID_TAG", { throwable: Throwable ->
            callback.onFailure(-1, throwable.toString())
        })
    }

    /**
     * Picking only starts after PermissionUtils.isGranted passes or the album permission request
     * is granted.
     */
    fun selectAlbumWithPermission(albumCount: Number?, activity: Activity, bridgeContext: BridgeContext, callback: CompletionBlock<OpenSysCameraResultModel>) {
        if (PermissionUtils.isGranted(activity)) {
            pickAlbumImages(albumCount, activity, bridgeContext, callback)
        } else {
            PermissionHelper.requestAlbumPermission(activity, object : PermissionCallback {
                override fun onGranted() {
                    pickAlbumImages(albumCount, activity, bridgeContext, callback)
                }

                // The denial message from PermissionHelper is passed through unchanged as the
                // result message.
                override fun onDenied(msg: String) {
                    callback.onSuccess(c_2.a(OpenSysCameraResultModel::class).apply { this.image = null }, msg)
                }
            })
        }
    }

    fun pickAlbumImages(albumCount: Number?, activity: Activity, bridgeContext: BridgeContext, block: CompletionBlock<OpenSysCameraResultModel>) {
        // A null count becomes 0; any count above 0, say 3, turns on multiple selection, while 0
        // or less keeps a single pick.
        val intCount = (albumCount as Int?) ?: 0
        val intent = Intent(Intent.ACTION_PICK).apply {
            this.type = "image/*"
            if (intCount > 0) {
                this.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }
        // The request code here is 21; the camera route uses 4099.
        activity.startActivityForResult(intent, 20 + 1)
        // The hosting container delivers the picked image paths back through this handler
        (bridgeContext.ownerActivity as? HybridContainerHost)?.apply {
            // The same count goes to the container along with the handler that will receive the
            // picked paths.
            registerJsbHandler(intCount, object : PermissionDeniedCallback {
                override fun onDenied(permissions: MutableList<String>?) {
                    TutorLogger.d("TUTOR_HYBRID_TAG", "requestSystemAlbumInfo imageInfo：${permissions?.joinToString(separator = ",")}")
                    // A non-empty list is encoded and returned; a null or empty list ends with a
                    // null image and a fixed message.
                    if (!permissions.isNullOrEmpty()) {
                        handleCallbackImageInfo("album", permissions, block)
                        return
                    }
                    TutorLogger.d("TUTOR_HYBRID_TAG", "requestSystemAlbumInfo 打开相册失败")
                    block.onSuccess(c_2.a(OpenSysCameraResultModel::class).apply { this.image = null }, "打开相册失败")
                }
            })
        }
    }

    /**
     * source only changes the log text and decides whether the files are deleted afterwards.
     */
    fun handleCallbackImageInfo(source: String, segments: MutableList<String>, callback: CompletionBlock<OpenSysCameraResultModel>) {
        CoroutineScope(Dispatchers.IO).launch {
            val imagePaths = ArrayList<String>()
            // Paths are handled in order, and the first empty or unusable one stops the loop. For
            // three paths where the second fails, the result holds just one image.
            for (path in segments) {
                if (TextUtils.isEmpty(path)) {
                    TutorLogger.d("TUTOR_HYBRID_TAG", "requestSystemAlbumInfo 打开${getSourceTitle(source)}路径${path},失败")
                    break
                }
                // If reading the angle throws, 0 is used instead.
                val angle = AsyncRunner.runSafely({ b_2.a(path) }, onError = { 0 })
                val parseBitmap = b_2.a(path, 1080, 1080)
                if (parseBitmap == null) {
                    TutorLogger.d("TUTOR_HYBRID_TAG", "requestSystemAlbumInfo 路径解析失败")
                    break
                }
                val rotateBitmap = b_2.a(parseBitmap, angle)
                // The data-URL prefix lets the web page use each string directly as an image
                // source; quality is set to 100.
                val base64Str = "data:image/jpeg;base64,${BitmapUtils.encodeToBase64(rotateBitmap,100)}"
                imagePaths.add(base64Str)
            }
            // Deletion runs only after the loop, so every camera file has been read before it is
            // removed.
            if (source == "camera") {
                deleteTempFiles(segments)
            }
            // Success is sent even when the loop stopped early, so the list may be shorter than
            // the input or empty.
            val result = c_2.a(OpenSysCameraResultModel::class).apply { this.image = imagePaths }
            callback.onSuccess(result)
        }
    }

    /**
     * Deletes each path that is an existing regular file. Each path it deletes is also removed
     * from the given list, through the iterator so removal during the loop is allowed. Paths that
     * are missing, are not files, or fail to delete stay in the list.
     */
    fun deleteTempFiles(segments: MutableList<String>) {
        val iterator = segments.iterator()
        while (iterator.hasNext()) {
            val path = iterator.next()
            val file = File(path)
            if (file.exists()) {
                val isFile = file.isFile
                if (isFile && file.delete()) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Any source other than "album" gets the camera title.
     */
    fun getSourceTitle(source: String): String {
        return if (source == "album") {
            "相册"
        } else {
            "相机"
        }
    }

    /**
     * Follows the same grant-or-request flow as the album route, but through the camera permission
     * request.
     */
    fun openCameraWithPermission(activity: Activity, bridgeContext: BridgeContext, callback: CompletionBlock<OpenSysCameraResultModel>) {
        if (PermissionUtils.isGranted(activity)) {
            openCamera(activity, bridgeContext, callback)
        } else {
            PermissionHelper.requestCamera(activity, object : PermissionCallback {
                override fun onGranted() {
                    openCamera(activity, bridgeContext, callback)
                }

                override fun onDenied(msg: String) {
                    callback.onSuccess(c_2.a(OpenSysCameraResultModel::class).apply { this.image = null }, msg)
                }
            })
        }
    }

    fun openCamera(activity: Activity, bridgeContext: BridgeContext, callback: CompletionBlock<OpenSysCameraResultModel>) {
        // The camera screen is opened through the scheme router with request code 4099.
        SchemeRouter.openRomaForResult(SystemCameraSchemeModel(), activity, 4096 + 3, false)
        (bridgeContext.ownerActivity as? HybridContainerHost)?.addJsbHandler(
            object : PermissionDeniedCallback {
                // The camera handler treats its list like the album one, but with source "camera",
                // so the temporary files are deleted once they are encoded.
                override fun onDenied(permissions: MutableList<String>?) {
                    TutorLogger.d("TUTOR_HYBRID_TAG", "requestSystemCameraInfo imageInfo：${permissions?.joinToString(",")}")
                    if (!permissions.isNullOrEmpty()) {
                        handleCallbackImageInfo("camera", permissions, callback)
                        return
                    }
                    TutorLogger.d("TUTOR_HYBRID_TAG", "requestSystemCameraInfo 打开相机失败")
                    callback.onSuccess(c_2.a(OpenSysCameraResultModel::class).apply { this.image = null }, "打开相机失败")
                }
            })
    }
}
