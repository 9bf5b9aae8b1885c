/*
 * Turns the host's answer to a photo album permission request into a PermissionResult and passes
 * it to the completion block. On TIRAMISU or later, a request that was not fully granted is still
 * reported as permitted when the host says READ_MEDIA_VISUAL_USER_SELECTED is granted. Otherwise
 * the status comes from allGranted and whether any entry came back REJECTED. locationStatus is
 * "unknown" in both branches.
 */
package com.bytedance.sdk.xbridge.cn.permission.idl_bridge

import android.Manifest
import android.content.Context
import android.os.Build
import com.bytedance.sdk.xbridge.cn.permission.base.AbstractPermissionMethod.PermissionResult
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostPermissionDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.OnPermissionCallback
import com.bytedance.sdk.xbridge.cn.runtime.depend.PermissionState

internal class AlbumPermissionCallback(
    private val depend: IHostPermissionDepend,
    private val context: Context,
    private val block: CompletionBlock<PermissionResult>
) : OnPermissionCallback {
    override fun onResult(allGranted: Boolean, result: Map<String, PermissionState>) {
        // The conditions are checked left to right, so the host is only asked about
        // READ_MEDIA_VISUAL_USER_SELECTED on API 33 or later, and only after a request that was
        // not fully granted.
        val permissionResult: PermissionResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !allGranted && depend.isPermissionAllGranted(
                context,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
        ) {
            ModelFactory.create(PermissionResult::class).apply {
                this.status = "permitted"
                this.locationStatus = "unknown"
            }
        } else {
            ModelFactory.create(PermissionResult::class).apply {
                // allGranted wins first. Otherwise one REJECTED value anywhere in the map gives
                // "denied". A map with no REJECTED value, including an empty map, gives
                // "undetermined".
                this.status = when {
                    allGranted -> "permitted"
                    containsRejected(result) -> "denied"
                    else -> "undetermined"
                }
                this.locationStatus = "unknown"
            }
        }

        block.success(permissionResult)
    }

    fun containsRejected(result: Map<String, PermissionState>): Boolean {
        return result.values.any { it == PermissionState.REJECTED }
    }
}
