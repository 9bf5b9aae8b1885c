/*
 * Every check goes through denied, which lists the permissions not yet granted. requestPermissions
 * answers at once when that list is empty. Otherwise it registers a one-off result launcher on the
 * host activity's registry under a fresh key, launches it with only the missing permissions, and
 * unregisters it when the result arrives. The other methods are thin wrappers: the album and
 * storage checks share one permission set, and the two settings helpers open the app's detail
 * page.
 */
package com.bytedance.edu.tutor.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.ActivityFinder

/**
 * Runtime permission checks and requests. A request whose permissions are all held answers at
 * once; otherwise the system asks and the callback gets the outcome.
 */
object PermissionUtils {
    /**
     * Numbers the registry keys so that each request gets its own key: permission_request_0, then
     * permission_request_1. It grows only when a launcher is registered.
     */
    private var requestCount = 0

    /**
     * From Android 13, reading images needs READ_MEDIA_IMAGES; earlier versions use
     * READ_EXTERNAL_STORAGE.
     */
    fun albumPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Keeps the input order; an empty input yields an empty array, which the has-checks read as
     * granted.
     */
    private fun denied(context: Context, permissions: Array<String>) = permissions.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }.toTypedArray()

    /** Whether the album can be read. */
    fun isGranted(activity: Activity): Boolean = denied(activity, albumPermissions()).isEmpty()

    fun hasStoragePermission(activity: Activity): Boolean = isGranted(activity)

    /** The permissions that [hasStoragePermission] checks. */
    fun storagePermissions(): Array<String> = albumPermissions()

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean = denied(context, permissions).isEmpty()

    /** Whether the system would explain [permission] before asking again; false without an activity. */
    fun shouldShowRationale(context: Context, permission: String): Boolean {
        val activity = ActivityFinder.findActivity(context) ?: return false
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    fun hasCameraPermission(context: Context): Boolean = hasPermissions(context, arrayOf(Manifest.permission.CAMERA))

    /** [title] and [desc] tell the user why; the system dialog itself asks. */
    fun requestPermissions(activity: Context, permissions: Array<String>, title: String, desc: String, callback: PermissionCallback) {
        val missing = denied(activity, permissions)
        if (missing.isEmpty()) {
            callback.success()
            return
        }
        // With no ComponentActivity behind the context, nothing is asked and every missing
        // permission is reported as failed.
        val host = ActivityFinder.findActivity(activity) as? ComponentActivity ?: return callback.fail(missing)
        // lateinit lets the result lambda unregister the very launcher that register returns.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = host.activityResultRegistry.register(
            "permission_request_${requestCount++}",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            // A permission that is absent from the result or false in it counts as refused:
            // missing [CAMERA, RECORD_AUDIO] with result {CAMERA=true} fails with [RECORD_AUDIO].
            val refused = missing.filter { result[it] != true }.toTypedArray()
            if (refused.isEmpty()) callback.success() else callback.fail(refused)
        }
        launcher.launch(missing)
    }

    fun requestPermission(activity: Context, permissions: Array<String>, title: String, msg: String, listener: PermissionCallback) =
        requestPermissions(activity, permissions, title, msg, listener)

    fun openAppSettings(activity: Activity) = openSettings(activity)

    fun openSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
