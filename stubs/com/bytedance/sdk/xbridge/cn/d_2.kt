// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn): the host's bridge config: c the logger of the bridge's messages, e the handler told of each call.
package com.bytedance.sdk.xbridge.cn

import com.bytedance.sdk.xbridge.cn.utils.l

class d_2 {
    var c: l? = null
    var e: g_2? = null
}
