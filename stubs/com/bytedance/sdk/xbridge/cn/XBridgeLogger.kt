// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn): the bridge's log, written to the Android log.
package com.bytedance.sdk.xbridge.cn

import android.util.Log

object XBridgeLogger {
    fun log(msg: String) {
        Log.i("XBridge", msg)
    }
}
