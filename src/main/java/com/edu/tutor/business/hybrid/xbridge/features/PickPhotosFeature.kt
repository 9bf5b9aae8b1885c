/*
 * Lets a bridge call pick an image from the device gallery and report it back through a
 * BridgeCallback. applyParams stores the call's settings and immediately checks album permission,
 * requesting it if needed, before firing a GET_CONTENT intent. The picked result comes back
 * through onActivityResult, which hands the URI to processImageList. That method compresses each
 * image on the IO dispatcher, falling back to the original URI and its stat size, and posts the
 * file list to the callback on the main thread.
 */
package com.edu.tutor.business.hybrid.xbridge.features

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.lifecycle.activityLifecycleScope
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.sdk.xbridge.cn.runtime.model.CallParams
import com.bytedance.sdk.xbridge.cn.runtime.model.f
import com.edu.tutor.business.hybrid.support.PermissionCallback
import com.edu.tutor.business.hybrid.support.PermissionHelper
import com.edu.tutor.business.hybrid.xbridge.inner.BridgeCallback
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickPhotosFeature(
    activity: WeakReference<Activity>,
    onFileSelected: BridgeCallback
) : FeatureHandler {
    private val activityRef: WeakReference<Activity> = activity
    val callback: BridgeCallback = onFileSelected
    private var hasMultipleCount = true
    private var isMultiSelect = false
    private var singleImageOnly = false
    private var showCamera = false
    /**
     * Overwritten by applyParams. A value of 3 makes hasMultipleCount true, which forces
     * singleImageOnly to false.
     */
    private var maxCount = 1
    private var maxFileSize = -1

    override fun applyParams(params: CallParams) {
        maxCount = params.c
        isMultiSelect = (params.d == true) || params.o
        hasMultipleCount = maxCount > 1
        // singleImageOnly can only become true when maxCount is 1 or less.
        singleImageOnly = if (hasMultipleCount) false else params.o
        showCamera = params.e == true
        maxFileSize = params.j?.c ?: -1

        // The gallery opens as a side effect here, so every field above must already be set before
        // this call.
        requestPermissionThenOpen(activityRef.get() as Activity)
    }

    /**
     * Every path returns true, whatever the requestCode, so this handler claims each result it is
     * given. A cancel or missing intent maps to error -7.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            callback.onError(-7, "User cancelled")
            return true
        }

        val currentActivity = activityRef.get()
        if (currentActivity == null) {
            callback.onError(0, "Activity not found")
            return true
        }

        // Only the intent's single data URI is taken, so the list holds at most one element.
        val uris = data.data?.let { listOf(it) } ?: run {
            callback.onError(0, "Path empty")
            return true
        }

        processImageList(currentActivity, uris)
        return true
    }

    fun processImageList(activity: Activity, uris: List<Uri>) {
        // One URI failing this check rejects the whole batch with the same error as an empty list.
        if (uris.isEmpty() || uris.any { com.bytedance.common.utility.o.a(it.toString()) }) {
            callback.onError(0, "Path empty")
            return
        }
        // Runs in the activity's lifecycle scope, and the callback is switched back to Main below.
        activity.activityLifecycleScope.safeLaunch(Dispatchers.IO) {
            val imageFileList = ArrayList<f.a>(uris.size)
            for (mediaUri in uris) {
                val compressedFile = try {
                    // The limit is MAX_IMAGE_SIZE megabytes, so 5 * 1024 * 1024 = 5,242,880 bytes.
                    MediaCacheHelper.compressImage(activity, mediaUri, (MAX_IMAGE_SIZE * 1024 * 1024L))
                } catch (e: Exception) {
                    ALog.e("PickPhotosFeature", "compress image failed", e)
                    null
                }
                // If compression threw or returned null, the original URI string is used with its
                // stat size, or 0 when no size is known.
                val (path, size) = try {
                    if (compressedFile != null) {
                        Uri.fromFile(compressedFile).toString() to compressedFile.length()
                    } else {
                        val fallbackSize = MediaCacheHelper.getMediaStatSize(activity, mediaUri)
                        mediaUri.toString() to (fallbackSize ?: 0L)
                    }
                } catch (e: Exception) {
                    ALog.e("PickPhotosFeature", "get file size or path failed", e)
                    val fallbackSize = MediaCacheHelper.getMediaStatSize(activity, mediaUri)
                    mediaUri.toString() to (fallbackSize ?: 0L)
                }
                // Adds one entry per URI, in input order, each tagged "image".
                imageFileList.add(f.a(path, size, "image", null))
            }
            withContext(Dispatchers.Main) {
                callback.onResult(f().also { it.a = imageFileList })
            }
        }
    }

    fun openGallery(activity: Activity) {
        // Without mounted external storage the call fails with code 0 and no intent is started.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            callback.onError(0, "External storage not mounted")
            return
        }

        val galleryIntent = Intent().apply {
            type = "image/*"
            action = "android.intent.action.GET_CONTENT"
        }

        // The result reaches this class only if the host activity forwards request code 10003 to
        // onActivityResult.
        activity.startActivityForResult(galleryIntent, REQUEST_PICK_IMAGE)
    }

    private fun requestPermissionThenOpen(activity: Activity) {
        if (PermissionUtils.isGranted(activity)) {
            ALog.i("PickPhotosFeature", "isAlbumPermissionsGrantedReasonAble: true")
            openGallery(activity)
        } else {
            PermissionHelper.requestAlbumPermission(activity, object : PermissionCallback {
                override fun onGranted() {
                    ALog.i("PickPhotosFeature", "request permission success")
                    openGallery(activity)
                }

                override fun onDenied(info: String) {
                    ALog.i("PickPhotosFeature", "request permission fail: $info")
                    // A denial ends the call with error -6, and the gallery is never opened.
                    callback.onError(-6, "Permission rejected")
                }
            })
        }
    }

    companion object {
        private const val MAX_IMAGE_SIZE = 5
        private const val REQUEST_PICK_IMAGE = 10003
    }
}
