// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): what a host's permission request answers: each permission's state, and for location whether all were granted.
package com.bytedance.sdk.xbridge.cn.runtime.depend

enum class PermissionState { GRANTED, DENIED, REJECTED }

interface OnPermissionCallback {
    fun onResult(allGranted: Boolean, result: Map<String, PermissionState>)
}

interface OnPermissionGrantCallback {
    fun onAllGranted()

    fun onNotGranted()
}
