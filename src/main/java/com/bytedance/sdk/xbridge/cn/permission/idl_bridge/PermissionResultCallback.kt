/*
 * Converts a generic host permission outcome into a PermissionResult and delivers it through the
 * completion block. Status is "permitted" when everything was granted, "denied" when any entry is
 * REJECTED, and "undetermined" otherwise. locationStatus is fixed at "unknown".
 */
package com.bytedance.sdk.xbridge.cn.permission.idl_bridge

import com.bytedance.sdk.xbridge.cn.permission.base.AbstractPermissionMethod.PermissionResult
import com.bytedance.sdk.xbridge.cn.registry.core.factory.ModelFactory
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.runtime.depend.OnPermissionCallback
import com.bytedance.sdk.xbridge.cn.runtime.depend.PermissionState

class PermissionResultCallback(private val block: CompletionBlock<PermissionResult>) :
    OnPermissionCallback {
    override fun onResult(allGranted: Boolean, result: Map<String, PermissionState>) {
        val permissionResult: PermissionResult =
            ModelFactory.create(PermissionResult::class).apply {
                // Example: allGranted false with results {a: REJECTED, b: granted} gives "denied".
                // The same call with no REJECTED entry gives "undetermined".
                this.status = when {
                    allGranted -> "permitted"
                    containsRejected(result) -> "denied"
                    else -> "undetermined"
                }
                this.locationStatus = "unknown"
            }
        block.success(permissionResult)
    }

    fun containsRejected(result: Map<String, PermissionState>): Boolean {
        return result.values.any { it == PermissionState.REJECTED }
    }
}
