// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.utils): the host's logger of the bridge's messages.
package com.bytedance.sdk.xbridge.cn.utils

interface l {
    fun a(msg: CharSequence)
}
