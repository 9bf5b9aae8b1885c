// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.runtime.depend): the host's offline-package depend that x.getGeckoInfo asks, with what it answers.
package com.bytedance.sdk.xbridge.cn.runtime.depend

interface GeckoDepend {
    /** Null when the host can't tell; otherwise [callback] gets the channel's package state. */
    fun getGeckoInfo(accessKey: String, channel: String, callback: GeckoInfoCallback): Unit?
}

interface GeckoInfoCallback {
    fun onResult(result: GeckoInfo)
}

class GeckoInfo(val needUpdate: Boolean?, val totalSize: Number?, val version: String?)
