// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn): the host's handler told of each bridge call.
package com.bytedance.sdk.xbridge.cn

import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

interface g_2 {
    fun a(call: com.bytedance.sdk.xbridge.cn.protocol.a.a_2<*>, context: BridgeContext)
}
