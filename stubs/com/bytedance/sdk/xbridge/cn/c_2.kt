// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn): the bridge's global setup, which keeps the host's config (its logger and call handler) for the bridge to use on each call.
package com.bytedance.sdk.xbridge.cn

object c_2 {
    @Volatile
    var config: d_2? = null
        private set

    fun a(config: d_2) {
        this.config = config
    }
}
