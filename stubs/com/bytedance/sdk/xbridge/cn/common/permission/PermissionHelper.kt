// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.common.permission): the location and album permission checks that the permission method asks, read from the system.
package com.bytedance.sdk.xbridge.cn.common.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.permission.PermissionUtils

object PermissionHelper {
    fun getLocationPermissions(): List<String?> = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun isLocationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.isLocationEnabled else it.getProviders(true).isNotEmpty()
        } ?: false

    fun isFineLocationGranted(context: Context) = granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    fun isCoarseLocationGranted(context: Context) = granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun isLocationGranted(context: Context) = isFineLocationGranted(context) || isCoarseLocationGranted(context)

    /** No location permission is granted and the system will not ask for any again. */
    fun isAllLocationPermissionsRejected(activity: Activity) = getLocationPermissions().filterNotNull()
        .none { granted(activity, it) || activity.shouldShowRequestPermissionRationale(it) }

    /** The album permissions of [accessLevel] ("read" or "readWrite"). */
    fun getAlbumPermissions(accessLevel: String): List<String?> = PermissionUtils.albumPermissions().toList() +
        if (accessLevel == "readWrite" && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) else emptyList()

    fun isAlbumPermissionGranted(context: Context, accessLevel: String) = getAlbumPermissions(accessLevel).filterNotNull().all { granted(context, it) }

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
