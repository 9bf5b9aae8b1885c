// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): the host's offline package update, which fills the framework slot.
package com.bytedance.sdk.xbridge.cn.runtime.depend

interface IHostGeckoDepend : f {
    /** Checks [channel] of [accessKey] for an update; the outcome reaches [updateGeckoCallback]. */
    fun updateGecko(accessKey: String, channel: String, updateGeckoCallback: UpdateGeckoCallback, forceUpdate: Boolean): Unit?
}

/** Told how an update check ended. */
interface UpdateGeckoCallback {
    fun onUpdateSuccess()
    fun onNoUpdate()
    fun onUpdateFailed()
}
