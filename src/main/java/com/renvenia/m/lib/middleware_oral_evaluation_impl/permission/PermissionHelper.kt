/*
 * Finds which of the microphone and storage permissions the recording flow needs are not yet
 * granted, and then asks for one group of them. The storage permissions it checks depend on the
 * SDK level. hasMissingPermissions must run first, because it rebuilds the shared
 * pendingPermissions list that requestMissingPermissions reads; without a check first, a request
 * does nothing. If the microphone is missing, only it is requested, and storage is asked for only
 * on a later call once audio is granted.
 */
package com.renvenia.m.lib.middleware_oral_evaluation_impl.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.AppContext

object PermissionHelper {

    /**
     * Holds the result of the most recent check only; each call to hasMissingPermissions replaces
     * its contents.
     */
    private val pendingPermissions = mutableListOf<String>()

    fun hasMissingPermissions(): Boolean {
        // Cleared first so that permissions granted since the previous check are not requested
        // again.
        pendingPermissions.clear()

        val permissionsToCheck = mutableListOf<String>()

        // 麦克风
        permissionsToCheck.add(Manifest.permission.RECORD_AUDIO)

        // 存储（区分 Android 13）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, only READ_MEDIA_IMAGES is checked; below that, both legacy storage
            // permissions are checked.
            permissionsToCheck.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            permissionsToCheck.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionsToCheck.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        permissionsToCheck.forEach { perm ->
            if (ContextCompat.checkSelfPermission(
                    AppContext.getApplication(),
                    perm
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                pendingPermissions.add(perm)
            }
        }

        // For example, on API 34 with audio granted but images denied, the list becomes
        // [READ_MEDIA_IMAGES] and this returns true.
        return pendingPermissions.isNotEmpty()
    }

    fun requestMissingPermissions(
        audioInfo: Pair<String, String>?,
        storageInfo: Pair<String, String>?
    ) {
        // The list is empty when no check has been run or when everything was granted.
        if (pendingPermissions.isEmpty()) return

        // Audio takes priority, so storage is not requested in the same call even when it is
        // missing too.
        if (pendingPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            // A null pair falls back to the built-in microphone texts; otherwise its first and
            // second values are passed in their place.
            PermissionUtils.requestPermissions(
                null,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                audioInfo?.first ?: "麦克风权限使用说明",
                audioInfo?.second ?: "用于采集音频以实现语音输入功能",
                null
            )
        } else {
            // The whole storage group for this SDK level is requested, even if only one of the two
            // legacy permissions was missing.
            val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }

            PermissionUtils.requestPermissions(
                null,
                storagePermissions,
                storageInfo?.first ?: "存储空间权限使用说明",
                storageInfo?.second ?: "用于使用、保存文件等场景",
                null
            )
        }
    }
}
