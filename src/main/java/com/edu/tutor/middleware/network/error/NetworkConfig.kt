package com.edu.tutor.middleware.network.error

import com.ss.android.agilelogger.ALog

/**
 * What the app gives the network kernel at set-up beside its ids: opaque data and the default domain
 * configuration. This build ships neither, so the kernel keeps its own defaults.
 */
object NetworkConfig {

    fun loadOpaqueData(): ArrayList<ByteArray>? = null

    fun handleOpaqueData(list: ArrayList<ByteArray>?) {
        ALog.i("NetworkConfig", "opaque data: ${list?.size ?: 0} entries")
    }

    fun getDomainDefaultJson(): String? = null
}
