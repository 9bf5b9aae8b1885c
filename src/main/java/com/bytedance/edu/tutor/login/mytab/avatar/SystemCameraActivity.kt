/*
 * Runs the system camera for one photo and returns the photo's file path to the caller as an
 * activity result. onCreate checks camera permission, then createImageFile makes an empty JPEG in
 * the app's external pictures directory and derives a shareable URI for it. openCamera passes that
 * URI to the camera app as the output target. onActivityResult turns the reply into RESULT_OK with
 * the path, or RESULT_CANCELED on failure. imageUri and imageFile carry state between these steps,
 * and openCamera runs only when imageUri was set.
 */
package com.bytedance.edu.tutor.login.mytab.avatar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.SystemApiHooks
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.tutor.guix.toast.ToastManager

import java.io.File

import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

/**
 * 调用系统相机拍照Activity
 */
class SystemCameraActivity : BaseActivity() {
    /**
     * Stays null when file or URI creation fails, which stops the flow before the camera opens.
     */
    private var imageUri: Uri? = null     // 图片URI
    private var imageFile: File? = null  // 图片文件
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // Without camera permission the activity ends at once with RESULT_CANCELED, the same
        // outcome the caller sees for a cancelled shot.
        if (!PermissionUtils.hasCameraPermission(this)) {
            ToastManager.showToast("请打开相机权限")
            setResult(Activity.RESULT_CANCELED)
            finish()
            // Each exit from onCreate closes the trace opened above with false.
            ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onCreate", false)
            return
        }
        createImageFile()
        if (imageUri != null) openCamera()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onCreate", false)
    }

    private fun createImageFile() {
        // createTempFile adds random characters between prefix and suffix, so names stay distinct
        // within one millisecond. Any exception, including one from FileProvider, is logged and
        // leaves imageUri null.
        try {
            // 创建保存图片的文件
            imageFile = File.createTempFile(
                "JPEG_" + System.currentTimeMillis() + "_",
                ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )?.apply {
                imageUri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N) {
                        getImageUri(this)
                    } else
                        Uri.fromFile(this)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "initPath fail" + e)
        }
        // finish here does not stop onCreate; its own imageUri check keeps openCamera from
        // running.
        if (imageUri == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
    }

    private fun getImageUri(file: File): Uri {
        // For package com.example.app the authority is com.example.app.fileprovider. getUriForFile
        // throws if no provider with that authority covers the file, and createImageFile catches
        // it.
        val authority = packageName + ".fileprovider"
        return FileProvider.getUriForFile(this, authority, file)
    }

    private fun openCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // apply is inline, so the return below leaves openCamera itself and skips
                // startActivityForResult when no app handles the capture intent.
                if (resolveActivity(packageManager) != null) {
                    putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    Logger2.error(TAG, "open camera fail")
                    return
                }
            }

            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (t: Throwable) {
            ToastManager.showToast("相机打开失败，请检查设备权限")
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK reply, including backing out of the camera, ends with RESULT_CANCELED.
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        when (requestCode) {
            REQUEST_CAMERA -> {
                imageFile?.let {
                    if (it.isFile) {
                        imageFile?.absolutePath?.let {
                            val imagePathList = mutableListOf<String>()
                            imagePathList.add(it)
                            val intent = Intent()
                            // The caller reads the path from this key as a one-element list. A
                            // missing or non-regular file gives RESULT_CANCELED instead.
                            intent.putStringArrayListExtra(
                                "com.bytedance.edu.tutor.login.mytab.avatar:extra_image_filepath",
                                ArrayList(imagePathList)
                            )
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                } ?: kotlin.run {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    /**
     * Runs the superclass onStop, and onStop below reaches the parent implementation only through
     * this call.
     */
    fun getComponents() {
        super.onStop()
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onStart", false)
    }

    override fun onStop() {
        // All stop handling goes through dispatchPreDrawOnStop.
        dispatchPreDrawOnStop(this)


    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.login.mytab.avatar.SystemCameraActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        private const val TAG = "SystemCameraActivity"
        private const val REQUEST_CAMERA = 256  //相机相关参数

        /**
         * Runs the superclass onStop first. Then, when EnterTransitionCrashOptimizer has a context
         * and the device is Lollipop or newer, it forces a pre-draw pass on the window's decor
         * view and ignores any throwable from it.
         */
        @JvmStatic
        @Insert(value = "onStop", mayCreateSuper = true)
        @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
        fun dispatchPreDrawOnStop(activity: SystemCameraActivity) {
            activity.getComponents()

            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        SystemApiHooks.getDecorView(activity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (t: Throwable) {
                        // 忽略异常
                    }
                }
            }
        }
    }
}
