// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): what the host opens for bridge methods: offline package updates and code scans.
package com.bytedance.sdk.xbridge.cn.runtime.depend

interface IHostOpenDepend {
    /** Checks [channel] of [accessKey] for an update; the outcome reaches [updateGeckoCallback]. */
    fun updateGecko(accessKey: String, channel: String, updateGeckoCallback: e, forceUpdate: Boolean): Unit?

    /** Null when the host can't tell. */
    fun getGeckoInfo(storageKey: String, channel: String, callback: c_2?): Unit? = null

    fun scanCode(
        context: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext?,
        needDefaultSuccessMsg: Boolean,
        needTFSCode: Boolean?,
        scanResultCallback: d
    )

    fun registerGeckoUpdateListener(context: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext, listener: b_2) {}

    fun unRegisterGeckoUpdateListener(context: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext) {}

    /** Told how an update check ended: updated, nothing to update, or failed. */
    interface e {
        fun a()
        fun b()
        fun c()
    }

    /** Told a channel's package state. */
    interface c_2

    /** Told a scan's result. */
    interface d

    /** Told of package updates. */
    interface b_2
}
