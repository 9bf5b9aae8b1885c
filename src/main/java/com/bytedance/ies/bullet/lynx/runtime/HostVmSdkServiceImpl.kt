/*
 * Implements VmSdkService with fixed answers: debuggability comes from the constructor flag, and
 * both package-name getters return constant strings whatever the state.
 */
package com.bytedance.ies.bullet.lynx.runtime

import com.bytedance.vmsdk.service.VmSdkService

class HostVmSdkServiceImpl(private val debuggable: Boolean) : VmSdkService {
    private val serviceName = "HostVmSdkServiceImpl"

    override fun isDebuggable(): Boolean {
        return debuggable
    }

    override fun getV8Package(): String {
        return "com.ss.android.ugc.aweme.v8"
    }

    override fun getPluginPackage(): String {
        return "com.ss.android.ugc.aweme.vmsdk_plugin"
    }
}
