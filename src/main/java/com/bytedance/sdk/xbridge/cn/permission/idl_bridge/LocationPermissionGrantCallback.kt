/*
 * Maps the host's location permission outcome to a PermissionResult for the caller's completion
 * block. Every branch reports success with a status string, and never calls fail. locationStatus
 * is recomputed from the activity at the time of the callback, so it shows fine, coarse or failed
 * as the grants stand after the prompt.
 */
package com.bytedance.sdk.xbridge.cn.permission.idl_bridge

import android.app.Activity
import com.bytedance.sdk.xbridge.cn.XBridgeLogger
import com.bytedance.sdk.xbridge.cn.common.permission.PermissionHelper
import com.bytedance.sdk.xbridge.cn.permission.base.AbstractPermissionMethod.PermissionResult
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.runtime.depend.OnPermissionGrantCallback

class LocationPermissionGrantCallback(
    private val block: CompletionBlock<PermissionResult>,
    private val method: XRequestPermissionMethod,
    private val activity: Activity,
    private val permission: XRequestPermissionMethod.Permission
) : OnPermissionGrantCallback {
    /**
     * A full grant is always "permitted". locationStatus still comes from getLocationStatus, so it
     * reads "fine" when fine location is granted.
     */
    override fun onAllGranted() {
        block.success(ModelFactory.create(PermissionResult::class).apply {
            this.status = "permitted"
            this.locationStatus = method.getLocationStatus(activity)
        })
    }

    override fun onNotGranted() {
        // Only LOCATION gets this coarse-only fallback. For FINE_LOCATION a coarse-only grant
        // falls through to the rejected/undetermined checks below.
        if (permission == XRequestPermissionMethod.Permission.LOCATION && PermissionHelper.isCoarseLocationGranted(
                activity
            )
        ) {
            XBridgeLogger.log("onNotGranted, Permission = location && isCoarseLocationPermissionGranted")
            // 已授予模糊定位权限，仍视为允许
            block.success(ModelFactory.create(PermissionResult::class).apply {
                this.status = "permitted"
                this.locationStatus = method.getLocationStatus(activity)
            })
        } else if (PermissionHelper.isAllLocationPermissionsRejected(activity)) {
            XBridgeLogger.log("onNotGranted, isALlLocationPermissionsRejected")
            block.success(ModelFactory.create(PermissionResult::class).apply {
                this.status = "denied"
                this.locationStatus = method.getLocationStatus(activity)
            })
        } else {
            XBridgeLogger.log("onNotGranted, else")
            block.success(ModelFactory.create(PermissionResult::class).apply {
                this.status = "undetermined"
                this.locationStatus = method.getLocationStatus(activity)
            })
        }
    }
}
