// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn): the bridge's log, handed to the host's logger from the bridge's global config, else written to the Android log.
package com.bytedance.sdk.xbridge.cn

import android.util.Log

object XBridgeLogger {
    fun log(msg: String) {
        val logger = c_2.config?.c
        if (logger != null) logger.a(msg) else Log.i("XBridge", msg)
    }
}
