/*
 * Answers the bridge's permission checks and requests through PermissionUtils. It passes a Chinese
 * title and purpose text along with each request. requestPermission picks that text from the first
 * permission in the array only, then hands the whole array to PermissionUtils with a
 * PermissionResultCallback. That callback turns the outcome into an ordered map from each
 * requested permission to GRANTED or DENIED. It reports that map to the bridge's
 * OnPermissionCallback.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.Manifest
import android.app.Activity
import android.content.Context
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostPermissionDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.OnPermissionCallback
import com.bytedance.sdk.xbridge.cn.runtime.depend.PermissionState

class HostPermissionDepend : IHostPermissionDepend {

    override fun isPermissionAllGranted(context: Context, vararg permission: String): Boolean {
        // toList().toTypedArray() turns the vararg array into a new Array<String> for
        // PermissionUtils.
        return PermissionUtils.hasPermissions(context, permission.toList().toTypedArray())
    }

    override fun requestPermission(
        activity: Activity,
        bridgeContext: BridgeContext,
        bridgeName: String,
        permission: Array<out String>,
        callback: OnPermissionCallback
    ) {
        // first() throws NoSuchElementException on an empty array, so callers must pass at least
        // one permission; e.g. [CAMERA, RECORD_AUDIO] gets the camera texts for both.
        val title = getPermissionTitle(permission.first())
        val purpose = getPermissionPurpose(permission.first())
        PermissionUtils.requestPermissions(
            activity,
            permission.toList().toTypedArray(),
            title,
            purpose,
            PermissionResultCallback(permission, callback)
        )
    }

    /**
     * The three storage permissions share one title; any permission not listed gets the generic
     * title.
     */
    private fun getPermissionTitle(permission: String): String {
        return when (permission) {
            Manifest.permission.READ_MEDIA_IMAGES -> "存储空间权限使用说明"
            Manifest.permission.READ_EXTERNAL_STORAGE -> "存储空间权限使用说明"
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储空间权限使用说明"
            Manifest.permission.CAMERA -> "相机权限使用说明"
            Manifest.permission.RECORD_AUDIO -> "麦克风权限使用说明"
            else -> "权限使用说明"
        }
    }

    /**
     * Same keys as the title lookup, so each title and purpose pair matches; unlisted permissions
     * get a generic purpose.
     */
    private fun getPermissionPurpose(permission: String): String {
        return when (permission) {
            Manifest.permission.READ_MEDIA_IMAGES ->"用于使用、保存图片等场景"
            Manifest.permission.READ_EXTERNAL_STORAGE ->"用于使用、保存图片等场景"
            Manifest.permission.WRITE_EXTERNAL_STORAGE ->"用于使用、保存图片等场景"
            Manifest.permission.CAMERA -> "用于拍摄图片，实现解题、反馈问题、设置或更换头像等功能"
            Manifest.permission.RECORD_AUDIO -> "用于采集音频以实现语音输入功能"
            else -> "应用使用当前功能需要的权限"
        }
    }

    class PermissionResultCallback(
        private val permissions: Array<out String>,
        private val callback: OnPermissionCallback
    ) : PermissionCallback {
        override fun success() {
            // On success every requested permission is marked GRANTED; LinkedHashMap keeps the
            // request order.
            val permissionMaps = permissions.associateWithTo(LinkedHashMap()) { PermissionState.GRANTED }
            callback.onResult(true, permissionMaps)
        }

        override fun fail(denies: Array<String>) {
            // Each permission found in denies becomes DENIED and the rest GRANTED; e.g. requesting
            // CAMERA and RECORD_AUDIO with denies [RECORD_AUDIO] gives CAMERA GRANTED,
            // RECORD_AUDIO DENIED and an overall false.
            val permissionMaps = permissions.associateWithTo(LinkedHashMap()) {
                if (denies.contains(it)) PermissionState.DENIED else PermissionState.GRANTED
            }
            callback.onResult(false, permissionMaps)
        }
    }
}
